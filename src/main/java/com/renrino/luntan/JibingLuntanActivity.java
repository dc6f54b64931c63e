/*
 * An activity with no members of its own; it does only what BaseActivity does.
 */
package com.renrino.luntan;

import com.renrino.base.BaseActivity;

public class JibingLuntanActivity extends BaseActivity {
}
