/*
 * Parses the "newsLists" array under "resultMap" into a list of news items. getModel runs on an
 * instance made by the no-arg constructor; each array entry becomes a new InformationInfo2 built
 * by the six-argument constructor and is appended to this object's infos list, which getInfos
 * returns.
 */
package com.renrino.net.response;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class InformationInfo2 extends ResponseModel{
    private String id;
    private String title;
    private String titleimage;
    private String newsurl;
    private String selectnum;
    private String createdate;
    /**
     * Initialised here so both constructors start with an empty list; getModel only appends, so
     * calling it twice on one instance adds the items again.
     */
    private ArrayList<InformationInfo2> infos = new ArrayList<>();

    public InformationInfo2(){
        super();

    }

    public InformationInfo2(String id, String title, String titleimage, String newsurl, String selectnum, String createdate) {
        this.id = id;
        this.title = title;
        this.titleimage = titleimage;
        this.newsurl = newsurl;
        this.selectnum = selectnum;
        this.createdate = createdate;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the part before the first comma, e.g. "a.jpg,b.jpg" gives "a.jpg"; a value with no
     * comma is returned whole, and a null value throws.
     */
    public String getTitleimage() {
        return titleimage.indexOf(",")!= -1?titleimage.substring(0,titleimage.indexOf(",")):titleimage;
    }

    public String getNewsurl() {
        return newsurl;
    }

    public String getSelectnum() {
        return selectnum;
    }

    public String getCreatedate() {
        return createdate;
    }

    @Override
    public Object getModel(JSONObject jsonStr) {
        JSONObject resultMap = jsonStr.getJSONObject("resultMap");
        JSONArray jsonArray = resultMap.getJSONArray("newsLists");
        int len = jsonArray.size();
        for(int i = 0; i < len; i++){
            JSONObject jo = jsonArray.getJSONObject(i);
            // getString keeps every field as text, so numeric ids and counts arrive as strings.
            String id = jo.getString("id");
            String title = jo.getString("title");
            String titleimage = jo.getString("titleimage");
            String newsurl = jo.getString("newsurl");
            String selectnum = jo.getString("selectnum");
            String createdate = jo.getString("createdate");
            InformationInfo2 info = new InformationInfo2(id,title,titleimage,newsurl,selectnum,createdate);
            this.infos.add(info);
        }
        return this;
    }
    public ArrayList<InformationInfo2> getInfos(){
        return  this.infos;
    }
}
