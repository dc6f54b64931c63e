/*
 * Single shared client for the app server: each endpoint method builds a path with query string,
 * optionally a URL-encoded form body, and passes it to httpGet or httpPost, both of which send
 * through httpClient on a new thread. Every path is prefixed with GLOBAL.SERVER by getHttpUrl.
 * Results reach the HttpCallbackListener on that worker thread as the body text on status 200,
 * null on any other status, or onError on an exception. Methods that use userId read
 * LoginUtil.userInfo, so a logged-in user must be set before calling them.
 */
package com.renrino.http;

import com.renrino.model.Parameter;
import com.renrino.util.HttpCallbackListener;
import com.renrino.util.LogUtil;
import com.renrino.util.LoginUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Response {

    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static Response instance = null;
    protected String TAG = Response.class.getSimpleName();

    /**
     * Protected so subclasses can reuse the request helpers while callers go through getInstance.
     */
    protected Response() {
    }

    public static Response getInstance() {
        if (instance == null) {
            instance = new Response();
        }
        return instance;
    }

    /**
     * Dereferences LoginUtil.userInfo directly, so calling this before login fails with a
     * NullPointerException.
     */
    protected String userId() {
        return LoginUtil.userInfo.id;
    }

    public void banner(HttpCallbackListener listener) {
        String url = "/busi/getwebbusivideo.action?guid=adver&type=0";
        httpGet(url, listener);
    }

    /**
     * The query comes from Parameter.toString while the search key travels in the POST body as
     * cname.
     */
    public void disease(Parameter p, HttpCallbackListener listener) {
        String url = "/news/getwebarticle.action?" + p.toString();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cname", p.searchKey));
        httpPost(url, params, listener);
    }

    /**
     * Fixed guid=home; only type, page and module vary, and the search key is sent as cname.
     */
    public void DUnicom(Parameter p, HttpCallbackListener listener) {
        String url = "/news/getwebarticle.action?guid=home&type="
                + p.type + "&page=" + p.page + "&module=" + p.module;
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cname", p.searchKey));
        httpPost(url, params, listener);
    }

    /**
     * Search key goes in the form field title; the request is identical to classroom.
     */
    public void nurse(Parameter p, HttpCallbackListener listener) {
        String url = "/busi/getwebbusivideo.action?" + p.toString();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("title", p.searchKey));
        httpPost(url, params, listener);
    }

    /**
     * The search key is sent as searchname, and expertcasetype narrows the list.
     */
    public void expert(Parameter p, HttpCallbackListener listener) {
        String url = "/busi/webexportlistByJsonApp.action?humantype="
                + p.humantype + "&page=" + p.page + "&expertcasetype=" + p.expertcasetype;
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("searchname", p.searchKey));
        httpPost(url, params, listener);
    }

    /**
     * Caller chooses which form field carries the search key; unlike the other expert request, no
     * expertcasetype is added.
     */
    public void expert(String searchType, Parameter p, HttpCallbackListener listener) {
        String url = "/busi/webexportlistByJsonApp.action?humantype="
                + p.humantype + "&page=" + p.page;
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(searchType, p.searchKey));
        LogUtil.i("url:  " + url + "\n" + "list:" + params.toString());
        httpPost(url, params, listener);
    }

    public void classroom(Parameter p, HttpCallbackListener listener) {
        String url = "/busi/getwebbusivideo.action?" + p.toString();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("title", p.searchKey));
        httpPost(url, params, listener);
    }

    /**
     * Adds the current user as uid so the list is scoped to that user.
     */
    public void discoverRecord(Parameter p, HttpCallbackListener listener) {
        String url = "/news/getwebarticle.action?"
                + "guid=" + p.guid + "&module=" + p.module + "&page=" + p.page + "&utype=" + p.utype + "&uid=" + userId();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cname", p.searchKey));
        httpPost(url, params, listener);
    }

    /**
     * The caller builds the whole form body; this method only picks the endpoint.
     */
    public void saveDiscoverExample(List<BasicNameValuePair> params, HttpCallbackListener listener) {
        String url = "/busi/saveBusiCase.action";
        httpPost(url, params, listener);
    }

    public void editDiscoverExample(List<BasicNameValuePair> params, HttpCallbackListener listener) {
        String url = "/busi/editBusiCase.action";
        httpPost(url, params, listener);
    }

    public void discoverInfo(String caseid, HttpCallbackListener listener) {
        String url = "/busi/showwebCase.action?id=" + caseid;
        httpGet(url, listener);
    }

    public void getComment(String aid, HttpCallbackListener listener) {
        String url = "/news/getcomment.action?aid=" + aid;
        httpGet(url, listener);
    }

    /**
     * Posts a comment on article aid as the current user, with type and pid fixed to 0.
     */
    public void addDiscoverSummary(String aid, String content, HttpCallbackListener listener) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("type", "0"));
        params.add(new BasicNameValuePair("pid", "0"));
        params.add(new BasicNameValuePair("aid", aid));
        params.add(new BasicNameValuePair("uid", userId()));
        params.add(new BasicNameValuePair("content", content));
        String url = "/news/addcomment.action";
        httpPost(url, params, listener);
    }

    /**
     * The current user is the receiver rid; tag and page are passed through as numbers.
     */
    public void getMessage(int tag, int page, HttpCallbackListener listener) {
        String url = "/sys/getmessage.action?tag=" + tag + "&page=" + page + "&rid=" + userId();
        httpGet(url, listener);
    }

    /**
     * Accepts and rejectRelation refuses the same message; both send msgid, rid and sid unescaped
     * in the query.
     */
    public void sureRelation(String id, String rid, String sid, HttpCallbackListener listener) {
        String url = "/busi/sureRelationApp.action?msgid=" + id + "&rid=" + rid + "&sid=" + sid;
        httpGet(url, listener);
    }

    public void rejectRelation(String id, String rid, String sid, HttpCallbackListener listener) {
        String url = "/busi/rejectRelation.action?msgid=" + id + "&rid=" + rid + "&sid=" + sid;
        httpGet(url, listener);
    }

    /**
     * The current user is always the sender sid and to is the receiver rid.
     */
    public void sendMessage(String to, String title, String content, HttpCallbackListener listener) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("rid", to));
        params.add(new BasicNameValuePair("sid", userId()));
        String url = "/sys/savemessage.action";
        httpPost(url, params, listener);
    }

    /**
     * Path parameters for the two patient requests differ: uid is the current user here, while
     * myPatientCase takes an explicit buserid.
     */
    public void myPatient(HttpCallbackListener listener) {
        String url = "/busi/wechatUserInfojson.action?uid=" + userId();
        httpGet(url, listener);
    }

    public void myPatientCase(String id, HttpCallbackListener listener) {
        String url = "/busi/mycasejson.action?buserid=" + id;
        httpGet(url, listener);
    }

    /**
     * Add and edit share the form-building caller; only the endpoint differs, both tagged with the
     * current user.
     */
    public void myPatientCaseAdd(List<BasicNameValuePair> params, HttpCallbackListener listener) {
        String url = "/busi/saveBusiCaseApp.action?uid=" + userId();
        httpPost(url, params, listener);
    }

    public void myPatientCaseEdit(List<BasicNameValuePair> params, HttpCallbackListener listener) {
        String url = "/busi/editBusiCaseApp.action?uid=" + userId();
        httpPost(url, params, listener);
    }

    public void editUserInfo(List<BasicNameValuePair> params, HttpCallbackListener listener) {
        String url = "/busi/editinfo.action";
        httpPost(url, params, listener);
    }

    /**
     * Credentials go in the POST form body, not in the query string.
     */
    public void login(String name, String pw, HttpCallbackListener listener) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("loginname", name));
        params.add(new BasicNameValuePair("password", pw));
        String url = "/busi/busiLoginApp.action";
        httpPost(url, params, listener);
    }

    /**
     * Sends exactly the same request as login, to the same endpoint with the same fields.
     */
    public void version(String name, String pw, HttpCallbackListener listener) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("loginname", name));
        params.add(new BasicNameValuePair("password", pw));
        String url = "/busi/busiLoginApp.action";
        httpPost(url, params, listener);
    }

    /**
     * Role comes from GLOBAL.ROLE_ID, which stays 0 until something assigns it, so set it before
     * registering.
     */
    public void register(List<BasicNameValuePair> params, HttpCallbackListener listener) {
        String url = "/busi/apiSaveBUser.action?roleid=" + GLOBAL.ROLE_ID;
        httpPost(url, params, listener);
    }

    public void article(Parameter p, HttpCallbackListener listener) {
        String url = "/news/getwebarticle.action?" + p.toString();
        httpGet(url, listener);
    }

    /**
     * guid and module are fixed here; the search key is sent as cname.
     */
    public void instructions(Parameter p, HttpCallbackListener listener) {
        String url = "/news/getwebarticle.action?guid=introduct&module=7&page=" + p.page + "&mtype=" + p.mtype + "&uid=" + userId();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cname", p.searchKey));
        httpPost(url, params, listener);
    }

    public void news(Parameter p, HttpCallbackListener listener) {
        String url = "/news/getwebarticle.action?" + p.toString();
        httpGet(url, listener);
    }

    /**
     * No parameters; testItemShop then lists the modules of one returned type id.
     */
    public void testItem(HttpCallbackListener listener) {
        String url = "/busi/detectTypelIst.action";
        httpGet(url, listener);
    }

    public void testItemShop(int id, HttpCallbackListener listener) {
        String url = "/busi/detectModuleList.action?detectTypeid=" + id;
        httpGet(url, listener);
    }

    public void addTestItemShopping(List<BasicNameValuePair> params, HttpCallbackListener listener) {
        String url = "/busi/addDetectItems.action";
        httpPost(url, params, listener);
    }

    public void testRead(Parameter p, HttpCallbackListener listener) {
        String url = "/news/getwebarticle.action?" + p.toString();
        httpGet(url, listener);
    }

    /**
     * Lists reports of type 1 whose parentid is the current user, filtered by patientname.
     */
    public void testReport(Parameter p, HttpCallbackListener listener) {
        String url = "/busi/DetectItemsList.action?type=1&page=" + p.page + "&parentid=" + userId();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("patientname", p.searchKey));
        httpPost(url, params, listener);
    }

    public void testReportInfo(String id, HttpCallbackListener listener) {
        String url = "/busi/showDetectItems.action?id=" + id;
        httpGet(url, listener);
    }

    public void allUser(HttpCallbackListener listener) {
        String url = "/busi/findDoctor.action?uid=" + userId();
        httpGet(url, listener);
    }

    public void userRole(HttpCallbackListener listener) {
        // Asks for the opposite role: a patient (1) gets roleid=2, any other value, including an
        // unset 0, gets roleid=1.
        String url = "/busi/searchsuer.action?roleid=" + (GLOBAL.ROLE_ID == GLOBAL.ROLE_PATIENT ? GLOBAL.ROLE_DOCTOR : GLOBAL.ROLE_PATIENT);
        httpGet(url, listener);
    }

    public void sendArticle(String title, String text, int type, HttpCallbackListener listener) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Doctors post with module 3 and guid world; every other role, including unset, posts with
        // module 5 and guid home.
        params.add(new BasicNameValuePair("module", GLOBAL.ROLE_ID == GLOBAL.ROLE_DOCTOR ? "3" : "5"));
        params.add(new BasicNameValuePair("guid", GLOBAL.ROLE_ID == GLOBAL.ROLE_DOCTOR ? "world" : "home"));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("content", text));
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("uid", userId()));
        String url = "/news/webarticlesave.action";
        httpPost(url, params, listener);
    }

    public void discoverFileList(String id, HttpCallbackListener listener) {
        String url = "/sys/getfilelist.action?fid=" + id;
        httpGet(url, listener);
    }

    /**
     * The user id rides in the query while the feedback text is the form body.
     */
    public void feedback(String content, HttpCallbackListener listener) {
        String url = "/busi/savefeedback.action?user=" + userId();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("content", content));
        httpPost(url, params, listener);
    }

    /**
     * 用HttpClient发送http get请求，不回调里面数据
     *
     * @param url 目标网址
     */
    public void sendHttpGet(final String url) {

        // A fresh client per call, so nothing is pooled between requests; the response is dropped
        // without reading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpGet httpGet = new HttpGet(getHttpUrl(url));
                    httpClient.execute(httpGet);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Shutting down the manager releases the connection even when execute throws.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();

    }

    /**
     * Only the request is built on the caller's thread; sending happens in httpClient.
     */
    protected void httpGet(String url, HttpCallbackListener listener) {
        HttpGet httpGet = new HttpGet(getHttpUrl(url));
        httpClient(httpGet, listener);
    }

    /**
     * 用HttpClient发送http post请求
     *
     * @param url      目标网址
     * @param listener 回调监听
     */
    protected void httpPost(String url, List<BasicNameValuePair> params, HttpCallbackListener listener) {
        // If UTF-8 were rejected, the exception is only printed and the listener is never called.
        try {
            HttpPost httpPost = new HttpPost(getHttpUrl(url));
            // Form fields are URL-encoded as UTF-8, so Chinese search text survives the POST body.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            httpClient(httpPost, listener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Executes any prepared GET or POST on a new thread with its own DefaultHttpClient and reports
     * through the listener.
     */
    protected void httpClient(final HttpUriRequest httpUriRequest, final HttpCallbackListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse httpResponse = httpClient.execute(httpUriRequest);
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    // Only 200 returns a body; for example a 404 or 500 calls onFinish(null), so
                    // listeners must check for null.
                    if (statusCode == HttpStatus.SC_OK) {
                        HttpEntity entity = httpResponse.getEntity();
                        // UTF-8 is used when the response does not declare its own charset.
                        String response = EntityUtils.toString(entity, "UTF-8");
                        listener.onFinish(response);
                    } else {
                        LogUtil.e(TAG, "statusCode " + statusCode);
                        listener.onFinish(null);
                    }
                } catch (Exception e) {
                    // An exception thrown by listener.onFinish is caught here too, so onError may
                    // follow an earlier onFinish.
                    e.printStackTrace();
                    listener.onError(e);
                } finally {
                    // Runs on every path, closing the per-request client's connections.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();

    }


    /**
     * Plain concatenation: paths must start with a slash, e.g. /busi/detectTypelIst.action becomes
     * SERVER plus that path.
     */
    protected String getHttpUrl(String url) {
        LogUtil.i("getHttpUrl", GLOBAL.SERVER + url);
        return GLOBAL.SERVER + url;
    }

    /**
     * Builds a page address for display rather than sending a request.
     */
    public static String getArticle(Parameter p) {
        String link = GLOBAL.SERVER;
        // A non-empty pdf value selects the PDF viewer; null or empty falls back to the article
        // page.
        if (p.pdf != null && !p.pdf.equals("")) {
            link += "/weixin/pdf/viewer.jsp?path=" + p.pdf;
        } else {
            // isapp=true is appended after the Parameter query string for the app's article view.
            link += "/weixin/article.jsp?" + p.toString() + "&isapp=true";
        }
        LogUtil.i("article:", link);
        return link;
    }

    /**
     * The path is appended without escaping, so it must already be valid in a query string.
     */
    public static String getFile(String path) {
        String link = GLOBAL.SERVER + "/sys/download.action?path=" + path;
        LogUtil.i("getHttpUrl", link);
        return link;
    }


}
