/*
 * Parses a response by taking its resultMap object, re-serialising it and letting Gson fill a
 * fresh instance, so forumList comes from resultMap's forumList key; getModel returns that new
 * object, not this.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.List;

/**
 * 精华帖列表（APP074 resultMap.forumList）
 */
public class JinghuaTieziListModel extends ResponseModel<JinghuaTieziListModel> {

    private List<ForumList> forumList;

    @Override
    public JinghuaTieziListModel getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        return new Gson().fromJson(resultMap.toJSONString(), JinghuaTieziListModel.class);
    }

    public List<ForumList> getForumList() {
        return forumList;
    }
}
