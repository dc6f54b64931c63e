/*
 * Exercises the forum screens: the forum home list, per-disease forums with three post-type tabs,
 * post details with comments and likes, writing posts with picked images, and paging and refresh
 * of post and comment lists. Tests seed data through ask, which sends a raw JSON request and
 * returns the JSON answer, then check both what the screens show and what the server answers
 * afterwards. Images the app sends are checked by fetching them back from the resources path and
 * comparing their bytes with the picked files.
 */
package com.renrino;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.renrino.help.ViewImageActivity;
import com.renrino.luntan.FaTieActivity;
import com.renrino.luntan.FragmentLuntan;
import com.renrino.luntan.LunTanMainActivity;
import com.renrino.luntan.LuntanTieziActivity;
import com.renrino.luntan.TieziDetailActivity;
import com.renrino.net.response.ForumComment;
import com.renrino.net.response.ForumList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ForumTest extends AppTest {

    /**
     * The position counts header views too, as ListView positions do, since it goes through
     * getItemAtPosition.
     */
    private static String content(ListView list, int position) {
        return ((ForumList) list.getItemAtPosition(position)).content;
    }

    /** Shows the forum tab of the given post type (1 to 3) and returns its list once it holds rows. */
    private static ListView tab(LuntanTieziActivity forum, int type, int rows) throws Exception {
        RadioGroup group = (RadioGroup) forum.findViewById(R.id.radioGroup);
        // Tabs follow the group's children in order, so type 1 checks the first button.
        group.check(group.getChildAt(type - 1).getId());
        ListView list = null;
        // Picks the FragmentLuntan whose FLAG_TYPE argument equals the type; if several match, the
        // last one found is used.
        for (Fragment f : forum.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentLuntan && f.getArguments().getInt(FragmentLuntan.FLAG_TYPE) == type) {
                list = (ListView) f.getView().findViewById(R.id.list);
            }
        }
        // Fails here when checking the tab did not bring up that fragment's view.
        assertNotNull("tab " + type + " not shown", list);
        waitForRows(list, rows);
        return list;
    }

    private static TieziDetailActivity openPost(int id) throws Exception {
        // Logs in before starting the screen so the post loads for the patient user.
        login(PATIENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TieziDetailActivity.class);
        return start(TieziDetailActivity.class, intent.putExtra(TieziDetailActivity.FLAG_ID, id));
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener directly with a null row view, so only the position and id
        // reach it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
    }

    private static String forumListRequest(int type, String diseases) {
        // Asks for the first page of forum group 0 for one type and disease; tests read the newest
        // saved post from its answer.
        return "{\"msgId\":\"APP067\",\"forumGroup\":0,\"type\":" + type + ",\"diseases\":\"" + diseases + "\",\"pageIndex\":1}";
    }

    @Test
    public void forumHomeFeaturedPostsAndDiseaseForum() throws Exception {
        // Seeds a type 2 post for the disease from user 5 before the home screen loads, so the
        // disease forum's second tab has a row to show.
        ask("{\"msgId\":\"APP066\",\"userId\":\"5\",\"forumGroup\":0,\"type\":2,\"diseases\":\"白血病\",\"content\":\"输液港护理用品推荐\"}");
        login(PATIENT);
        LunTanMainActivity home = open(R.id.tab_home_ll, R.id.home_luntan, LunTanMainActivity.class);
        ListView list = (ListView) home.findViewById(R.id.list);
        waitForRows(list, 2);
        assertEquals("请问大家化疗结束后多久复查一次？", content(list, 2));
        assertEquals("阿强", ((ForumList) list.getItemAtPosition(3)).nickname);
        tap(list, 1);
        TieziDetailActivity detail = next(home, TieziDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), R.id.content, "分享一下我移植后一年的康复经历，希望对大家有帮助。");

        // Builds a fresh view for position 1 and clicks its disease entry, which must open the
        // per-disease forum.
        list.getAdapter().getView(1, null, list).findViewById(R.id.baixuebingLayout).performClick();
        LuntanTieziActivity forum = next(home, LuntanTieziActivity.class);
        assertEquals("白血病论坛", text(forum, R.id.title_text));
        // In each tab, position 1 is the first data row after one header view.
        assertEquals("分享一下我移植后一年的康复经历，希望对大家有帮助。", content(tab(forum, 1, 1), 1));
        assertEquals("输液港护理用品推荐", content(tab(forum, 2, 1), 1));
        ListView questions = tab(forum, 3, 1);
        assertEquals("请问大家化疗结束后多久复查一次？", content(questions, 1));
        tap(questions, 0);
        // Checks the post id the detail screen was started with for the tapped row.
        assertEquals(2, next(forum, TieziDetailActivity.class).getIntent().getIntExtra(TieziDetailActivity.FLAG_ID, 0));
    }

    @Test
    public void forumRowsShowTheirOwnAvatarAndImages() throws Exception {
        login(PATIENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuntanTieziActivity.class);
        LuntanTieziActivity forum = start(LuntanTieziActivity.class, intent.putExtra(LuntanTieziActivity.FLAG_NAME, "白血病"));
        ListView list = tab(forum, 1, 1);
        // Waits until child 1 shows an avatar loaded through Glide, so a later row reusing that
        // view can be told apart.
        waitFor(() -> list.getChildCount() > 1 && ((ImageView) list.getChildAt(1).findViewById(R.id.head)).getDrawable() instanceof GlideDrawable);
        // Sent in this order so the one-image post from user 1 is newest and takes the top data
        // row after the refresh, pushing the three-image post to the next row.
        ask("{\"msgId\":\"APP066\",\"userId\":\"5\",\"forumGroup\":0,\"type\":1,\"diseases\":\"白血病\",\"content\":\"三张图\","
                + "\"titleImg\":[\"forum/1a.png\",\"forum/1b.png\",\"forum/3a.png\"]}");
        ask("{\"msgId\":\"APP012\",\"userId\":\"1\",\"paramMap\":{\"txpic\":\"\"}}");
        ask("{\"msgId\":\"APP066\",\"userId\":\"1\",\"forumGroup\":0,\"type\":1,\"diseases\":\"白血病\",\"content\":\"一张图\",\"titleImg\":[\"forum/3a.png\"]}");
        pullToRefresh(list);
        // the row that showed the two-image post with an avatar now shows the new post
        waitFor(() -> list.getChildCount() > 2 && "一张图".equals(text(list.getChildAt(1), R.id.content)));
        View recycled = list.getChildAt(1);
        // A reused row must drop the earlier avatar and hide the second image slot instead of
        // keeping what the previous post showed.
        assertFalse(((ImageView) recycled.findViewById(R.id.head)).getDrawable() instanceof GlideDrawable);
        assertTrue(shown(recycled, R.id.img1));
        assertFalse(shown(recycled, R.id.img2));
        View three = list.getChildAt(2);
        assertEquals("三张图", text(three, R.id.content));
        assertTrue(shown(three, R.id.img1) && shown(three, R.id.img2));

        tap(list, 1);
        TieziDetailActivity detail = next(forum, TieziDetailActivity.class);
        ListView comments = (ListView) detail.findViewById(R.id.list);
        // Builds the comment list's header view at position 1 directly, since the post body and
        // its images are drawn there.
        View head = comments.getAdapter().getView(1, null, comments);
        waitForText(head, R.id.content, "三张图");
        assertTrue(shown(head, R.id.img1) && shown(head, R.id.img2));
    }

    @Test
    public void postCommentsLikesAndImages() throws Exception {
        TieziDetailActivity post = openPost(1);
        ListView list = (ListView) post.findViewById(R.id.list);
        waitForRows(list, 2);
        // Position 1 holds the post body; comment items sit at later positions of the same
        // adapter.
        View head = list.getAdapter().getView(1, null, list);
        assertEquals("阿强", text(head, R.id.name));
        assertEquals("感谢分享，很有帮助！", ((ForumComment) list.getItemAtPosition(3)).content);
        assertEquals("1", text(head, R.id.like));

        // The post starts with one like from this user, so the first click removes it; the
        // server's own answer is then checked to agree.
        click(post, R.id.like);
        waitForText(head, R.id.like, "0");
        assertEquals("取消点赞", toast());
        assertEquals(false, ask("{\"msgId\":\"APP068\",\"id\":1,\"userId\":\"1\",\"pageIndex\":1}").getBoolean("isLike"));
        // The second click goes through the built head view rather than the activity's view by id.
        head.findViewById(R.id.like).performClick();
        waitForText(head, R.id.like, "1");
        assertEquals("成功点赞", toast());

        type(post, R.id.comment_input, "谢谢，很受鼓舞");
        click(post, R.id.send_tv);
        waitForToast("发送成功");
        waitForRows(list, 3);
        assertEquals("谢谢，很受鼓舞", ((ForumComment) list.getItemAtPosition(2)).content);

        // Long-pressing position 3 must open no dialog, while position 2, the comment just sent,
        // asks for confirmation before deleting.
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(list, 3);
        assertSame(before, ShadowDialog.getLatestDialog());
        longPress(list, 2);
        confirm(waitForDialog("确定要删除该评论吗?"));
        waitForToast("成功删除");
        // The adapter holds three views beyond the comments, so subtracting 3 leaves the comment
        // count; 2 means the sent comment is gone.
        assertEquals(2, list.getAdapter().getCount() - 3);
        JSONArray comments = ask("{\"msgId\":\"APP068\",\"id\":1,\"userId\":\"1\",\"pageIndex\":1}").getJSONArray("forumCommentList");
        assertEquals(2, comments.size());

        // Clicking the second image opens the viewer on page index 1 of two.
        head.findViewById(R.id.img2).performClick();
        ViewImageActivity images = next(post, ViewImageActivity.class);
        ViewPager pager = (ViewPager) images.findViewById(R.id.vpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void writePostWithTwoImages() throws Exception {
        login(PATIENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuntanTieziActivity.class);
        LuntanTieziActivity forum = start(LuntanTieziActivity.class, intent.putExtra(LuntanTieziActivity.FLAG_NAME, "淋巴瘤"));
        click(forum, R.id.add_tiezi_menu);
        FaTieActivity write = next(forum, FaTieActivity.class);
        click(write, R.id.yaoxie_layout);
        refused(write, R.id.right_text, "请输入内容");
        type(write, R.id.content, "推荐一款家用血氧仪，读数稳定。");

        click(write, R.id.img_add_btn);
        String first = picture("oximeter1.jpg");
        String second = picture("oximeter2.jpg");
        // Both picked paths are delivered in one pick, and each must fill its own image slot.
        pick(write, first, second);
        assertEquals(View.VISIBLE, write.findViewById(R.id.img1).getVisibility());
        assertEquals(View.VISIBLE, write.findViewById(R.id.img2).getVisibility());

        click(write, R.id.right_text);
        waitForFinish(write);
        assertEquals("发帖成功", toast());
        JSONObject saved = ask(forumListRequest(2, "淋巴瘤")).getJSONArray("forumList").getJSONObject(0);
        assertEquals("推荐一款家用血氧仪，读数稳定。", saved.getString("content"));
        JSONArray images = saved.getJSONArray("titleimg");
        assertEquals(2, images.size());
        byte[] one = Files.readAllBytes(new File(first).toPath());
        byte[] two = Files.readAllBytes(new File(second).toPath());
        byte[] served0 = fetch("GET", "/resources/" + images.getString(0), "");
        byte[] served1 = fetch("GET", "/resources/" + images.getString(1), "");
        // The server may store the two images in either order, so both pairings are accepted.
        assertTrue(Arrays.equals(served0, one) && Arrays.equals(served1, two) || Arrays.equals(served0, two) && Arrays.equals(served1, one));
    }

    @Test
    public void writePostAfterFailuresKeepsBothPickedImages() throws Exception {
        login(PATIENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaTieActivity.class);
        FaTieActivity write = start(FaTieActivity.class, intent.putExtra(LuntanTieziActivity.FLAG_NAME, "淋巴瘤"));
        type(write, R.id.content, "两次各选一张图");
        String first = picture("pick1.jpg");
        String second = picture("pick2.jpg");
        click(write, R.id.img_add_btn);
        pick(write, first);
        click(write, R.id.img_add_btn);
        pick(write, second);

        // failNext names the request that should fail next: first the upload, then the post
        // request; each failure must give one network toast and leave no progress dialog showing.
        failNext("upload");
        click(write, R.id.right_text);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(NETWORK_FAILED, toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        failNext("APP066");
        click(write, R.id.right_text);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(NETWORK_FAILED, toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The third attempt must still send both images, although they were picked in two separate
        // rounds.
        click(write, R.id.right_text);
        waitForFinish(write);
        JSONArray images = ask(forumListRequest(1, "淋巴瘤")).getJSONArray("forumList").getJSONObject(0).getJSONArray("titleimg");
        assertEquals(2, images.size());
        byte[] served0 = fetch("GET", "/resources/" + images.getString(0), "");
        byte[] served1 = fetch("GET", "/resources/" + images.getString(1), "");
        byte[] one = Files.readAllBytes(new File(first).toPath());
        byte[] two = Files.readAllBytes(new File(second).toPath());
        assertTrue(Arrays.equals(served0, one) && Arrays.equals(served1, two) || Arrays.equals(served0, two) && Arrays.equals(served1, one));
    }

    @Test
    public void forumListsLoadMoreAndRefresh() throws Exception {
        login(PATIENT);
        LunTanMainActivity home = start(LunTanMainActivity.class);
        ListView posts = (ListView) home.findViewById(R.id.list);
        waitForRows(posts, 2);
        // Two posts are less than a page, so the footer reports nothing more and the count stays
        // at two rows plus three extra views.
        footer(posts).performClick();
        waitForToast("没有更多内容了");
        assertEquals(2 + 3, posts.getAdapter().getCount());
        assertEquals(View.GONE, loadMore(posts));
        // Refreshing reloads the first page and must show the load-more footer again.
        pullToRefresh(posts);
        waitForRows(posts, 2);
        assertEquals(2 + 3, posts.getAdapter().getCount());
        assertEquals(View.VISIBLE, loadMore(posts));

        // Adds 21 comments to post 3 so the first page shows 20 and one is left for the second.
        for (int i = 1; i <= 21; i++) {
            ask("{\"msgId\":\"APP069\",\"forumId\":3,\"userId\":\"5\",\"content\":\"评论" + i + "\"}");
        }
        TieziDetailActivity post = openPost(3);
        ListView comments = (ListView) post.findViewById(R.id.list);
        waitForRows(comments, 20);
        assertEquals(20 + 3, comments.getAdapter().getCount());
        footer(comments).performClick();
        waitForRows(comments, 21);
        // Position 22 is the last row; the oldest comment arrives on the second page because the
        // list shows newest first.
        assertEquals("评论1", ((ForumComment) comments.getItemAtPosition(22)).content);
        assertEquals(View.GONE, loadMore(comments));
        pullToRefresh(comments);
        // A refresh must fall back to one page of 20 rows instead of adding to the 21 already
        // shown.
        waitForCount(comments, 20 + 3);
        assertEquals("评论21", ((ForumComment) comments.getItemAtPosition(2)).content);
        assertEquals(View.VISIBLE, loadMore(comments));
    }
}
