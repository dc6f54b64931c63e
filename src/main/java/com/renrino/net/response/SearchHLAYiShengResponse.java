/*
 * Parses a search response by letting Gson map the JSON under "resultMap" onto a new instance,
 * whose "expertLists" key fills the list of Expert profiles.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.List;

public class SearchHLAYiShengResponse extends ResponseModel {

    private List<Expert> expertLists;

    public List<Expert> getExpertLists() {
        return expertLists;
    }

    public void setExpertLists(List<Expert> expertLists) {
        this.expertLists = expertLists;
    }

    @Override
    public Object getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        // The returned object is new; the instance getModel runs on keeps a null list.
        return new Gson().fromJson(resultMap.toJSONString(), SearchHLAYiShengResponse.class);
    }
}
