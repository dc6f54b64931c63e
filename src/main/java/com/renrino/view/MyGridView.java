/*
 * Grid of server images meant to sit inside a scrolling parent: the constructor fixes three
 * stretched columns with 9-pixel gaps, onMeasure asks for the full content height, and setData
 * installs an adapter that loads each path with Glide into a center-cropped cell 100dp tall.
 */
package com.renrino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrino.R;
import com.renrino.util.DensityUtils;

import java.util.List;

/**
 * 在 ScrollView 里展开全部高度的图片网格，显示服务器上的图片
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalSpacing(9);
        setVerticalSpacing(9);
        setNumColumns(3);
        setStretchMode(STRETCH_COLUMN_WIDTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes the grid measure every row, so it never scrolls
        // by itself; shifting right by 2 keeps the size clear of the two mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /** images 为服务器上的图片路径 */
    public void setData(final List<String> images) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null list shows an empty grid; the list is read on each call, so later changes
                // show once the grid redraws.
                return images == null ? 0 : images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                // Recycled cells keep their size and scale type, so only new ones are set up.
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(getContext(), 100)));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Glide.with(getContext()).load("http://www.app-server.example/resources/" + images.get(position))
                        .placeholder(R.drawable.icon1).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade().into(imageView);
                return imageView;
            }
        });
    }
}
