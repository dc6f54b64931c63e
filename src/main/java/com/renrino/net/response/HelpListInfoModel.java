/*
 * Turns a help list response into two lists read from under "resultMap": help entries with id,
 * title and url from "seekHelpList", and recommendation remarks from "recommendList". getModel
 * fills this object's own fields and returns it, so each call replaces both lists with fresh ones.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HelpListInfoModel extends ResponseModel {

    private List<SeekHelpList> seekHelpList;
    private List<RecommendList> recommendList;

    @Override
    public Object getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        JSONArray shla = resultMap.getJSONArray("seekHelpList");
        JSONArray rla = resultMap.getJSONArray("recommendList");
        seekHelpList = new ArrayList<>();
        recommendList = new ArrayList<>();
        // The "seekHelpList" key is required: if it is missing, shla is null and size() throws.
        for (int i = 0; i < shla.size(); i++) {
            SeekHelpList shl = new SeekHelpList();
            JSONObject jo = shla.getJSONObject(i);
            // getIntValue gives 0 when "id" is absent, so an entry with no id still gets added,
            // with id 0.
            shl.id = jo.getIntValue("id");
            shl.title = jo.getString("title");
            shl.url = jo.getString("url");
            seekHelpList.add(shl);
        }
        // "recommendList" is optional: the null check in the loop condition leaves the list empty
        // when the key is absent.
        for (int i = 0; rla != null && i < rla.size(); i++) {
            RecommendList rl = new RecommendList();
            // Only "titleremark" is read from each recommendation entry.
            rl.titleremark = rla.getJSONObject(i).getString("titleremark");
            recommendList.add(rl);
        }
        return this;
    }

    public List<SeekHelpList> getSeekHelpList() {
        return seekHelpList;
    }

    public void setSeekHelpList(List<SeekHelpList> seekHelpList) {
        this.seekHelpList = seekHelpList;
    }

    public List<RecommendList> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecommendList> recommendList) {
        this.recommendList = recommendList;
    }

    @Override
    public String toString() {
        return "HelpListInfoModel{" +
                "seekHelpList=" + seekHelpList +
                ", recommendList=" + recommendList +
                '}';
    }
}
