/*
 * A three-column grid that holds picked image paths in a bounded first-in, first-out queue and
 * mirrors them into ImageFileGridAdapter. addImages appends each path and drops the oldest one
 * once maxSize is reached. refresh then rebuilds the adapter from the queue, so the grid always
 * shows the queue's current contents.
 */
package com.renrino.help;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.renrino.R;
import com.renrino.help.adapter.ImageFileGridAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 图片列表控件，用于用户选择图片
 */

public class ImageFileGridView extends GridView{
    private ImageFileGridAdapter mAdapter;
    private int maxSize;
    /**
     * Oldest path at the head, so poll removes the earliest one added.
     */
    private Queue<String> imgQueues;
    public ImageFileGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalSpacing(9);
        setVerticalSpacing(9);
        setNumColumns(3);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        imgQueues = new LinkedList<>();
        mAdapter = new ImageFileGridAdapter(getContext());
        setAdapter(mAdapter);

        TypedArray ta = null;

        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.ImageFileGridView);
            // Reads max_count as the limit, 10 if it is absent.
            int size = ta.getInt(R.styleable.ImageFileGridView_max_count, 10);
            setMaxSize(size);
        }finally {
            ta.recycle();
        }

    }

    /**
     * 剩余容量
     * @return 剩余可放置的图片数量
     */
    public int leftCapacity(){
        // The queue is not trimmed when setMaxSize lowers the limit, so the result can be
        // negative: with 5 paths held and a limit of 3 it returns -2.
        return maxSize - imgQueues.size();
    }

    /**
     * 已选择图片数量
     * @return 已选择图片数量
     */
    public int size(){
        // Counts the adapter's items, which match the queue after each refresh.
        return mAdapter.getCount();
    }

    public void addImages(String ...imgs){
        for (int i = 0; i < imgs.length; i++) {

            // With maxSize 3 and a, b and c held, adding d polls a and leaves b, c and d.
            if(imgQueues.size() == maxSize)
                imgQueues.poll();

            imgQueues.add(imgs[i]);
        }

        refresh();
    }

    public List<String> getImages(){
        // Returns a copy, so changing the returned list does not change the queue.
        return new ArrayList<>(imgQueues);
    }

    public void addImages(List<String> imgs){
        addImages(imgs.toArray(new String[0]));
    }

    public void setMaxSize(int maxSize){
        this.maxSize = maxSize;
    }

    private void refresh(){
        mAdapter.clear();
        mAdapter.addAll(imgQueues);
        mAdapter.notifyDataSetChanged();
    }
}
