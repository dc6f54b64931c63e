/*
 * Builds a SeekHelpDetail by hand from the "seekHelpDetail" object under "resultMap", copying
 * lower-case keys such as "startdate" and "expertname" into the camel-case fields. It then reads
 * the two flags "status" and "isApply" that sit beside that object. getModel fills this instance
 * and returns it.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONObject;

public class YizhenModel extends ResponseModel {

    private SeekHelpDetail seekHelpDetail;
    private boolean status;
    private boolean isApply;

    public YizhenModel() {
    }

    public SeekHelpDetail getSeekHelpDetail() {
        return seekHelpDetail;
    }

    public void setSeekHelpDetail(SeekHelpDetail seekHelpDetail) {
        this.seekHelpDetail = seekHelpDetail;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isApply() {
        return isApply;
    }

    public void setApply(boolean apply) {
        isApply = apply;
    }

    @Override
    public Object getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        JSONObject detail = resultMap.getJSONObject("seekHelpDetail");
        // Fields not copied here, such as seektype, sid, contact and the picture lists, stay at
        // their defaults.
        seekHelpDetail  = new SeekHelpDetail();
        // getIntValue gives 0 for a missing key, so userid, count and participant read 0 when
        // absent.
        seekHelpDetail.userid = detail.getIntValue("userid");
        seekHelpDetail.content = detail.getString("content");
        seekHelpDetail.title = detail.getString("title");
        seekHelpDetail.startDate = detail.getString("startdate");
        seekHelpDetail.expertName = detail.getString("expertname");
        seekHelpDetail.count = detail.getIntValue("count");
        seekHelpDetail.address = detail.getString("address");
        seekHelpDetail.participant = detail.getIntValue("participant");
        seekHelpDetail.endDate = detail.getString("enddate");
        seekHelpDetail.diseases = detail.getString("diseases");
        // Read only when the key exists, so an absent key leaves ditype at 0.
        if(detail.containsKey("ditype")){
            seekHelpDetail.ditype = detail.getInteger("ditype");
        }
        // An absent "companyname" leaves companyName null.
        if(detail.containsKey("companyname")){
            seekHelpDetail.companyName = detail.getString("companyname");
        }
        seekHelpDetail.adminname = detail.getString("adminname");
        // Both keys must be present: getBoolean returns a boxed Boolean, and unboxing a missing
        // one throws.
        status =  resultMap.getBoolean("status");
        isApply = resultMap.getBoolean("isApply");

        return this;
    }
}
