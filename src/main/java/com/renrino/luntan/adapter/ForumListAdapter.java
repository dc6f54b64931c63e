/*
 * Binds each ForumList item to a row showing the poster's avatar, name, text, time, like and
 * comment counts, and up to two images. getView inflates a row only when no recycled view is
 * passed in. It caches the row's child views in a ViewHolder stored as the row's tag, and later
 * calls reuse that holder. Because rows are recycled, each call overwrites or hides every view in
 * the holder, so no earlier item's content stays visible.
 */
package com.renrino.luntan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrino.R;
import com.renrino.net.response.ForumList;

public class ForumListAdapter extends ArrayAdapter<ForumList> {

    /**
     * Starts empty; items are added through the inherited ArrayAdapter methods.
     */
    public ForumListAdapter(Context context) {
        super(context, R.layout.item_luntan_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout params do not come from the
            // list.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_luntan_list, null);
            holder = new ViewHolder();
            holder.headView = (ImageView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.img1View = (ImageView) convertView.findViewById(R.id.img1);
            holder.img2View = (ImageView) convertView.findViewById(R.id.img2);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.commentView = (TextView) convertView.findViewById(R.id.comment);
            holder.likeView = (TextView) convertView.findViewById(R.id.like);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text view is set on each call, which replaces whatever a recycled row showed.
        ForumList forumList = getItem(position);
        holder.nameView.setText(forumList.nickname);
        // With no avatar path the default picture is shown, so a recycled row drops the previous
        // row's avatar.
        if(!TextUtils.isEmpty(forumList.txpic)) {
            Glide.with(getContext()).load("http://www.forum-media.example/resources/"+forumList.txpic).
                    centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.headView);
        } else {
            Glide.clear(holder.headView);
            holder.headView.setImageResource(R.drawable.people);
        }
        holder.contentView.setText(forumList.content);
        holder.timeView.setText(forumList.createdate);
        holder.likeView.setText(forumList.likenum + "");
        holder.commentView.setText(forumList.commentnum + "");
        // With no images, both image views are hidden and the row is returned early.
        if (forumList.titleimg == null || forumList.titleimg.size() <= 0) {
            holder.img2View.setVisibility(View.GONE);
            holder.img1View.setVisibility(View.GONE);
            return convertView;
        } else {
            // Hidden first so a single image does not leave a recycled row's second image shown.
            holder.img2View.setVisibility(View.GONE);
            // A size of 1 enters at case 1, while 2 or more enters at case 2, so at most the first
            // two images appear.
            switch (forumList.titleimg.size()) {
                // Falls through on purpose: with two or more images, img2 is set here and img1 in
                // the next case.
                default:
                case 2:
                    holder.img2View.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load("http://www.forum-media.example/resources/" + forumList.titleimg.get(1)).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img2View);
                    // with two images the first one is shown as well
                case 1:
                    holder.img1View.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load("http://www.forum-media.example/resources/" + forumList.titleimg.get(0)).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img1View);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Child views of one row, looked up once at inflation and kept in the row's tag so scrolling
     * skips findViewById.
     */
    class ViewHolder {
        ImageView headView;
        TextView nameView;
        TextView contentView;
        ImageView img1View;
        ImageView img2View;
        TextView timeView;
        TextView likeView;
        TextView commentView;
    }
}
