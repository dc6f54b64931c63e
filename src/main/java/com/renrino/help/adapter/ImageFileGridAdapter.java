/*
 * Grid adapter whose items are local image file paths; each cell reuses a recycled view when one
 * is given, and Glide loads the item's path into the cell's image, cropped to fill it and shown
 * with a cross-fade.
 */
package com.renrino.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrino.R;

/**
 * Cells of ImageFileGridView: one local image path a cell, loaded from disk.
 */
public class ImageFileGridAdapter extends ArrayAdapter<String> {

    public ImageFileGridAdapter(Context context) {
        super(context, R.layout.item_image_file_grid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the grid as parent without attaching, so the cell keeps its layout
            // parameters.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_image_file_grid, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_file);
        Glide.with(getContext()).load(getItem(position)).centerCrop().crossFade().into(imageView);
        return convertView;
    }
}
