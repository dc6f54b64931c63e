/*
 * Reads the "seekHelpList" array under "resultMap" into SeekHelpList entries holding id, title and
 * type, stores them in this object and returns it.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SearchResultModel extends ResponseModel{

    /**
     * Stays null until getModel runs.
     */
    private List<SeekHelpList> seekHelpList = null;

    @Override
    public Object getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        JSONArray shla = resultMap.getJSONArray("seekHelpList");
        // Each call replaces the list, so earlier results are dropped.
        seekHelpList = new ArrayList<>();
        for (int i = 0; i < shla.size(); i++) {
            SeekHelpList shl = new SeekHelpList();
            JSONObject jo = shla.getJSONObject(i);
            // getIntValue yields 0 for a missing id or type, so an absent value reads the same as
            // 0.
            shl.id = jo.getIntValue("id");
            shl.title = jo.getString("title");
            shl.type = jo.getIntValue("type");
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
