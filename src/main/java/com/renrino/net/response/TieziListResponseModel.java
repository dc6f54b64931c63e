/*
 * Parses a forum post list by letting Gson map the JSON under "resultMap" onto a new instance
 * holding a list of ForumList entries.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.List;

public class TieziListResponseModel extends ResponseModel {

    private List<ForumList> forumList;

    @Override
    public Object getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        TieziListResponseModel tieziListResponseModel = null;
        // Only the Gson call is guarded: any exception it throws is swallowed and null is
        // returned, so callers must check for null before reading the list.
        try{
            tieziListResponseModel  = new Gson().fromJson(resultMap.toJSONString(),TieziListResponseModel.class);
        }catch(Exception e){
        }
        return tieziListResponseModel;
    }

    public List<ForumList> getForumList() {
        return forumList;
    }

    public void setForumList(List<ForumList> forumList) {
        this.forumList = forumList;
    }
}
