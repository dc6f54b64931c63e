/*
 * Holds the full detail of one help request; HelpDetailResponseModel fills it through Gson by
 * matching field names, while YizhenModel copies keys such as "startdate" into startDate by hand.
 */
package com.renrino.net.response;

import java.util.List;

public class SeekHelpDetail {

    public String expertName;
    public String diseases;
    public String age;
    public String title;
    public int seektype;
    public String content;
    public String address;
    public int sid;
    public String startDate;
    public int participant;
    public String adminname;
    public String endDate;
    public String contact;
    public int count;
    public int userid;
    public String seekname;
    public String contactmobile;

    /**
     * Left at 0 by YizhenModel when the response has no "ditype" key.
     */
    public int ditype;

    public List<String> beillpic;
    public List<String> idcardpic;
    public String companyName;

}
