/*
 * Binds a list of Hyphenate chat messages to list rows of four kinds: incoming or outgoing, text
 * or image. getView gets the row type from getItemType, reuses a recycled row only when it carries
 * a holder tagged for that same type, and passes the holder to bindViewData, which fills in the
 * time, the text or picture, and an avatar. Image rows are sized from a width and height stored as
 * JSON on the message under "ImageInfo", and incoming images write that attribute when their first
 * bitmap loads. Tapping a picture opens PhotoActivity over every image URL in the list, starting
 * at the tapped one.
 */
package com.renrino.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.renrino.R;
import com.renrino.mycase.MyBaseAdapter;
import com.renrino.mycase.PhotoActivity;
import com.renrino.util.DateUtil;
import com.renrino.util.ImageUtil;
import com.renrino.util.JsonUtil;
import com.renrino.util.LoginUtil;
import com.renrino.util.ScreenUtils;
import com.renrino.view.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends MyBaseAdapter<EMMessage> {
    private LayoutInflater mInflater;
    /**
     * Avatar file name of the other party, appended to the resources base URL for incoming rows;
     * outgoing rows use the logged-in user's own avatar instead.
     */
    private String txpic;
    /**
     * Index of the tapped picture among the image messages, written by getUrl and read straight
     * after it by the click handlers.
     */
    private int imgPosition = 0;
    public ChatAdapter(Context context, List<EMMessage> mList, String txpic) {
        super(context, mList);
        this.txpic=txpic;
        mInflater = LayoutInflater.from(context);
    }
       /**
        * Only rows bound after this call see the new value; the adapter does not refresh itself,
        * so visible rows change only on the next redraw.
        */
       public void setTxpic(String txpic) {
        this.txpic = txpic;
    }
    /**
     * Maps a message to a row type: 1 and 3 are incoming text and image, 2 and 4 are outgoing text
     * and image. Messages of any other type fall back to the text row of their side (2 or 1),
     * which shows no text for them.
     */
    public int getItemType(int position) {
        int ret = Chat.TEXT_RIGHT;//默认是我发送的文字
        EMMessage bean = getItem(position);
        // The sender is compared to the logged-in user's name, so LoginUtil.userInfo must already
        // be set when rows are drawn.
        if(bean.getFrom().equals(LoginUtil.userInfo.username)) {
            if (bean.getType() == EMMessage.Type.TXT) {
                ret = Chat.TEXT_RIGHT;
            } else if (bean.getType() == EMMessage.Type.IMAGE) {
                ret = Chat.IMAGE_RIGHT;
            } else {
                ret = Chat.TEXT_RIGHT;
            }
        } else {
            if (bean.getType() == EMMessage.Type.TXT) {
                ret = Chat.TEXT_LEFT;
            } else if (bean.getType() == EMMessage.Type.IMAGE) {
                ret = Chat.IMAGE_LEFT;
            } else {
                ret = Chat.TEXT_LEFT;
            }

        }
        return ret;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemType(position);
        ViewHolder holder = null;
        // 按消息类型区分的 ViewHolder 标签键
        if (convertView != null && convertView.getTag(2130903048 + type) != null) {
            holder = (ViewHolder) convertView.getTag(2130903048 + type);
        } else {
            switch (type) {
                case Chat.TEXT_LEFT:
                    convertView = mInflater.inflate(R.layout.chat_item_left, null);
                    break;
                case Chat.TEXT_RIGHT:
                case Chat.TEXT_RIGHT_SENDING:
                    convertView = mInflater.inflate(R.layout.chat_item_right, parent, false);
                    break;
                case Chat.IMAGE_LEFT:
                    convertView = mInflater.inflate(R.layout.chat_item_image_left, null);
                    break;
                case Chat.IMAGE_RIGHT:
                case Chat.IMAGE_RIGHT_SENDING:
                    convertView = mInflater.inflate(R.layout.chat_item_image_right, null);
                    break;
            }
            holder = buildHolder(convertView);
            // The holder is stored under the same type-offset key that the check above reads.
            convertView.setTag(2130903048 + type, holder);
        }

        // Binding runs on every call, for recycled and new rows alike, so every value a row shows
        // is set again here.
        bindViewData(holder, list.get(position), position, type);
        return convertView;
    }
    /**
     * 获取所有图片的URL，并记录当前图片的位置
     */
    private ArrayList<String> getUrl(EMMessage emMessage) {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            EMMessage message = list.get(i);
            if (message.getType() == EMMessage.Type.IMAGE) {
                data.add(((EMImageMessageBody) message.getBody()).getRemoteUrl());
                // Matches by reference, not by content. For example, with the list [text, image A,
                // text, image B], a tap on B gives data [A, B] and imgPosition 1; if the message
                // is not in the list, imgPosition keeps its previous value.
                if (emMessage == message) {
                    imgPosition = data.size() - 1;
                }
            }
        }
        return data;
    }
    private void bindViewData(final ViewHolder holder, final EMMessage emMessage, final int position, final int type) {
        try {
            // Any parse or format failure is only logged, so a recycled row then keeps the time
            // text it showed before.
            String timeInfo = DateUtil.timeInfoDetail(DateUtil.parse2(emMessage.getMsgTime()));
            holder.tx_chat_time.setText(timeInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (type) {
            case Chat.TEXT_LEFT:
                holder.tx_chatcontent.setText(emMessage.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) (emMessage.getBody())).getMessage() : "");//对方消息内容
                Glide.with(context)
                        .load("http://www.files-host.example/resources/"+txpic)
                        .placeholder(R.drawable.people)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideRoundTransform(context, 6))
                        .crossFade()
                        .into(holder.img_userhead);//显示对方头像

                break;
            case Chat.TEXT_RIGHT:
                holder.tx_chatcontent.setText(emMessage.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) (emMessage.getBody())).getMessage() : "");//自己消息内容

                Glide.with(context)
                        .load("http://www.files-host.example/resources/"+LoginUtil.userInfo.txpic)
                        .placeholder(R.drawable.people)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideRoundTransform(context,6))
                        .crossFade()
                        .into(holder.img_userhead);//自己显示的头像
                break;
            case Chat.IMAGE_LEFT:
                // A stored size means this message's image has loaded before, so the row gets its
                // size before the picture arrives.
                final ImageInfo cachedInfo = getImageInfo(emMessage);
                FrameLayout.LayoutParams lpLayPicL2=(FrameLayout.LayoutParams)holder.iv_image.getLayoutParams();
                if (cachedInfo != null) {
                    ImageInfo info = ImageUtil.getImageInfo(context, cachedInfo);
                    lpLayPicL2.width = info.w;
                    lpLayPicL2.height = info.h;
                    Glide.with(context)
                            .load(((EMImageMessageBody) (emMessage.getBody())).getRemoteUrl())
                            .placeholder(R.drawable.ic_chat_img_default_160)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .crossFade()
                            .into(holder.iv_image);
                } else {
                    // With no stored size, a fixed box is used: a third of the screen width by the
                    // screen height over 2.7, which is 360×711 on a 1080×1920 screen.
                    lpLayPicL2.width = ScreenUtils.getScreenWidth(context) / 3;
                    lpLayPicL2.height = (int) (ScreenUtils.getScreenHeight(context) / 2.7);
                    // Loading as a bitmap lets the callback read the real pixel size; this path
                    // has no cross-fade.
                    Glide.with(context)
                            .load(((EMImageMessageBody) (emMessage.getBody())).getRemoteUrl())
                            .asBitmap()
                            .placeholder(R.drawable.ic_chat_img_default_160)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new BitmapImageViewTarget(holder.iv_image) {
                                @Override
                                public void onResourceReady(Bitmap bm, GlideAnimation animation) {
                                    int width = bm.getWidth();
                                    int height = bm.getHeight();
                                    // The bitmap's pixel size is converted by ImageUtil, and the
                                    // converted size is what gets stored on the message.
                                    ImageInfo info = ImageUtil.getImageInfo(context, new ImageInfo(width, height));
                                    // Saving the size on the message makes later binds of this
                                    // message take the stored-size branch above.
                                    emMessage.setAttribute("ImageInfo", JsonUtil.toJson(info));
                                    // The target is the row's image view: binding the row to
                                    // another message cancels this load, so the row still shows
                                    // this message here.
                                    FrameLayout.LayoutParams lpLayPicL=(FrameLayout.LayoutParams)holder.iv_image.getLayoutParams();
                                    lpLayPicL.width = info.w;
                                    lpLayPicL.height = info.h;
                                    // The superclass call puts the bitmap into the view, after the
                                    // size has been set.
                                    super.onResourceReady(bm, animation);
                                }
                 });
                }
                Glide.with(context)
                        .load("http://www.files-host.example/resources/"+txpic)
                        .placeholder(R.drawable.people).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideRoundTransform(context, 6))
                        .crossFade().into(holder.img_userhead);//显示对方头像
                // Each bind replaces the previous listener, and the URL list is built at tap time,
                // so it matches the list as it is then.
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.addAll(getUrl(emMessage));
                        PhotoActivity.startActivity(context, list, imgPosition);
                    }
                });
                break;
            case Chat.IMAGE_RIGHT:
                // Outgoing pictures prefer the local file path and fall back to the remote URL
                // when no local path is set.
                String url = ((EMImageMessageBody) emMessage.getBody()).getLocalUrl();
                if (TextUtils.isEmpty(url)) {
                    url = ((EMImageMessageBody) emMessage.getBody()).getRemoteUrl();
                }
                ImageInfo info = getImageInfo(emMessage);
                FrameLayout.LayoutParams lpLayPicL=(FrameLayout.LayoutParams)holder.iv_image.getLayoutParams();
                // Unlike incoming images, nothing here writes the ImageInfo attribute, so a
                // message without it keeps the fallback box.
                if (info != null) {
                    info = ImageUtil.getImageInfo(context, info);
                    lpLayPicL.width = info.w;
                    lpLayPicL.height = info.h;
                } else {
                    // The fallback box is half the screen width by a third of its height, which is
                    // 540×640 on a 1080×1920 screen.
                    lpLayPicL.width = ScreenUtils.getScreenWidth(context) / 2;
                    lpLayPicL.height = ScreenUtils.getScreenHeight(context) / 3;
                }
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.ic_chat_img_default_160)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .into(holder.iv_image);
                Glide.with(context)
                        .load("http://www.files-host.example/resources/"+LoginUtil.userInfo.txpic)
                        .placeholder(R.drawable.people)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideRoundTransform(context, 6))
                        .crossFade()
                        .into(holder.img_userhead);
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.addAll(getUrl(emMessage));
                        PhotoActivity.startActivity(context, list, imgPosition);
                    }
                });

                break;
        }

    }

    /**
     * Returns null when the attribute is absent or cannot be parsed, since any exception from
     * reading or parsing is logged and swallowed; callers treat null as an unknown size.
     */
    private ImageInfo getImageInfo(EMMessage emMessage) {
        ImageInfo info = null;
        try {
            String imageInfoJson = emMessage.getStringAttribute("ImageInfo");
            info = JsonUtil.fromJson(imageInfoJson, ImageInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * findViewById gives null for an id the inflated layout lacks; text rows touch only the
     * content text and image rows only the picture, besides the time and avatar views.
     */
    private ViewHolder buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tx_chatcontent = (TextView) convertView.findViewById(R.id.tx_chatcontent);
        holder.tx_chat_time = (TextView) convertView.findViewById(R.id.tx_chat_time);
        holder.img_userhead = (ImageView) convertView.findViewById(R.id.img_userhead);
        holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        return holder;
    }

    /**
     * Holds the view references for one row, so binding skips repeated view lookups.
     */
    private static class ViewHolder {
        ImageView img_userhead;//用户头像
        TextView tx_chatcontent;//聊天内容
        TextView tx_chat_time;//聊天时间
        ImageView iv_image;
    }
}
