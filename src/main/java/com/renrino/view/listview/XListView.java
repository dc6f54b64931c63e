/*
 * Adds pull-down refresh and pull-up load-more to ListView through its own touch handling. The
 * header content's height is the pull state: dragging down at the top grows it, and on release it
 * either locks at its natural height and calls onRefresh or collapses to 0. Upward drag at the
 * bottom is summed in mPullUp; releasing past the threshold, or clicking the footer, calls
 * onLoadMore. The listener must then call stopRefresh or stopLoadMore, since the busy flags block
 * new pulls until then.
 */
package com.renrino.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrino.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。构造时在位置 0 加入自己的下拉头部，
 * 第一次 setAdapter 时加入加载更多的底部；加载更多默认开启。
 */
public class XListView extends ListView {

    private IXListViewListener mListener;

    private View mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * Natural header content height from the layout; it is the release threshold for refresh, the
     * height held while refreshing and, copied into mPullLoadDistance, the pull-up threshold, so
     * the layout must give the content a fixed height.
     */
    private int mHeaderHeight;

    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Guards setAdapter so the footer is added only once however often an adapter is set.
     */
    private boolean mFooterAdded;
    private int mPullLoadDistance;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * -1 means no finger position is being tracked; reset on release or cancel.
     */
    private float mLastY = -1;
    /**
     * Accumulated upward drag past the last row, in raw pixels, not halved like the header.
     */
    private float mPullUp;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        // ListView measures a header whose own height is 0 as wrap_content, so the content inside it is
        // what shrinks and grows.
        setHeaderHeight(0);
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mPullLoadDistance = mHeaderHeight;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** 关闭时隐藏底部 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // GONE collapses the footer content; the footer view itself stays in the list.
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        // Collapsing clears the open header, and clearing mRefreshing lets the next pull start a
        // refresh.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a move without a preceding down seen here, so the first delta is zero
                // instead of a jump from -1.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Applies while the first row is visible and the header is already open or the
                // finger moves down, so an open header can also be pushed closed.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // 下拉：头部跟着手指变高，超过头部高度时松手即刷新
                    setHeaderHeight(Math.max(0, getHeaderHeight() + (int) (dy / 2)));
                    // With a 60-pixel header, a 140-pixel drag opens it 70 pixels, past 60, so the
                    // hint switches to ready.
                    mHeaderHint.setText(getHeaderHeight() > mHeaderHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                if (mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1
                        && (mPullUp > 0 || dy < 0)) {
                    // 到底后上拉
                    mPullUp = Math.max(0, mPullUp - dy);
                    mFooterHint.setText(mPullUp > mPullLoadDistance
                            ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // A header opened by pulling either starts a refresh when it is past its natural
                // height or snaps back closed.
                if (!mRefreshing && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (mPullUp > mPullLoadDistance) {
                    // startLoadMore checks the enable flag and mLoading itself, so this call is
                    // ignored while disabled or already loading.
                    startLoadMore();
                } else if (!mLoading) {
                    mFooterHint.setText(R.string.xlistview_footer_hint_normal);
                }
                mPullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        // Holds the header open at its natural height until stopRefresh collapses it.
        setHeaderHeight(mHeaderHeight);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mLoading) {
            return;
        }
        mLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
    }

    /**
     * 下拉刷新、加载更多的回调
     */
    public interface IXListViewListener {

        void onRefresh();

        void onLoadMore();
    }
}
