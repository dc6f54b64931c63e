// Replacement for Hyphenate's EMMessageBody (stubs/): the base of the text and image bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
