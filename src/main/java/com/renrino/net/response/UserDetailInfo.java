/*
 * Fills name, mobile and address from resultMap.userInfo of the response and returns this same
 * object, so its getters return null until getModel has run.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONObject;

/**
 * 用户详情（APP019 resultMap.userInfo）
 */
public class UserDetailInfo extends ResponseModel<UserDetailInfo> {

    private String name;
    private String mobile;
    private String address;

    @Override
    public UserDetailInfo getModel(JSONObject jsonStr) {
        // Both nested objects must be present, since fastjson returns null for an absent key.
        JSONObject userInfo = jsonStr.getJSONObject("resultMap").getJSONObject("userInfo");
        name = userInfo.getString("name");
        mobile = userInfo.getString("mobile");
        address = userInfo.getString("address");
        return this;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
