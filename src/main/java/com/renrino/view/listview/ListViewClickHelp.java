/*
 * Callback for clicks on a view inside a list row, with its position.
 */
package com.renrino.view.listview;

import android.view.View;

/**
 * 列表项里子控件的点击
 */
public interface ListViewClickHelp {

    void onItemChildViewClick(View view, int position);
}
