/*
 * Reads the "drugsSeekList" value under "resultMap" as JSON text and lets fastjson parse it into a
 * list of new MediRecordListInfo items, each filled through its setters by key name.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class MediRecordListInfo extends ResponseModel {
    /**
     * A slimmer view of a record than MediRecordDetailInfo, adding createdate; all values are kept
     * as text.
     */
    private String id;
    private String drugsnum;
    private String createdate;
    private String checkstate;
    private String drugsname;
    private String sampleto;

    @Override
    public Object getModel(JSONObject jsonStr) {

        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        String drugs = resultMap.getString("drugsSeekList");
        // The result is a List, not this object, even though getModel runs on an instance, so
        // callers must cast it to a list.
        return JSON.parseArray(drugs, MediRecordListInfo.class);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDrugsnum() {
        return drugsnum;
    }

    public void setDrugsnum(String drugsnum) {
        this.drugsnum = drugsnum;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCheckstate() {
        return checkstate;
    }

    public void setCheckstate(String checkstate) {
        this.checkstate = checkstate;
    }

    public String getDrugsname() {
        return drugsname;
    }

    public void setDrugsname(String drugsname) {
        this.drugsname = drugsname;
    }

    public String getSampleto() {
        return sampleto;
    }

    public void setSampleto(String sampleto) {
        this.sampleto = sampleto;
    }
}
