/*
 * Reads version details from the "versionInfo" object under "resultMap" into this instance: name,
 * download address, content text and whether an update is needed.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONObject;

public class VersionInfo extends ResponseModel {

    private String versionname;
    private String downloadaddr;
    private String content;
    private boolean isNeed;

    /**
     * Overwrites the fields of this object and returns it.
     */
    @Override
    public VersionInfo getModel(JSONObject jsonStr) {

        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        // A missing "versionInfo" key makes json null, and the reads below throw.
        JSONObject json = resultMap.getJSONObject("versionInfo");

        versionname = json.getString("versionname");
        downloadaddr = json.getString("downloadaddr");
        content = json.getString("content");
        // Boolean.parseBoolean is true only for "true" in any letter case, so "1", "yes" or a
        // missing key all give false; a JSON boolean true reads as "true".
        isNeed = Boolean.parseBoolean(json.getString("isneed"));

        return this;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getDownloadaddr() {
        return downloadaddr;
    }

    public String getContent() {
        return content;
    }

    public boolean isNeed() {
        return isNeed;
    }

}
