/*
 * Shows one forum post with its comments and lets the user comment, like or unlike the post, and
 * delete their own comments. onCreate puts a header view above an XListView of comments and reads
 * the post id from the intent. init then fetches page pageIndex of the post detail, fills the
 * header and appends that page's comments to the adapter. The fields id, pageIndex and isLike are
 * shared: refresh and a successful comment reset pageIndex to 1 and clear the adapter before
 * calling init, and load-more advances it. isLike is set by init and like, and decides whether a
 * tap on the like count likes or unlikes.
 */
package com.renrino.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrino.R;
import com.renrino.base.BaseActivity;
import com.renrino.base.PromptDialog;
import com.renrino.help.ViewImageActivity;
import com.renrino.luntan.adapter.CommentListAdapter;
import com.renrino.net.NetWorkCallBackWraper;
import com.renrino.net.Response;
import com.renrino.net.TuoenRequestUtils;
import com.renrino.net.request.DelTieRequest;
import com.renrino.net.request.TieziCommentRequest;
import com.renrino.net.request.TieziDetailRequest;
import com.renrino.net.request.ZanRequest;
import com.renrino.net.response.ForumComment;
import com.renrino.net.response.ForumDetail;
import com.renrino.net.response.ResponseModel;
import com.renrino.net.response.TieziDetailResponseModel;
import com.renrino.util.LoginUtil;
import com.renrino.view.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class TieziDetailActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener, XListView.IXListViewListener {

    /**
     * Intent extra key for the post id; when the extra is missing, id stays 0.
     */
    public static final String FLAG_ID = "flag_id";
    private CommentListAdapter mAdapter;
    private XListView listView;
    private View headView;
    private ImageView userHeadView;
    private TextView nameView;
    private TextView contentView;
    private ImageView img1View;
    private ImageView img2View;
    private TextView timeView;
    private TextView zanView;
    private EditText commentEdit;
    private TextView sendTv;

    /**
     * Post id sent with every detail, comment and like request.
     */
    private int id;
    /**
     * 1-based page of comments that init requests; it is kept in step with the pages the adapter
     * holds.
     */
    private int pageIndex = 1;
    /**
     * Whether the current user has liked the post, as last reported by the server or changed by a
     * successful like request.
     */
    private boolean isLike;

    /**
     * The last confirmation dialog built by a long press; both button handlers dismiss whatever
     * this field holds.
     */
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiezi_detail);
        addBackListener();
        listView = (XListView) findViewById(R.id.list);
        // Inflated against the list with attachToRoot false so that list layout params apply, and
        // added as a header so the post scrolls with its comments.
        headView = LayoutInflater.from(this).inflate(R.layout.luntan_detail_head, listView, false);
        userHeadView = (ImageView) headView.findViewById(R.id.head);
        nameView = (TextView) headView.findViewById(R.id.name);
        contentView = (TextView) headView.findViewById(R.id.content);
        img1View = (ImageView) headView.findViewById(R.id.img1);
        img2View = (ImageView) headView.findViewById(R.id.img2);
        timeView = (TextView) headView.findViewById(R.id.time);
        zanView = (TextView) headView.findViewById(R.id.like);
        sendTv = (TextView) findViewById(R.id.send_tv);
        commentEdit = findEditTextById(R.id.comment_input);
        listView.addHeaderView(headView);
        mAdapter = new CommentListAdapter(this);
        listView.setAdapter(mAdapter);
        commentEdit.setOnEditorActionListener(this);
        zanView.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        id = getIntent().getIntExtra(FLAG_ID, 0);
        listView.setXListViewListener(this);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows below position 2 sit above the comments, so position 2 is adapter item 0;
                // for example, position 5 maps to comment 3.
                if (position >= 2) {
                    final ForumComment comment = mAdapter.getItem(position - 2);
                    // Only the comment's author gets the delete dialog, and other long presses do
                    // nothing. The logged-in id is held as a string and is parsed to compare with
                    // the int userid.
                    if (comment.userid == Integer.parseInt(LoginUtil.userInfo.id)) {
                        // The last listener handles confirm and deletes the captured comment,
                        // while the one before it only dismisses the dialog.
                        promptDialog = new PromptDialog(TieziDetailActivity.this, true, "提示", "取消", "确定", "确定要删除该评论吗?", Gravity.CENTER_HORIZONTAL, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                promptDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The comment long-pressed is the one deleted, even if the list
                                // changes before the button is tapped.
                                deleteComment(comment, comment.id);
                                promptDialog.dismiss();
                            }
                        });
                        promptDialog.show();
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Runs after the adapter and listeners are in place, since its callback fills both.
        init();
    }

    /**
     * Sends a delete for commentId. On success it removes the same ForumComment object from the
     * adapter without reloading; on failure it shows the server's message and leaves the list
     * untouched.
     */
    private void deleteComment(final ForumComment comment, final int commentId) {
        dispatchNetWork(new DelTieRequest(commentId), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                showToast("成功删除");
                // The comment itself is removed, so a list changed in the meantime loses no other.
                mAdapter.remove(comment);
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    /**
     * Requests page pageIndex of post id. On success it stops both pull indicators, rewrites the
     * whole header from the post and appends the page's comments. Callers that start over must
     * therefore clear the adapter and set pageIndex to 1 first.
     */
    private void init() {
        dispatchNetWork(new TieziDetailRequest(id,pageIndex), new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                listView.stopRefresh();
                listView.stopLoadMore();
                ResponseModel<TieziDetailResponseModel> responseModel = response.reflexModel(TieziDetailResponseModel.class.getName());
                // An unparsable response returns here with the indicators already stopped and
                // nothing else changed.
                if(responseModel == null)return;
                // isLike is read straight from resultMap in the raw JSON rather than from the
                // parsed model.
                isLike = response.getResultObj().getJSONObject("resultMap").getBoolean("isLike");
                TieziDetailResponseModel tieziDetailResponseModel = responseModel.getModel(response.getResultObj());
                final ForumDetail forumDetail = tieziDetailResponseModel.getForumDetail();
                // The avatar and post images load from paths given by the server, appended to a
                // fixed base address.
                Glide.with(TieziDetailActivity.this).load("http://www.forum-media.example/resources/" + forumDetail.txpic).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(userHeadView);
                nameView.setText(forumDetail.nickname);
                contentView.setText(forumDetail.content);
                timeView.setText(forumDetail.createdate);
                if (forumDetail.titleimg != null) {
                    // No case handles zero images, which keeps both image views as the layout gave
                    // them; more than two show the first two.
                    switch (Math.min(forumDetail.titleimg.size(), 2)) {
                        case 2:
                            try {
                                img2View.setVisibility(View.VISIBLE);
                                Glide.with(TieziDetailActivity.this).load("http://www.forum-media.example/resources/" + forumDetail.titleimg.get(1)).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img2View);
                                img2View.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each image tap opens the viewer with the full image list
                                        // and the tapped index, so the viewer can also reach
                                        // images beyond the two shown here.
                                        Intent intent = new Intent(TieziDetailActivity.this,ViewImageActivity.class);
                                        ArrayList<String> imgs = new ArrayList<String>();
                                        imgs.addAll(forumDetail.titleimg);
                                        intent.putExtra("flag_images",imgs);
                                        intent.putExtra("flag_index",1);
                                        startActivity(intent);
                                    }
                                });
                            }catch(Exception e){}
                            // with two images the first one is shown as well
                        case 1:
                            try {
                                img1View.setVisibility(View.VISIBLE);
                                Glide.with(TieziDetailActivity.this).load("http://www.forum-media.example/resources/" + forumDetail.titleimg.get(0)).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img1View);
                                img1View.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(TieziDetailActivity.this,ViewImageActivity.class);
                                        ArrayList<String> imgs = new ArrayList<String>();
                                        imgs.addAll(forumDetail.titleimg);
                                        intent.putExtra("flag_images",imgs);
                                        intent.putExtra("flag_index",0);
                                        startActivity(intent);
                                    }
                                });
                            }catch (Exception e){}
                            break;
                    }
                }
                // The like count is kept as text, and like later parses it back to step it by one.
                zanView.setText(forumDetail.likenum + "");

                List<ForumComment> data = tieziDetailResponseModel.getForumCommentList();
                mAdapter.addAll(data);
                // A page of fewer than 20 comments is taken as the last page; a reloaded first page
                // turns load-more back on.
                if(pageIndex == 1) listView.setPullLoadEnable(true);
                // This check runs after the reset on the line above, so a short first page still
                // ends with load-more turned off.
                if(data == null || data.size() < TuoenRequestUtils.RequestIndex.PAGE_COUNT){
                    listView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                // The indicators are stopped on failure as well, or the pull headers would keep
                // showing progress.
                listView.stopRefresh();
                listView.stopLoadMore();
                // A failed load-more steps back, so the next one asks for the same page again.
                if (pageIndex > 1) pageIndex--;
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only action id 55 sends the comment and is consumed; every other action returns false so
        // the system handles it.
        switch (actionId) {
            case 55:
                sendComment();
                return true;
        }
        return false;
    }

    /**
     * Ignores empty text. On success it clears the input, closes the keyboard and reloads the
     * comment list from page 1; on failure the text stays in the box for another try.
     */
    private void sendComment() {
        String message = commentEdit.getText().toString();
        if (TextUtils.isEmpty(message)) return;
        dispatchNetWork(new TieziCommentRequest(id, message), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                showToast("发送成功");
                commentEdit.setText("");
                // After posting, the list is cleared and reloaded from the first page.
                pageIndex = 1;
                mAdapter.clear();
                closeHideSoftInput();
                init();
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }


    /**
     * A num of 1 sends a like, and any other value sends an unlike built with the true flag. On
     * success isLike is set to match, and the shown count is stepped by one from its current text
     * (for example, 7 becomes 8) without reloading the post.
     */
    private void like(final int num) {
        ZanRequest zanRequest;
        if (num == 1) {
            zanRequest = new ZanRequest(id);
        } else {
            zanRequest = new ZanRequest(true, id);
        }
        dispatchNetWork(zanRequest, true, "", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (num == 1) {
                    isLike = true;
                    zanView.setText((Integer.parseInt(zanView.getText().toString()) + 1) + "");
                    showToast("成功点赞");
                } else {
                    isLike = false;
                    zanView.setText((Integer.parseInt(zanView.getText().toString()) - 1) + "");
                    showToast("取消点赞");
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_tv:
                sendComment();
                break;
            case R.id.like:
                // isLike picks the direction, so repeated taps alternate between like and unlike
                // as long as each request succeeds.
                if (!isLike) {
                    like(1);
                } else {
                    like(0);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts over with page 1 and an empty adapter, so init's append leaves
        // only the fresh first page.
        pageIndex = 1;
        mAdapter.clear();
        init();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request and steps back in onFail if the
        // request fails.
        pageIndex++;
        init();
    }
}
