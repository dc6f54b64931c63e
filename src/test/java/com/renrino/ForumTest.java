package com.renrino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrino.help.ViewImageActivity;
import com.renrino.luntan.FaTieActivity;
import com.renrino.luntan.FragmentLuntan;
import com.renrino.luntan.LunTanMainActivity;
import com.renrino.luntan.LuntanTieziActivity;
import com.renrino.luntan.TieziDetailActivity;
import com.renrino.net.response.ForumComment;
import com.renrino.net.response.ForumList;
import com.sangcomz.fishbun.AlbumActivity;
import com.sangcomz.fishbun.define.Define;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForumTest extends ScreenSteps {

    private static String content(ListView list, int position) {
        return ((ForumList) list.getItemAtPosition(position)).content;
    }

    /** Shows the forum tab of the given post type (1 to 3) and returns its list once it holds rows. */
    private static ListView tab(LuntanTieziActivity forum, int type, int rows) throws Exception {
        RadioGroup group = (RadioGroup) forum.findViewById(R.id.radioGroup);
        group.check(group.getChildAt(type - 1).getId());
        ListView list = null;
        for (Fragment f : forum.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentLuntan && f.getArguments().getInt(FragmentLuntan.FLAG_TYPE) == type) {
                list = (ListView) f.getView().findViewById(R.id.list);
            }
        }
        assertNotNull("tab " + type + " not shown", list);
        waitForRows(list, rows);
        return list;
    }

    private static TieziDetailActivity openPost(int id) throws Exception {
        login(PATIENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TieziDetailActivity.class);
        return start(TieziDetailActivity.class, intent.putExtra(TieziDetailActivity.FLAG_ID, id));
    }

    private static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
    }

    private static String post(int type, String diseases) throws Exception {
        return "{\"msgId\":\"APP067\",\"forumGroup\":0,\"type\":" + type + ",\"diseases\":\"" + diseases + "\",\"pageIndex\":1}";
    }

    @Test
    public void forumHomeFeaturedPostsAndDiseaseForum() throws Exception {
        ask("{\"msgId\":\"APP066\",\"userId\":\"5\",\"forumGroup\":0,\"type\":2,\"diseases\":\"白血病\",\"content\":\"输液港护理用品推荐\"}");
        LunTanMainActivity home = home(R.id.home_luntan, LunTanMainActivity.class);
        ListView list = (ListView) home.findViewById(R.id.list);
        waitForRows(list, 2);
        assertEquals("请问大家化疗结束后多久复查一次？", content(list, 2));
        assertEquals("阿强", ((ForumList) list.getItemAtPosition(3)).nickname);
        tapRow(list, 3);
        TieziDetailActivity detail = next(home, TieziDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), R.id.content, "分享一下我移植后一年的康复经历，希望对大家有帮助。");

        list.getAdapter().getView(1, null, list).findViewById(R.id.baixuebingLayout).performClick();
        LuntanTieziActivity forum = next(home, LuntanTieziActivity.class);
        assertEquals("白血病论坛", text(forum.getWindow().getDecorView(), R.id.title_text));
        assertEquals("分享一下我移植后一年的康复经历，希望对大家有帮助。", content(tab(forum, 1, 1), 1));
        assertEquals("输液港护理用品推荐", content(tab(forum, 2, 1), 1));
        ListView questions = tab(forum, 3, 1);
        assertEquals("请问大家化疗结束后多久复查一次？", content(questions, 1));
        tapRow(questions, 1);
        assertEquals(2, next(forum, TieziDetailActivity.class).getIntent().getIntExtra(TieziDetailActivity.FLAG_ID, 0));
    }

    @Test
    public void postCommentsLikesAndImages() throws Exception {
        TieziDetailActivity post = openPost(1);
        ListView list = (ListView) post.findViewById(R.id.list);
        waitForRows(list, 2);
        View head = list.getAdapter().getView(1, null, list);
        assertEquals("阿强", text(head, R.id.name));
        assertEquals("感谢分享，很有帮助！", ((ForumComment) list.getItemAtPosition(3)).content);
        assertEquals("1", text(head, R.id.like));

        click(post, R.id.like);
        waitForText(head, R.id.like, "0");
        assertEquals("取消点赞", toast());
        assertEquals(false, ask("{\"msgId\":\"APP068\",\"id\":1,\"userId\":\"1\",\"pageIndex\":1}").getBoolean("isLike"));
        head.findViewById(R.id.like).performClick();
        waitForText(head, R.id.like, "1");
        assertEquals("成功点赞", toast());

        type(post, R.id.comment_input, "谢谢，很受鼓舞");
        click(post, R.id.send_tv);
        waitForToast("发送成功");
        waitForRows(list, 3);
        assertEquals("谢谢，很受鼓舞", ((ForumComment) list.getItemAtPosition(2)).content);

        Dialog before = ShadowDialog.getLatestDialog();
        longPress(list, 3);
        assertSame(before, ShadowDialog.getLatestDialog());
        longPress(list, 2);
        confirm(waitForDialog("确定要删除该评论吗?"));
        waitForToast("成功删除");
        assertEquals(2, list.getAdapter().getCount() - 3);
        JSONArray comments = ask("{\"msgId\":\"APP068\",\"id\":1,\"userId\":\"1\",\"pageIndex\":1}").getJSONArray("forumCommentList");
        assertEquals(2, comments.size());

        head.findViewById(R.id.img2).performClick();
        ViewImageActivity images = next(post, ViewImageActivity.class);
        ViewPager pager = (ViewPager) images.findViewById(R.id.vpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    private static String jpeg(File dir, String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        File file = new File(dir, name);
        ImageIO.write(image, "jpeg", file);
        return file.getPath();
    }

    /** A stored file as the backend serves it under /resources/. */
    private static byte[] resource(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + System.getProperty("backend.port", "18080") + "/resources/" + path);
        try (InputStream in = url.openConnection(Proxy.NO_PROXY).getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void writePostWithTwoImages() throws Exception {
        login(PATIENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuntanTieziActivity.class);
        LuntanTieziActivity forum = start(LuntanTieziActivity.class, intent.putExtra(LuntanTieziActivity.FLAG_NAME, "淋巴瘤"));
        click(forum, R.id.add_tiezi_menu);
        FaTieActivity write = next(forum, FaTieActivity.class);
        click(write, R.id.yaoxie_layout);
        click(write, R.id.right_text);
        assertEquals("请输入内容", toast());
        type(write, R.id.content, "推荐一款家用血氧仪，读数稳定。");

        click(write, R.id.img_add_btn);
        ShadowActivity.IntentForResult album = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(27, album.requestCode);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(jpeg(dir, "oximeter1.jpg", 0xff0000));
        paths.add(jpeg(dir, "oximeter2.jpg", 0x00ff00));
        shadowOf(write).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Define.INTENT_PATH, paths));
        assertEquals(View.VISIBLE, write.findViewById(R.id.img1).getVisibility());
        assertEquals(View.VISIBLE, write.findViewById(R.id.img2).getVisibility());

        click(write, R.id.right_text);
        waitForFinish(write);
        assertEquals("发帖成功", toast());
        JSONObject saved = ask(post(2, "淋巴瘤")).getJSONArray("forumList").getJSONObject(0);
        assertEquals("推荐一款家用血氧仪，读数稳定。", saved.getString("content"));
        JSONArray images = saved.getJSONArray("titleimg");
        assertEquals(2, images.size());
        byte[] first = Files.readAllBytes(new File(paths.get(0)).toPath());
        byte[] second = Files.readAllBytes(new File(paths.get(1)).toPath());
        byte[] a = resource(images.getString(0));
        byte[] b = resource(images.getString(1));
        assertTrue(Arrays.equals(a, first) && Arrays.equals(b, second) || Arrays.equals(a, second) && Arrays.equals(b, first));
    }

    private static void waitForCount(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void forumListsLoadMoreAndRefresh() throws Exception {
        login(PATIENT);
        LunTanMainActivity home = start(LunTanMainActivity.class);
        ListView posts = (ListView) home.findViewById(R.id.list);
        waitForRows(posts, 2);
        View more = footer(posts);
        more.performClick();
        waitForToast("没有更多内容了");
        assertEquals(2 + 3, posts.getAdapter().getCount());
        assertEquals(View.GONE, more.findViewById(R.id.xlistview_footer_content).getVisibility());
        pullToRefresh(posts);
        waitForRows(posts, 2);
        assertEquals(2 + 3, posts.getAdapter().getCount());
        assertEquals(View.VISIBLE, more.findViewById(R.id.xlistview_footer_content).getVisibility());

        for (int i = 1; i <= 21; i++) {
            ask("{\"msgId\":\"APP069\",\"forumId\":3,\"userId\":\"5\",\"content\":\"评论" + i + "\"}");
        }
        TieziDetailActivity post = openPost(3);
        ListView comments = (ListView) post.findViewById(R.id.list);
        waitForRows(comments, 20);
        assertEquals(20 + 3, comments.getAdapter().getCount());
        View moreComments = footer(comments);
        moreComments.performClick();
        waitForRows(comments, 21);
        assertEquals("评论1", ((ForumComment) comments.getItemAtPosition(22)).content);
        assertEquals(View.GONE, moreComments.findViewById(R.id.xlistview_footer_content).getVisibility());
        pullToRefresh(comments);
        waitForCount(comments, 20 + 3);
        assertEquals("评论21", ((ForumComment) comments.getItemAtPosition(2)).content);
        assertEquals(View.VISIBLE, moreComments.findViewById(R.id.xlistview_footer_content).getVisibility());
    }
}
