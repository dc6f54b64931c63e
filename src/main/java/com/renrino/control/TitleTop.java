/*
 * Custom title bar that inflates its own layout into itself and reads XML attributes for a left
 * image, a title and right text. The constructor applies the attribute values once. After that,
 * the setters look up the child views by id on each call, and setting the right text also makes it
 * visible. A separate badge shows a message count only when it is positive.
 */
package com.renrino.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrino.R;

public class TitleTop extends FrameLayout {

    public TitleTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff6690ff);
        LayoutInflater.from(context).inflate(R.layout.title_top, this);
        if (attrs != null) {
            TypedArray tArray = context.obtainStyledAttributes(attrs,
                    R.styleable.TitleTop);
            ImageView left_image = (ImageView) findViewById(R.id.left_image);
            TextView title_text = (TextView) findViewById(R.id.title_text);
            TextView right_text = (TextView) findViewById(R.id.right_text);
            // 设置返回按钮是否显示
            int visibility = tArray.getInt(R.styleable.TitleTop_left_image_visibility, 0);
            left_image.setVisibility(visibility);
            // The title may be given as a string resource or as literal text; -1 means no
            // resource, and then the raw string is used if present.
            int resource = tArray.getResourceId(R.styleable.TitleTop_bar_title, -1);
            if (resource != -1) {
                title_text.setText(resource);
            } else {
                String string = tArray.getString(R.styleable.TitleTop_bar_title);
                if (string != null)
                    title_text.setText(string);
            }

            resource = tArray.getResourceId(R.styleable.TitleTop_right_text, -1);
            if (resource != -1) {
                right_text.setText(resource);
            } else {
                String string = tArray
                        .getString(R.styleable.TitleTop_right_text);
                if (string != null)
                    right_text.setText(string);
            }
            // 设置是否显示右边文字
            visibility = tArray.getInt(R.styleable.TitleTop_right_text_visibility, 0);
            right_text.setVisibility(visibility);
            // The TypedArray is recycled only after every attribute has been read.
            tArray.recycle();
        }
    }


    /**
     * 设置标题内容
     */
    public void setTitleText(int resid) {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(resid);
    }

    /**
     * 设置标题内容
     */
    public void setTitleText(String text) {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(text);
    }

    /**
     * 设置右边内容
     */
    public void setRightText(int resid) {
        TextView right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText(resid);
        // Setting right text always makes it visible, whatever the layout attribute
        // said.
        right_text.setVisibility(VISIBLE);
    }

    /**
     * 设置右边内容
     */
    public void setRightText(String text) {
        TextView right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText(text);
        right_text.setVisibility(VISIBLE);
    }

    /**
     * Exposes the right text view directly, so changes made through it bypass the visibility rule
     * of setRightText.
     */
    public TextView getRightText() {
        return (TextView) findViewById(R.id.right_text);
    }

    /**
     * 设置右侧消息数量
     */
    public void setMessageNum(int num) {
        TextView num_text = (TextView) findViewById(R.id.right_text_message_num);
        // Zero or a negative number hides the badge, but the text is still set: 0 leaves it gone
        // with "0" inside, while 3 shows "3".
        if (num > 0) {
            num_text.setVisibility(VISIBLE);
        } else {
            num_text.setVisibility(GONE);
        }
        num_text.setText(String.valueOf(num));
    }
}
