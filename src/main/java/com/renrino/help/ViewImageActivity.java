/*
 * Full-screen image viewer that pages through one or more images. onCreate reads either a single
 * path from FLAG_VIEW_IMAGE or a list from FLAG_VIEW_IMAGES, builds one MyViewImageFragment per
 * entry with its path in a "url" argument, and hands the fragments to MyAdapter. The pager then
 * opens at FLAG_VIEW_INDEX. Each fragment loads its image with Glide into a zoomable
 * GestureImageView.
 */
package com.renrino.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.renrino.R;
import com.renrino.base.BaseActivity;

import java.util.ArrayList;

public class ViewImageActivity extends BaseActivity {

    /**
     * Intent extra keys for a single image path, a list of paths, and the starting page.
     */
    public static final String FLAG_VIEW_IMAGE = "flag_image";
    public static final String FLAG_VIEW_IMAGES = "flag_images";
    public static final String FLAG_VIEW_INDEX = "flag_index";

    private ViewPager viewPager;
    private ArrayList<String> imgList = new ArrayList<>();
    private ArrayList<MyViewImageFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        addBackListener();

        viewPager = (ViewPager) findViewById(R.id.vpager);
        String url = getIntent().getStringExtra(FLAG_VIEW_IMAGE);
        // The single-image extra takes precedence; the list extra is read only when it is absent
        // or empty.
        if (TextUtils.isEmpty(url)) {
            imgList = getIntent().getStringArrayListExtra(FLAG_VIEW_IMAGES);
        } else {
            imgList.add(url);
        }

        fragments = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            MyViewImageFragment fragment = new MyViewImageFragment();
            Bundle data = new Bundle();
            data.putString("url", imgList.get(i));
            fragment.setArguments(data);
            fragments.add(fragment);
        }

        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Defaults to the first page; index 2 with three images opens the last one.
        int index = getIntent().getIntExtra(FLAG_VIEW_INDEX, 0);
        viewPager.setCurrentItem(index);
    }

    public static class MyViewImageFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.item_image_view, null);
            GestureImageView gestureImageView = (GestureImageView) v.findViewById(R.id.image);

            String url = getArguments().getString("url");
            // A leading slash marks a local file path; any other value is treated as a name under
            // the remote image base address.
            if (url.startsWith("/")) {
                //本地
                Glide.with(getContext()).load(url).into(gestureImageView);
            } else {
                //网络
                Glide.with(getContext()).load("http://www.images.example/resources/" + url).into(gestureImageView);
            }
            return v;
        }
    }

    /**
     * Serves the prebuilt fragments by position, so the page count equals the number of image
     * paths.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
