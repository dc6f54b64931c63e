/*
 * Holds a user's profile, account and contact fields; it is Serializable so the object can be
 * passed whole, and toString prints most of them as one readable string.
 */
package com.renrino.net.response;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * isenabled and ispush default to false when no value is set.
     */
    public boolean isenabled;
    public String id;
    public String nickname;
    public String email;
    /**
     * checkstate and sex are ints, while age and most other fields are strings.
     */
    public int checkstate;
    public String pushid;
    public String txpic;
    public String mobile;
    public String version;
    public String name;
    public String username;
    public String idcard;
    public String age;
    public int sex;
    public String birth;
    public String address;
    public String hometown;
    public boolean ispush;
    public String brief;
    public String disease;
    public String deptphone;
    public String areaid;
    public String areafullname;
    public String title;
    public String workunit;
    public String department;
    public String remark;
    public String firstcontact;
    /**
     * firstcontact and firstcontactmobile are not part of the toString output.
     */
    public String firstcontactmobile;

    @Override
    public String toString() {
        // Null fields print as the text null, and idcard and mobile are included in the output;
        // age prints without quotes and sex with them, e.g. age=30, sex='1'.
        return "UserInfo{" +
                "isenabled=" + isenabled +
                ", id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", checkstate=" + checkstate +
                ", pushid='" + pushid + '\'' +
                ", txpic='" + txpic + '\'' +
                ", mobile='" + mobile + '\'' +
                ", version='" + version + '\'' +
                ", name='" + name + '\'' +
                ", username='" + username + '\'' +
                ", idcard='" + idcard + '\'' +
                ", age=" + age +
                ", sex='" + sex + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", hometown='" + hometown + '\'' +
                ", ispush=" + ispush +
                ", brief='" + brief + '\'' +
                ", disease='" + disease + '\'' +
                ", deptphone='" + deptphone + '\'' +
                ", areaid='" + areaid + '\'' +
                ", areafullname='" + areafullname + '\'' +
                ", title='" + title + '\'' +
                ", workunit='" + workunit + '\'' +
                ", department='" + department + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
