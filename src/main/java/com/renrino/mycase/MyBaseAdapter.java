/*
 * Base list adapter that serves rows straight from the caller's List: count and items come from
 * it, ids equal positions, and subclasses supply only getView.
 */
package com.renrino.mycase;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：直接使用调用者的 list，子类只写 getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public MyBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Changes the shared list in place, then notifies the view so it redraws.
     */
    public void addAll(List<T> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }
}
