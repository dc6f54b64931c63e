/*
 * Parses a help detail response by handing the JSON object under "resultMap" to Gson, which builds
 * a new instance and fills the favorite flag and the SeekHelpDetail by matching key names.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

public class HelpDetailResponseModel extends ResponseModel{

    private boolean isFavorite;
    private SeekHelpDetail seekDetail;


    @Override
    public Object getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        // Returns the Gson-built object, not this one; Gson matches on field names, so the JSON
        // keys must be "isFavorite" and "seekDetail".
        return new Gson().fromJson(resultMap.toJSONString(),HelpDetailResponseModel.class);
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public SeekHelpDetail getSeekDetail() {
        return seekDetail;
    }

    public void setSeekDetail(SeekHelpDetail seekDetail) {
        this.seekDetail = seekDetail;
    }
}
