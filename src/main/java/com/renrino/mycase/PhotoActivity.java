/*
 * Shows a swipeable gallery of images, given as a list of paths or URLs plus a starting index in
 * the launching intent. initView drops null entries, inflates one page view per entry and hands
 * that fixed list to the pager adapter, which loads each image with Glide when the pager asks for
 * that page. A page listener keeps the position field and the "current/total" title in step with
 * the swipe.
 */
package com.renrino.mycase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrino.R;
import com.renrino.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {

    private ViewPager view_pager;
    private LayoutInflater inflater;
    /**
     * One inflated page per URL, built once in initView; its indices line up with urlList, so the
     * two lists must keep the same size and order.
     */
    private List<View> viewList = new ArrayList<View>();
    private ImageView[] indicator_imgs;
    private TextView title;

    /**
     * The two extras are read back in initView under the same keys; position is the zero-based
     * index of the first page to show.
     */
    public static void startActivity(Context context, ArrayList<String> list, int position){
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putStringArrayListExtra("urlList",list);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    private MyAdapter adapter;
    /**
     * Starts from the intent extra and is then updated by the page listener through setPosition.
     */
    private int position;
    private TextView sure_num;
    private List<String> urlList;
    /**
     * Overwritten each time the adapter builds a page, so it refers only to the most recently
     * loaded page.
     */
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        initView();
    }

    public void setPosition(int position) {
        this.position = position;
    }


    protected void initView() {
        findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        inflater = LayoutInflater.from(this);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        title = (TextView) findViewById(R.id.title);
        position = getIntent().getExtras().getInt("position", 0);
        // Reads back the ArrayList stored by startActivity; a missing extra would fail in the loop
        // below.
        urlList = (ArrayList<String>) getIntent().getExtras().getSerializable("urlList");
        // List.remove(null) drops only the first null, so it runs until none is left; a null would
        // fail on startsWith in instantiateItem.
        while (urlList.contains(null)) {
            urlList.remove(null);
        }

        // The page views are created before the adapter is set, because getCount reads the size of
        // this list.
        for (int i = 0; i < urlList.size(); i++) {
            View item = inflater.inflate(R.layout.photo_view_item, null);
            viewList.add(item);
        }

        adapter = new MyAdapter(viewList);
        view_pager.setAdapter(adapter);
        view_pager.setCurrentItem(position);

        view_pager.setOnPageChangeListener(new MyListener());

        // Shows a one-based counter, so starting at index 2 of five images shows "3/5".
        title.setText((position + 1) + "/" + urlList.size());
    }

    private class MyListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The pager hands over the zero-based index of the page just selected, which also
            // updates the title.
            setPosition(position);
            title.setText((position + 1) + "/" + urlList.size());
        }
    }

    private class MyAdapter extends PagerAdapter {
        private List<View> mList;

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat each item as changed, so it rebuilds every page
            // after notifyDataSetChanged instead of keeping stale ones.
            return POSITION_NONE;
        }

        public MyAdapter(List<View> list) {
            mList = list;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mList.get(position);
            image = (ImageView) view.findViewById(R.id.image_photo);
            // Local absolute paths such as "/sdcard/a.jpg" and https URLs are loaded as given;
            // anything else, for example "img/1.jpg", gets the base address prefixed.
            if (urlList.get(position).startsWith("/") || urlList.get(position).startsWith("https://")){
                Glide.with(PhotoActivity.this).load(urlList.get(position)).crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
            } else {
                // relative paths are resolved against the server's resource directory
                Glide.with(PhotoActivity.this).load("http://media.example/resources/" + urlList.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(image);
            }
            // The same View object is reused every time a page is built, and adding a view that
            // still has a parent throws, so it is removed first.
            container.removeView(mList.get(position));
            container.addView(mList.get(position));
            return mList.get(position);
        }
    }
}
