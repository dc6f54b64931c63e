/*
 * Auto-scrolling image banner. update builds one dot and one image view per item, loads each title
 * image with Glide, and installs an adapter whose page count wraps around almost endlessly. A
 * daemon Timer moves to the next page every four seconds on the UI thread; dragging stops it and
 * returning to idle restarts it. onPageSelected maps the unbounded page position back to an item
 * index to move the focused dot. The host should call onStop and onStart from its lifecycle,
 * because the timer runs until stopped.
 */
package com.renrino.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrino.R;
import com.renrino.WebViewActivity;
import com.renrino.net.response.InformationInfo2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewBannerViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ImageView[] tips;
    /**
     * One reusable view per item; the adapter hands out the same view for every position that maps
     * to that item.
     */
    private ImageView[] mImageViews;
    private ArrayList<InformationInfo2> infos;
    private Timer timer;
    private Context mContext;
    private MyTimerTask timerTask;

    public NewBannerViewPager(Context context) {
        this(context, null);
        mContext = context;
    }

    public NewBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        infos = new ArrayList<>();
        ViewGroup v = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.banner_view_pager, this);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
    }

    public void update(ArrayList<InformationInfo2> informations) {
        final Context context = getContext();
        infos.clear();
        infos.addAll(informations);

        // imageview集合
        ViewGroup group = (ViewGroup) findViewById(R.id.view_pager_tips);
        group.removeAllViews();

        tips = new ImageView[infos.size()];
        // Reset so that it matches the first dot, which the loop below draws focused.
        viewPagerSelected = 0;

        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        tipsParams.leftMargin = tipsParams.rightMargin = getResources()
                .getDimensionPixelOffset(R.dimen.margin);

        for (int i = 0, len = tips.length; i < len; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.tips_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.tips_unfocused);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(tipsParams);
            group.addView(imageView);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageViews = new ImageView[infos.size()];

        for (int i = 0, len = mImageViews.length; i < len; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final int po = i;
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    WebViewActivity.startActivity(context, infos.get(po).getTitle(), infos.get(viewPagerSelected).getNewsurl());
                }
            });

            mImageViews[i] = imageView;
            String url = infos.get(i).getTitleimage();
            // Relative titleimage paths are appended to a fixed host prefix;
            // DiskCacheStrategy.SOURCE caches the downloaded original.
            Glide.with(mContext).load("http://www.images-host.example/resources/" + url).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(imageView);
        }
        viewPager.setAdapter(new MyAdapter());// 设置填充器
        viewPager.addOnPageChangeListener(this);// 设置页面更新监听
        // Starting far from zero lets the user swipe backwards as well. With 3 items the pager
        // starts at 300, and 300 % 3 = 0 shows the first item, matching the focused dot. With one
        // item the adapter count is 1, so the pager stays on page 0.
        viewPager.setCurrentItem(mImageViews.length * 100);

        onStart();
    }

    public void onStop() {
        timerStop();
    }

    public void onStart() {
        if (viewPager != null) {
            timerStart();
        }
    }

    private void timerStop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void timerStart() {
        // Does nothing while a timer exists, so repeated onStart calls or idle events never
        // schedule a second task.
        if (timer == null) {
            timer = new Timer(true);
            timerTask = new MyTimerTask();
            // 延时4000ms后执行，4000ms执行一次
            timer.schedule(timerTask, 4000, 4000);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // After a drag the timer is null, so a new one starts with a full 4000 ms delay and an
            // automatic move never follows right after a manual swipe. Idle events after automatic
            // moves find the timer running and do nothing.
            case ViewPager.SCROLL_STATE_IDLE:
                // 开始人为播放
                timerStart();
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // 用户停止人为播放
                timerStop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    int viewPagerSelected;

    @Override
    public void onPageSelected(int position) {
        // Guards against an empty update, where there are no dots and the modulo below would
        // divide by zero.
        if(tips==null||infos.size()==0){
            return;
        }
        tips[viewPagerSelected].setBackgroundResource(R.drawable.tips_unfocused);
        // With 3 items, position 301 gives dot 1.
        viewPagerSelected = position % mImageViews.length;
        tips[viewPagerSelected].setBackgroundResource(R.drawable.tips_focused);
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // The view must be created with an Activity context, because the page change has to
            // run on the UI thread and not on the timer thread.
            Activity a = (Activity) getContext();
            a.runOnUiThread(new Runnable() {
                public void run() {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            });
        }
    }

    /**
     * ViewPager适配器
     *
     */
    public class MyAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // A single item gets one page and cannot wrap; any other size, including zero, reports
            // Integer.MAX_VALUE.
            return infos.size() != 1?Integer.MAX_VALUE:1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Views are kept rather than removed because they are reused; instantiateItem detaches
         * each one from its old parent before adding it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            if (mImageViews == null || infos.size() == 0) {
                return null;
            }
            // Java's % keeps the sign of position, so a negative result is shifted into
            // 0..length-1; for example -1 % 3 = -1 becomes 2.
            int i = position % mImageViews.length;
            if (i < 0) {
                i = i + mImageViews.length;
            }
            ImageView image = mImageViews[i];
            // The same view may still be attached for another position, and addView throws if the
            // child already has a parent.
            ViewParent vp = image.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(image);
            }
            container.addView(image);
            return image;
        }
    }

}
