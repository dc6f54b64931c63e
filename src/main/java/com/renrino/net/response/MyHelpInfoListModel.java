/*
 * Builds the list from the "seekInfoList" array under "resultMap", keeping only the id and title
 * of each entry, and returns this same object.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发表的帮助信息列表
 */
public class MyHelpInfoListModel extends ResponseModel {

    private List<SeekHelpList> seekHelpList;


    @Override
    public Object getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        JSONArray shla = resultMap.getJSONArray("seekInfoList");
        // Each call starts a fresh list, so entries from an earlier call are dropped; a missing
        // array makes shla null and the loop throws.
        seekHelpList = new ArrayList<>();
        for (int i = 0; i < shla.size(); i++) {
            SeekHelpList shl = new SeekHelpList();
            JSONObject jo = shla.getJSONObject(i);
            // url and type are not read here, so they stay null and 0.
            shl.id = jo.getIntValue("id");
            shl.title = jo.getString("title");
            seekHelpList.add(shl);
        }
        return this;
    }

    public List<SeekHelpList> getSeekHelpList() {
        return seekHelpList;
    }

    public void setSeekHelpList(List<SeekHelpList> seekHelpList) {
        this.seekHelpList = seekHelpList;
    }
}
