// Stand-in backend (stubs/): news, drug needs, the forum, help requests, activities, HLA applications and feedback.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static backend.Store.display;
import static backend.Store.fail;
import static backend.Store.map;
import static backend.Store.newestFirst;
import static backend.Store.page;
import static backend.Store.pick;

class Community {
    private static final String DRUG = "id,drugsname,drugsnick,prodplace,sampleto,drugsnum,contact,contactphone,address,street,"
            + "detailaddress,checkstate,remark";

    static JSONObject handle(String msgId, JSONObject q, Store s) {
        int uid = q.getIntValue("userId"), pageIndex = q.getIntValue("pageIndex");
        switch (msgId) {
            case "APP013": {
                List<JSONObject> list = s.find("news", n -> n.getString("newsgroup").equals(q.getString("newsGroup"))
                        && (!q.containsKey("newsType") || n.getString("newstype").equals(q.getString("newsType")))
                        && (!q.containsKey("isTop") || n.getBooleanValue("istop") == q.getBooleanValue("isTop")));
                return map("newsLists", page(newestFirst(list), pageIndex).stream()
                        .map(n -> pick(n, "id,title,titleimage,newsurl,selectnum,createdate")).collect(Collectors.toList()));
            }
            case "APP039": {
                JSONObject n = s.need("news", q.getIntValue("newsId"), "资讯不存在");
                n.put("selectnum", n.getIntValue("selectnum") + 1);
                return map();
            }
            case "APP036": {
                JSONObject d = map("userid", uid, "checkstate", "0");
                for (String k : "contact,contactPhone,drugsName,drugsNick,sampleTo,drugsNum,prodPlace,address,street,detailAddress,remark".split(",")) {
                    d.put(k.toLowerCase(), q.containsKey(k) ? q.getString(k) : "");
                }
                s.insert("drugseeks", d);
                return map();
            }
            case "APP033":
                return map("drugsSeekList", page(newestFirst(s.find("drugseeks", d -> d.getIntValue("userid") == uid)), pageIndex).stream()
                        .map(d -> pick(d, "id,drugsname,drugsnum,sampleto,createdate,checkstate")).collect(Collectors.toList()));
            case "APP037":
                return map("drugsSeek", pick(s.need("drugseeks", q.getIntValue("id"), "记录不存在"), DRUG));
            case "APP066": {
                JSONArray images = q.containsKey("titleImg") ? q.getJSONArray("titleImg") : new JSONArray();
                s.insert("posts", map("forumgroup", q.getIntValue("forumGroup"), "type", q.getIntValue("type"), "diseases",
                        q.containsKey("diseases") ? q.getString("diseases") : "", "userid", uid, "content", q.getString("content"),
                        "titleimg", images, "likes", new JSONArray(), "essence", false));
                return map();
            }
            case "APP067": {
                String diseases = q.getString("diseases");
                return map("forumList", posts(s, p -> p.getIntValue("forumgroup") == q.getIntValue("forumGroup")
                        && p.getIntValue("type") == q.getIntValue("type")
                        && (diseases == null || diseases.isEmpty() || diseases.equals(p.getString("diseases"))), pageIndex));
            }
            case "APP074":
                return map("forumList", posts(s, p -> p.getIntValue("forumgroup") == q.getIntValue("forumGroup")
                        && p.getBooleanValue("essence"), pageIndex));
            case "APP068": {
                JSONObject p = s.need("posts", q.getIntValue("id"), "帖子不存在");
                List<JSONObject> comments = newestFirst(s.find("comments", c -> c.getIntValue("forumid") == p.getIntValue("id")));
                return map("isLike", p.getJSONArray("likes").contains(uid), "forumDetail", post(s, p),
                        "forumCommentList", page(comments, pageIndex).stream().map(c -> comment(s, c)).collect(Collectors.toList()));
            }
            case "APP069": {
                JSONObject p = s.need("posts", q.getIntValue("forumId"), "帖子不存在");
                if (q.getString("content") == null || q.getString("content").trim().isEmpty()) throw fail("请输入评论内容");
                s.insert("comments", map("forumid", p.getIntValue("id"), "userid", uid, "content", q.getString("content"), "replies", new JSONArray()));
                return map();
            }
            case "APP075":
            case "APP081": {
                JSONArray likes = s.need("posts", q.getIntValue("fId"), "帖子不存在").getJSONArray("likes");
                likes.remove((Object) uid);
                if (msgId.equals("APP075")) likes.add(uid);
                return map();
            }
            case "APP082":
                s.remove("comments", s.need("comments", q.getIntValue("id"), "评论不存在"));
                return map();
            case "APP050": {
                // tabs 1 to 4 are the activities of that kind, tab 5 the HLA pages
                int type = q.getIntValue("type");
                List<JSONObject> list = type == 5 ? s.rows("hlapages") : newestFirst(s.find("activities", a -> a.getIntValue("ditype") == type));
                return map("seekHelpList", page(list, pageIndex).stream().map(a -> pick(a, "id#,title,url")).collect(Collectors.toList()),
                        "recommendList", list.stream().filter(a -> a.getString("titleremark") != null)
                                .map(a -> pick(a, "titleremark")).collect(Collectors.toList()));
            }
            case "APP051": {
                String kw = q.getString("keyword");
                return map("seekHelpList", page(newestFirst(s.find("activities", a -> kw != null && a.getString("title").contains(kw))), pageIndex)
                        .stream().map(a -> pick(a, "id#,title").fluentPut("type", a.getIntValue("ditype"))).collect(Collectors.toList()));
            }
            case "APP052": {
                JSONObject a = s.need("activities", q.getIntValue("id"), "该活动不存在");
                return map("seekHelpDetail", pick(a, "userid#,title,content,startdate,enddate,expertname,count#,address,diseases,ditype#,"
                                + "companyname,adminname").fluentPut("participant", a.getJSONArray("applicants").size()),
                        "status", ended(a), "isApply", !a.getJSONArray("applicants").contains(uid));
            }
            case "APP053": {
                JSONObject a = s.need("activities", q.getIntValue("id"), "该活动不存在");
                if (ended(a)) throw fail("该活动已结束");
                if (a.getJSONArray("applicants").contains(uid)) throw fail("您已报名");
                a.getJSONArray("applicants").add(uid);
                return map();
            }
            case "APP054": {
                for (String k : new String[]{"companyName", "title", "address", "startDate", "endDate"}) {
                    if (q.getString(k) == null || q.getString(k).trim().isEmpty()) throw new Store.Fail(2, "请填写完必填内容");
                }
                int ditype = q.getIntValue("diType");
                if (ditype != 3 && ditype != 4) throw new Store.Fail(2, "请填写完必填内容");
                JSONObject user = s.need("users", uid, "用户不存在");
                s.insert("activities", map("ditype", ditype, "donationtype", q.getIntValue("type"), "userid", uid, "title", q.getString("title"),
                        "content", q.getString("content"), "diseases", q.getString("diseases"), "address", q.getString("address"),
                        "count", q.getIntValue("count"), "startdate", q.getString("startDate"), "enddate", q.getString("endDate"),
                        "companyname", q.getString("companyName"), "adminname", ditype == 4 ? q.getString("companyName") : display(user),
                        "expertname", "", "applicants", new JSONArray()));
                return map();
            }
            case "APP063": {
                JSONObject a = s.need("activities", q.getIntValue("diId"), "该活动不存在");
                return map("donationRecordList", page(a.getJSONArray("applicants").toJavaList(Integer.class), pageIndex).stream().map(id -> {
                    JSONObject u = s.user(id);
                    return pick(u, "mobile,idcard").fluentPut("name", display(u));
                }).collect(Collectors.toList()));
            }
            case "APP055":
                s.insert("seekinfos", map("userid", uid, "seektype", q.getIntValue("seekType"), "title", q.getString("title"),
                        "content", q.getString("content"), "address", q.getString("address"), "beillpic", q.getJSONArray("beIllPic"),
                        "idcardpic", q.getJSONArray("idCardPic"), "contact", q.getString("contact"), "contactmobile", q.getString("contactMobile"),
                        "favorites", new JSONArray(), "offers", new JSONArray()));
                return map();
            case "APP056": {
                boolean mine = q.getString("userId") != null && !q.getString("userId").isEmpty();
                return map("seekInfoList", page(newestFirst(s.find("seekinfos", i -> !mine || i.getIntValue("userid") == uid)), pageIndex)
                        .stream().map(i -> pick(i, "id#,title")).collect(Collectors.toList()));
            }
            case "APP057": {
                JSONObject i = s.need("seekinfos", q.getIntValue("id"), "求助信息不存在");
                JSONObject owner = s.user(i.getIntValue("userid"));
                return map("isFavorite", i.getJSONArray("favorites").contains(uid), "seekDetail",
                        pick(i, "userid#,seektype#,title,content,address,contact,contactmobile,beillpic[,idcardpic[")
                                .fluentPut("sid", i.getIntValue("id")).fluentPut("age", owner.getString("age")).fluentPut("seekname", display(owner)));
            }
            case "APP058":
                s.need("seekinfos", q.getIntValue("siId"), "求助信息不存在").getJSONArray("offers")
                        .add(map("userid", uid, "createdate", Store.now("yyyy-MM-dd HH:mm:ss")));
                return map();
            case "APP059": {
                JSONArray favorites = s.need("seekinfos", q.getIntValue("siId"), "求助信息不存在").getJSONArray("favorites");
                if (!favorites.contains(uid)) favorites.add(uid);
                return map();
            }
            case "APP078": {
                s.need("seekinfos", q.getIntValue("siId"), "求助信息不存在");
                if (q.getString("content") == null || q.getString("content").trim().isEmpty()) throw fail("请添加留言");
                s.insert("seekmessages", map("siid", q.getIntValue("siId"), "userid", uid, "content", q.getString("content")));
                return map();
            }
            case "APP079": {
                JSONObject i = s.need("seekinfos", q.getIntValue("siId"), "求助信息不存在");
                return map("seekMessageList", page(newestFirst(s.find("seekmessages", m -> m.getIntValue("siid") == i.getIntValue("id"))), pageIndex)
                        .stream().map(m -> {
                            JSONObject u = s.user(m.getIntValue("userid"));
                            return pick(m, "id#,content,createdate,siid").fluentPut("name", display(u)).fluentPut("txpic", u.getString("txpic"))
                                    .fluentPut("title", i.getString("title"));
                        }).collect(Collectors.toList()));
            }
            case "APP062": {
                JSONObject d = s.user(q.getIntValue("expertId"));
                if (d == null || d.getIntValue("usertype") != 1) throw fail("请选择主治医生");
                s.insert("hlaapplications", map("userid", uid, "expertid", d.getIntValue("id")));
                return map();
            }
            case "APP077":
                s.insert("feedbacks", map("userid", uid, "content", q.getString("content"), "devicetype", q.getIntValue("deviceType"),
                        "mobile", q.getString("mobile"), "qq", q.getString("qq"), "email", q.getString("email")));
                return map();
            default:
                return null;
        }
    }

    private static List<JSONObject> posts(Store s, java.util.function.Predicate<JSONObject> p, int pageIndex) {
        return page(newestFirst(s.find("posts", p)), pageIndex).stream().map(o -> post(s, o)).collect(Collectors.toList());
    }

    private static JSONObject post(Store s, JSONObject p) {
        JSONObject author = s.user(p.getIntValue("userid"));
        return pick(p, "id#,content,createdate,titleimg[").fluentPut("txpic", author.getString("txpic")).fluentPut("nickname", author.getString("nickname"))
                .fluentPut("likenum", p.getJSONArray("likes").size())
                .fluentPut("commentnum", s.find("comments", c -> c.getIntValue("forumid") == p.getIntValue("id")).size());
    }

    private static JSONObject comment(Store s, JSONObject c) {
        JSONObject author = s.user(c.getIntValue("userid"));
        return pick(c, "id#,userid#,content,createdate").fluentPut("nickname", author.getString("nickname"))
                .fluentPut("forumreplylist", c.getJSONArray("replies").stream().map(o -> {
                    JSONObject r = (JSONObject) o;
                    return pick(r, "id#,content,createdate").fluentPut("nickname", s.user(r.getIntValue("userid")).getString("nickname"))
                            .fluentPut("replynickname", s.user(r.getIntValue("replyuserid")).getString("nickname"));
                }).collect(Collectors.toList()));
    }

    /** Whether the activity's end date ("yyyy-M-d HH:mm:ss") has passed. */
    private static boolean ended(JSONObject a) {
        try {
            return new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(a.getString("enddate")).before(new Date());
        } catch (Exception e) {
            return false;
        }
    }
}
