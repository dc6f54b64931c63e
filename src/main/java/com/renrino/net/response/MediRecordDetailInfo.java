/*
 * Reads the "drugsSeek" value under "resultMap" and lets fastjson build a new MediRecordDetailInfo
 * from it, filling the private fields through the public setters by property name. The returned
 * object is separate from the one getModel was called on, which stays empty. The getter and setter
 * pairs form the bean properties fastjson binds, so renaming one changes which JSON key it reads.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class MediRecordDetailInfo extends ResponseModel {
    /**
     * Every field is a string, so numeric values such as id or drugsnum arrive as text.
     */
    private String id;
    private String prodplace;
    private String drugsnick;
    private String drugsnum;
    private String remark;
    private String address;
    private String street;
    private String detailaddress;
    private String contactphone;
    private String checkstate;
    private String contact;
    private String drugsname;
    private String sampleto;

    @Override
    public Object getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        // getString turns the nested object back into JSON text so parseObject can map it onto
        // this class.
        String drugs = resultMap.getString("drugsSeek");
        return JSON.parseObject(drugs, MediRecordDetailInfo.class);
    }
    public String getId() {
        return id;
    }

    /**
     * Each setter is the hook fastjson uses for the matching key, here "id".
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getProdplace() {
        return prodplace;
    }

    public void setProdplace(String prodplace) {
        this.prodplace = prodplace;
    }

    public String getDrugsnum() {
        return drugsnum;
    }

    public void setDrugsnum(String drugsnum) {
        this.drugsnum = drugsnum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getCheckstate() {
        return checkstate;
    }

    public void setCheckstate(String checkstate) {
        this.checkstate = checkstate;
    }

    public String getDrugsnick() {
        return drugsnick;
    }

    public void setDrugsnick(String drugsnick) {
        this.drugsnick = drugsnick;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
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

    public String getDetailaddress() {
        return detailaddress;
    }

    public void setDetailaddress(String detailaddress) {
        this.detailaddress = detailaddress;
    }
}
