/*
 * Holds one recommendation remark read by HelpListInfoModel.
 */
package com.renrino.net.response;

public class RecommendList {
    public String titleremark;
}
