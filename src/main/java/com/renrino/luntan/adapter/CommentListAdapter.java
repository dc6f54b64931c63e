/*
 * Binds ForumComment items to comment rows. The four text views of a row are looked up once, kept
 * in a ViewHolder and stored as the view's tag, so recycled rows skip the lookups. A comment's
 * replies are joined into one multi-line string in the reply view, which is hidden when there are
 * none.
 */
package com.renrino.luntan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrino.R;
import com.renrino.net.response.ForumComment;
import com.renrino.net.response.ForumReply;

/**
 * Adapter for a post's comments. Each row shows the author, time and text, and the replies under
 * the comment, one a line.
 */
public class CommentListAdapter extends ArrayAdapter<ForumComment> {

    public CommentListAdapter(Context context) {
        super(context, R.layout.item_comment_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Taken from the recycled view's tag, which is set only when the row is first inflated.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_list, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.comment_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.comment_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
            holder.replyView = (TextView) convertView.findViewById(R.id.comment_replies);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ForumComment comment = getItem(position);
        holder.nameView.setText(comment.nickname);
        holder.timeView.setText(comment.createdate);
        holder.contentView.setText(comment.content);
        // Null or empty reply lists hide the view; this is set on every bind because a recycled
        // row may have shown replies before.
        if (comment.forumreplylist == null || comment.forumreplylist.size() <= 0) {
            holder.replyView.setVisibility(View.GONE);
        } else {
            StringBuilder replies = new StringBuilder();
            for (ForumReply reply : comment.forumreplylist) {
                // The line break goes only between entries, so the text never ends with an empty
                // line.
                if (replies.length() > 0) {
                    replies.append("\n");
                }
                replies.append(reply.nickname);
                // Example: a reply by A to B reads "A 回复 B: text"; without a replynickname it
                // reads "A: text".
                if (!TextUtils.isEmpty(reply.replynickname)) {
                    replies.append(" 回复 ").append(reply.replynickname);
                }
                replies.append(": ").append(reply.content);
            }
            holder.replyView.setText(replies.toString());
            // Made visible again because a recycled row may have been hidden for a comment without
            // replies.
            holder.replyView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView replyView;
    }
}
