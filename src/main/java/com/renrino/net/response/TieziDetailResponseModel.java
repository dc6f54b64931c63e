/*
 * Parses a forum post detail response by letting Gson map the JSON under "resultMap" onto a new
 * instance, filling the post and its comment list, with each comment carrying its replies.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.List;

public class TieziDetailResponseModel extends ResponseModel {

    private ForumDetail forumDetail;
    private List<ForumComment> forumCommentList;

    @Override
    public Object getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        // Returns the Gson-built object, not this one; Gson exceptions reach the caller here,
        // while TieziListResponseModel catches them.
        return new Gson().fromJson(resultMap.toJSONString(),TieziDetailResponseModel.class);
    }

    public ForumDetail getForumDetail() {
        return forumDetail;
    }

    public void setForumDetail(ForumDetail forumDetail) {
        this.forumDetail = forumDetail;
    }

    public List<ForumComment> getForumCommentList() {
        return forumCommentList;
    }

    public void setForumCommentList(List<ForumComment> forumCommentList) {
        this.forumCommentList = forumCommentList;
    }
}
