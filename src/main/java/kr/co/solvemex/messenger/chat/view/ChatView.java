package kr.co.solvemex.messenger.chat.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.activities.PhotoViewActivity;
import kr.co.solvemex.messenger.chat.GlideClearCacheAsyncTask;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.custom.GifEmoticonView;
import kr.co.solvemex.messenger.models.AttachInfo;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.RoomList;
import kr.co.solvemex.messenger.models.User;
import kr.co.solvemex.messenger.models.WebhookInfo;
import kr.co.solvemex.messenger.networks.SolvemexVolley;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.AESForNodejs;
import kr.co.solvemex.messenger.utils.EmoticonUtility;
import kr.co.solvemex.messenger.utils.SolvemexComparator;
import kr.co.solvemex.messenger.utils.SolvemexDateFormat;
import kr.co.solvemex.messenger.utils.Utility;

import app.listeners.MessageDeleteDialogListener;

/**
 * Binds one chat room's message list to a ListView. messages holds the row order and seqToMessage
 * indexes the same objects by message sequence. addMessage and removeMessage change both together,
 * so a sequence appears at most once.
 */
public class ChatView {

    public interface OnMessageListViewListener {

    }
    /**
     * Cached child views of a recycled row. It is stored as the row view's tag, so findViewById
     * runs only when the row is first inflated.
     */
    class MessageListViewHolder {
        public ImageView ownerAttachIcon;
        public ImageView otherAttachIcon;

        public GifEmoticonView otherEmoticon;
        public GifEmoticonView ownerEmoticon;

        public CircularNetworkImageView profileImage;


        public TextView dateText;

        public TextView otherNameText;
        public TextView otherMessageText;
        public TextView otherTimeText;
        public TextView ownerTimeText;

        public TextView ownerMessageText;
        public ImageView ownerAttachImage;
        public ImageView retryButton;
        public ProgressBar progressBar;
        public ViewGroup ownerAttachGroup;

        public TextView systemMessageText;
        public ViewGroup otherAttachGroup;
        public ImageView otherAttachImage;
    }

    NetworkController networkController;
    Account account;
    ChatActivity activity;
    /**
     * Adapter over the enclosing ChatView's messages list. Every row inflates one layout holding
     * an owner side, an other side, a system line and a date line, and getView shows only the
     * parts that apply.
     */
    public class MessageListViewAdapter extends BaseAdapter {

        final ChatView getChatView() {
            return ChatView.this;
        }

        /**
         * True because item ids are message sequences, which addMessage keeps unique.
         */
        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final int getCount() {
            return messages.size();
        }

        /**
         * Returns null instead of throwing for any position outside the list, including -1.
         * getView relies on this for the row above the first one.
         */
        @Override
        public final Object getItem(int position) {
            try {
                // Locks the synchronized list so the size check and the read see the same
                // contents, and waits while sortMessages holds the same lock.
                synchronized (messages) {
                    if (position < messages.size()) {
                        return messages.get(position);
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }

        /**
         * Message sequence for the row, or -1 when the position holds no message.
         */
        @Override
        public final long getItemId(int position) {
            try {
                Message msg = (Message)getItem(position);

                if (msg != null) {
                    return msg.getMsgSeq();
                }
            } catch (Exception e) {
            }

            return -1;
        }

        private void applyBitmapSize(ViewGroup.LayoutParams layoutParams, Bitmap bitmap) {
            fitLayoutParams(layoutParams, bitmap.getWidth(), bitmap.getHeight());
        }

        /**
         * Sizes an attachment view from the source width and height. The width target is 55% of
         * the screen width. Narrower sources are scaled up by at most 2.5x, and sources needing
         * more get the fixed thumbnail width instead. Height is then capped at 55% of the screen
         * height, shrinking the width in proportion. On a 1080x1920 screen the target is 594 px
         * wide: 300x200 becomes 594x396, 100x80 becomes thumbSize wide, and 1200x800 becomes
         * 594x396. 600x3000 first becomes 594x2970, then is capped to 211x1056.
         */
        private void fitLayoutParams(ViewGroup.LayoutParams layoutParams, int width, int height) {
            int thumbSize = activity.getResources().getDimensionPixelOffset(R.dimen.msg_list_thumb_max_width);

            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            double maxWidth = 0.55;
            double maxHeight = 0.55;
            int imageWidth = (int) (metrics.widthPixels * maxWidth);
            int imageHeight;
            float smallPercent;
            double largePercent;
            if (width < imageWidth) {
                smallPercent = (float) imageWidth / (float) width;
                largePercent = smallPercent;
                if (largePercent <= 2.5) {
                    // A source already within 10% of the target is enlarged by 10% less than
                    // needed. A 560 px source gets a factor of about 0.96 (roughly 538 px) instead
                    // of filling 594.
                    if (largePercent < 1.1) {
                        smallPercent -= 0.1;
                    }
                    imageWidth = (int) ((float) width * smallPercent);
                    imageHeight = (int) ((float) height * smallPercent);
                } else {
                    imageWidth = thumbSize;
                    imageHeight = (int) (((float) thumbSize / (float) width) * (float) height);
                }
            } else {
                imageHeight = (int) (((float) imageWidth / (float) width) * (float) height);
            }

            int imageWidthResize = imageWidth;
            int imageHeightResize = imageHeight;

            // The height cap runs after the width rule, so it can override any of the three width
            // cases.
            int imageHeightMax = (int)(metrics.heightPixels * maxHeight);
            if (imageHeight > imageHeightMax) {
                imageWidthResize = (int) (((float) imageHeightMax / (float) imageHeight) * (float) imageWidth);
                imageHeightResize = imageHeightMax;
            }

            layoutParams.width = imageWidthResize;
            layoutParams.height = imageHeightResize;
        }

        /**
         * Binds the attachment part of one side of a row. attachImageGroupId holds, in order, the
         * type icon, label, info text, action text and progress bar ids inside attachImageGroup.
         * Rows are recycled, so every view, tag and listener touched below is reset first. Each
         * branch then turns on only what its attach type needs: null, N and W as text or emoticon,
         * D as deleted, B as download-only, F as file.
         */
        private void bindAttachment(Message msg, ImageView attachImageView, TextView otherMessageText, ViewGroup attachImageGroup, ImageView attachIconView, GifEmoticonView attachEmoticon, int[] attachImageGroupId) {
            int attachImageLabelTextId = attachImageGroupId[1];
            int attachImageInfoTextId = attachImageGroupId[2];
            int attachImageTextId = attachImageGroupId[3];
            int attachImageProgressId = attachImageGroupId[4];

            attachImageView.setVisibility(View.GONE);
            attachImageView.setTag(null);
            attachImageView.setOnClickListener(null);
            attachImageView.setOnLongClickListener(null);

            otherMessageText.setVisibility(View.GONE);
            otherMessageText.setCompoundDrawablesWithIntrinsicBounds(0,0,0, 0);
            {
                // White text for the owner side and dark text for the other side, chosen by the
                // text view's id. The D branch overrides both.
                int messagetextColor = android.R.color.white;
                if (otherMessageText.getId() == R.id.message_other_text_view) {
                    messagetextColor = R.color.color_ff33383d;
                }
                otherMessageText.setTextColor(ContextCompat.getColor(otherMessageText.getContext(), messagetextColor));
            }

            attachIconView.setVisibility(View.GONE);
            attachIconView.setOnLongClickListener(null);
            attachIconView.setTag(null);

            attachEmoticon.setVisibility(View.GONE);
            attachEmoticon.setOnClickListener(null);
            attachEmoticon.setTag(null);

            ((View) otherMessageText.getParent()).setVisibility(View.GONE);
            attachImageGroup.setVisibility(View.GONE);
            attachImageGroup.setTag(null);
            attachImageGroup.setOnClickListener(null);
            attachImageGroup.setOnLongClickListener(null);

            // Text, emoticon and webhook messages all go through emoticonUtility. Search
            // highlighting is passed along, and the focused hit is decided by comparing sequences.
            if (msg.getAttachType() == null || "N".equals(msg.getAttachType()) || "W".equals(msg.getAttachType())) {
                emoticonUtility.bindMessage(msg, otherMessageText, attachIconView, attachEmoticon, searchString, msg.getMsgSeq() == focusSearchStringSeq, new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showMessageMenu(ChatView.this, v);
                        return true;
                    }
                });

                // 텍스트와 이모티콘이 모두 보이지 않으면 말풍선을 숨긴다.
                if (otherMessageText.getVisibility() != View.VISIBLE && attachEmoticon.getVisibility() != View.VISIBLE) {
                    ((View) otherMessageText.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) otherMessageText.getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                // Overwrites the model's message text with the deleted-message string, so the
                // original text is gone from this Message after the first bind.
                if ("D".equals(msg.getAttachType())) {
                    // 삭제된 메시지 문구와 아이콘 표시
                    msg.setMessage(activity.getString(R.string.lbl_deleted_message));
                    otherMessageText.setText(msg.getMessage());
                    otherMessageText.setVisibility(View.VISIBLE);
                    ((View) otherMessageText.getParent()).setVisibility(View.VISIBLE);

                    int deletedTextColor = R.color.deleted_text_owner;
                    if (otherMessageText.getId() == R.id.message_other_text_view) {
                        deletedTextColor = R.color.deleted_text_other;
                    }
                    otherMessageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_file_rtf, 0, 0, 0);
                    otherMessageText.setCompoundDrawableTintList(ColorStateList.valueOf(ContextCompat.getColor(otherMessageText.getContext(), deletedTextColor)));
                    otherMessageText.setTextColor(ContextCompat.getColor(otherMessageText.getContext(), deletedTextColor));
                } else if ("B".equals(msg.getAttachType())) {
                    if (otherMessageText.getVisibility() == View.VISIBLE || attachEmoticon.getVisibility() == View.VISIBLE) {
                        ((View) otherMessageText.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) otherMessageText.getParent()).setVisibility(View.GONE);
                    }

                    attachImageGroup.setVisibility(View.VISIBLE);

                    // Download-only attachments hand the tap to the activity instead of
                    // downloading here.
                    attachImageGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.doDownloadMessage(ChatView.this, msg);
                        }
                    });

                    ImageView attachTypeIcon = attachImageGroup.findViewById(attachImageGroupId[0]);
                    attachTypeIcon.setVisibility(View.GONE);

                    if (attachImageGroup.findViewById(R.id.text_left_side) != null) {
                        attachImageGroup.findViewById(R.id.text_left_side).setVisibility(View.VISIBLE);
                    }
                    if (attachImageGroup.findViewById(R.id.text_left_side_vertical) != null) {
                        attachImageGroup.findViewById(R.id.text_left_side_vertical).setVisibility(View.VISIBLE);
                    }

                    {
                        TextView attachImageLabelTextView = attachImageGroup.findViewById(attachImageLabelTextId);

                        attachImageLabelTextView.setText(Utility.highlightAllMatches(activity, activity.getResources().getString(R.string.only_download_msg), searchString, msg.getMsgSeq() == focusSearchStringSeq));

                    }

                    {
                        TextView attachImageInfoTextView = attachImageGroup.findViewById(attachImageInfoTextId);
                        attachImageInfoTextView.setVisibility(View.GONE);
                    }

                    {
                        TextView attachImageTextView = attachImageGroup.findViewById(attachImageTextId);
                        // B shows a centered action text with no icon. F below uses the download
                        // icon and no gravity.
                        attachImageTextView.setText(activity.getResources().getString(R.string.view_text));

                        attachImageTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        attachImageTextView.setCompoundDrawablesWithIntrinsicBounds(0,0, 0,0);
                        attachImageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                        attachImageGroup.findViewById(attachImageTextId).setVisibility(View.VISIBLE);

                        attachImageGroup.findViewById(attachImageProgressId).setVisibility(View.GONE);
                    }
                } else if ("F".equals(msg.getAttachType())) {
                    String msgDate = String.format("%s %s", msg.getDate(), msg.getTime());
                    ImageView attachTypeIcon = attachImageGroup.findViewById(attachImageGroupId[0]);
                    TextView attachImageTextView = attachImageGroup.findViewById(attachImageTextId);
                    attachImageTextView.setText(activity.getResources().getString(R.string.download_text));

                    if (attachImageGroup.findViewById(R.id.text_left_side) != null) {
                        attachImageGroup.findViewById(R.id.text_left_side).setVisibility(View.GONE);
                    }

                    if (attachImageGroup.findViewById(R.id.text_left_side_vertical) != null) {
                        attachImageGroup.findViewById(R.id.text_left_side_vertical).setVisibility(View.GONE);
                    }

                    attachTypeIcon.setVisibility(View.VISIBLE);

                    // The white icon matches the white owner-side text, and the black icon matches
                    // the dark other-side text.
                    if (msg.isOwner()) {
                        attachImageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_download_white, 0,0, 0);
                    } else {
                        attachImageTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_download_black, 0,0, 0);
                    }
                    attachImageTextView.setGravity(Gravity.NO_GRAVITY);

                    attachImageGroup.findViewById(attachImageInfoTextId).setVisibility(View.VISIBLE);
                    attachImageGroup.findViewById(attachImageTextId).setVisibility(View.VISIBLE);
                    attachImageGroup.findViewById(attachImageProgressId).setVisibility(View.GONE);


                    // fileType must be non-null here. An invalid file shows only its name, with no
                    // info, action text or download handler.
                    if (msg.getFileType().equals("invalid")) {
                        attachImageGroup.setVisibility(View.VISIBLE);

                        attachTypeIcon.setImageResource(R.drawable.icon_file);

                        TextView attachImageLabelTextView = attachImageGroup.findViewById(attachImageLabelTextId);
                        attachImageLabelTextView.setText(Utility.highlightAllMatches(activity, msg.getMessage(), searchString, msg.getMsgSeq() == focusSearchStringSeq));

                        TextView attachImageInfoTextView = attachImageGroup.findViewById(attachImageInfoTextId);
                        attachImageInfoTextView.setVisibility(View.GONE);

                        attachImageGroup.findViewById(attachImageTextId).setVisibility(View.GONE);
                        attachImageGroup.findViewById(attachImageProgressId).setVisibility(View.GONE);
                    } else {

                        // 전송 후 7일이 지난 파일은 만료된 것으로 본다.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        boolean isExpired;
                        try {
                            // 604800000 ms is 7 x 24 x 3600 x 1000, which is seven days. The
                            // yyyy-MM-dd parser reads only the leading date of msgDate and ignores
                            // the time, so expiry counts from midnight of the send day in the
                            // device time zone. A date that fails to parse counts as expired.
                            isExpired = format.parse(msgDate).before(new Date(new Date().getTime() - 604800000L));
                        } catch(ParseException e) {
                            e.printStackTrace();
                            isExpired = true;
                        }

                        if (isExpired) {
                            attachImageGroup.setVisibility(View.VISIBLE);
                            // Expired files keep their name and the file-or-image icon. The action
                            // text is hidden, and no tap handler is set, since handlers were
                            // cleared at the top.
                            attachTypeIcon.setImageResource("I".equals(msg.getFileType()) ? R.drawable.icon_image : R.drawable.icon_file);

                            TextView attachImageLabelTextView = attachImageGroup.findViewById(attachImageLabelTextId);
                            attachImageLabelTextView.setText(Utility.highlightAllMatches(activity, msg.getMessage(), searchString, msg.getMsgSeq() == focusSearchStringSeq));

                            TextView attachImageInfoTextView = attachImageGroup.findViewById(attachImageInfoTextId);
                            attachImageInfoTextView.setText(R.string.invalid_file_period);

                            attachImageGroup.findViewById(attachImageTextId).setVisibility(View.GONE);
                            attachImageGroup.findViewById(attachImageProgressId).setVisibility(View.GONE);
                        } else {
                            if ("I".equals(msg.getFileType())) {
                                // show
                                attachImageView.setVisibility(View.VISIBLE);

                                AttachInfo attachInfo = msg.getAttachInfo();
                                switch (msg.getState()) {
                                    // While sending or after a failed send, the locally held
                                    // bitmap is shown under a translucent black overlay (alpha
                                    // 0x88, about 53%) and taps are disabled.
                                    case MSG_FAIL:
                                    case MSG_ING:
                                        attachImageView.setOnClickListener(null);
                                        if (attachInfo.getBitmap() != null) {
                                            Bitmap bitmap = attachInfo.getBitmap();

                                            ViewGroup.LayoutParams layoutParams = attachImageView.getLayoutParams();

                                            fitLayoutParams(layoutParams, bitmap.getWidth(), bitmap.getHeight());

                                            attachImageView.setLayoutParams(layoutParams);
                                            attachImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                            attachImageView.setImageBitmap(bitmap);

                                            attachImageView.setColorFilter(Color.parseColor("#88000000"), PorterDuff.Mode.SRC_OVER);
                                        }

                                        break;

                                    case MSG_COMPLETE:
                                        // A completed image with no attach info draws nothing
                                        // further and gets no click handlers.
                                        if (attachInfo == null) {
                                            break;
                                        }

                                        try {
                                            // Without a local bitmap, the view is held at 55% of
                                            // screen width and height with a skeleton placeholder
                                            // until the loaded image resizes it. With one, the
                                            // bitmap's proportions are applied right away.
                                            if (attachInfo.getBitmap() == null) {
                                                ViewGroup.LayoutParams layoutParams = attachImageView.getLayoutParams();

                                                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                                                double maxWidth = 0.55;
                                                double maxHeight = 0.55;

                                                int width = (int) (metrics.widthPixels * maxWidth);
                                                int height = (int) (metrics.heightPixels * maxHeight);

                                                layoutParams.width = width;
                                                layoutParams.height = height;

                                                attachImageView.setLayoutParams(layoutParams);
                                                attachImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                                attachImageView.setImageResource(R.drawable.image_skeleton_300x300);
                                            } else {
                                                ViewGroup.LayoutParams layoutParams = attachImageView.getLayoutParams();
                                                applyBitmapSize(layoutParams, attachInfo.getBitmap());

                                                attachImageView.setLayoutParams(layoutParams);
                                                attachImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                            }

                                            // Clears the overlay that the sending state may have
                                            // left on this recycled view.
                                            attachImageView.setColorFilter(null);

                                            // The remote image loads only when a token exists.
                                            // Without one, the placeholder or local bitmap stays,
                                            // but the click handlers below are still set.
                                            if (account.getSocketId() != null && account.getSocketId().length() > 0) {
                                                Map<String, Object> requestParam = new HashMap<>();

                                                // Pipe-separated payload: token, user sequence, room
                                                // sequence, message sequence, service and a fixed Y
                                                // flag. It is encrypted and handed to the
                                                // LazyHeaders builder for the image request.
                                                String data = String.format("%s|%d|%d|%d|%s|%s", account.getSocketId(), account.getUserSeq(), roomSeq, msg.getMsgSeq(), attachInfo.getService(), "Y", "Y");

                                                String content;
                                                try {
                                                    content = AESForNodejs.encrypt(ChatView.this.activity, data);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // If encryption fails, break leaves the whole
                                                    // switch. This thumbnail then gets neither the photo
                                                    // viewer click nor the long-press menu.
                                                    break;
                                                }
                                                requestParam.put("content", content);

                                                String url = String.format("%s?fileSeq=%d", WebService.applyServerHost(WebService.getMsgrpcUrl(account.getDomain(), "/transfer/v2/download")), attachInfo.getFileSeq());

                                                LazyHeaders.Builder lazyBuilder;
                                                try {
                                                    lazyBuilder = new LazyHeaders.Builder();

                                                    String encryptValue = AESForNodejs.encrypt(activity, data);
                                                    lazyBuilder.addHeader("content", encryptValue);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    lazyBuilder = null;
                                                }

                                                GlideUrl glideUrl = new GlideUrl(url, lazyBuilder.build());
                                                RequestBuilder<Drawable> requestBuilder = Glide.with(listView)
                                                        .load(glideUrl)
                                                        .apply((new RequestOptions()
                                                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                                                .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                                                                .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                                                                .set(DownsampleStrategy.OPTION, DownsampleStrategy.FIT_CENTER)
                                                                .set(HttpGlideUrlLoader.TIMEOUT, 10000)));

                                                requestBuilder.listener(new RequestListener<Drawable>() {
                                                    // Counts calls on this one request. Only the first
                                                    // five run the cache-clearing steps, and later calls
                                                    // only increase the count.
                                                    private int failureCount = 0;

                                                    @Override
                                                    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        if (failureCount < 5) {
                                                            Glide.get(activity).clearMemory();
                                                            new GlideClearCacheAsyncTask(activity).execute();
                                                        }

                                                        ++failureCount;
                                                        return false;
                                                    }

                                                    @Override
                                                    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        Drawable drawable = (Drawable) resource;
                                                        return false;
                                                    }
                                                });

                                                requestBuilder.into(new DrawableImageViewTarget(attachImageView) {
                                                    @Override
                                                    public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                        Drawable drawable = (Drawable) resource;

                                                        super.onResourceReady(drawable, transition);

                                                        if (drawable instanceof GifDrawable) {
                                                            GifDrawable gifDrawable = (GifDrawable)drawable;

                                                            ViewGroup.LayoutParams layoutParams = attachImageView.getLayoutParams();
                                                            fitLayoutParams(layoutParams, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
                                                            attachImageView.setLayoutParams(layoutParams);

                                                            attachImageView.setImageDrawable(gifDrawable);

                                                            gifDrawable.start();
                                                        } else if(drawable instanceof BitmapDrawable) {
                                                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                                            Bitmap bitmap = bitmapDrawable.getBitmap();

                                                            ViewGroup.LayoutParams layoutParams = attachImageView.getLayoutParams();
                                                            applyBitmapSize(layoutParams, bitmap);
                                                            attachImageView.setLayoutParams(layoutParams);

                                                            attachImageView.setImageDrawable(bitmapDrawable);
                                                        }
                                                    }
                                                });
                                            }

                                            attachImageView.setTag(msg);
                                            // Opens the photo viewer for this file. firstMsgSeq
                                            // comes from the room, falling back to the first
                                            // loaded message when the room reports 0. It is left
                                            // out entirely when the room is not in roomList.
                                            attachImageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(activity, PhotoViewActivity.class);
                                                    Room room = roomList.getRoom(roomSeq);
                                                    if (room != null) {
                                                        long firstMsgSeq = room.getFirstMsgUid();
                                                        if (firstMsgSeq == 0 && getMessageCount() > 0) {
                                                            firstMsgSeq = messages.get(0).getMsgSeq();
                                                        }
                                                        intent.putExtra("firstMsgSeq", firstMsgSeq);
                                                    }
                                                    intent.putExtra("fileSeq", attachInfo.getFileSeq());
                                                    intent.putExtra("roomSeq", msg.getRoomSeq());
                                                    activity.startActivity(intent);
                                                    activity.scheduleUpdateSeq();
                                                }

                                            });

                                            attachImageView.setOnLongClickListener(new View.OnLongClickListener() {
                                                @Override
                                                public boolean onLongClick(View v) {
                                                    showMessageMenu(ChatView.this, v);
                                                    return true;
                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                }
                            } else {
                                // show
                                attachImageGroup.setVisibility(View.VISIBLE);

                                attachTypeIcon.setImageResource(R.drawable.icon_file);

                                TextView attachImageLabelTextView = attachImageGroup.findViewById(attachImageLabelTextId);
                                attachImageLabelTextView.setText(Utility.highlightAllMatches(activity, msg.getMessage(), searchString, msg.getMsgSeq() == focusSearchStringSeq));

                                // 만료일(전송일 + 7일) 표시
                                TextView attachImageInfoTextView = attachImageGroup.findViewById(attachImageInfoTextId);
                                // The expiry shown is the send date plus seven days, formatted
                                // yyyy-MM-dd. If the date cannot be parsed, the text is filled
                                // with an empty date.
                                DateFormat expireFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String expireDate;
                                try {
                                    Date sentDate = expireFormat.parse(msgDate);
                                    Date expireDay = new Date(sentDate.getTime() + 604800000L);
                                    expireDate = new SimpleDateFormat("yyyy-MM-dd").format(expireDay);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    expireDate = "";
                                }
                                attachImageInfoTextView.setText(String.format(activity.getString(R.string.valid_file_period), expireDate));

                                TextView attachImageTextView2 = attachImageGroup.findViewById(attachImageTextId);

                                attachImageGroup.setTag(msg);

                                // Reads the message back from the view's tag rather than the
                                // captured msg, so the handler acts on whatever message this
                                // recycled group was last bound to. Downloads start only for
                                // completed messages with a non-negative fileSeq.
                                attachImageGroup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Message msg = (Message) view.getTag();
                                        if (msg != null && msg.getState() == Message.State.MSG_COMPLETE) {
                                            AttachInfo attachInfo = msg.getAttachInfo();
                                            if (attachInfo != null && attachInfo.getFileSeq() >= 0) {
                                                // 파일 다운로드 요청
                                                final View label = view.findViewById(attachImageTextId);
                                                // INVISIBLE rather than GONE keeps the label's
                                                // space, so the group does not change size while the
                                                // progress bar shows.
                                                label.setVisibility(View.INVISIBLE);
                                                final ProgressBar progressBar = view.findViewById(attachImageProgressId);
                                                progressBar.setVisibility(View.VISIBLE);

                                                String service = attachInfo.getService();
                                                WebService.downloadFile(activity, account, msg.getRoomSeq(), msg.getMsgSeq(), service, attachInfo.getFileName(),new WebService.SolvemexNetworkListener() {

                                                    @Override
                                                    public final void onSuccess(String response) {

                                                    }

                                                    @Override
                                                    public final void onData(Object list) {
                                                        // The callback can arrive after the screen closes,
                                                        // and view updates are skipped then.
                                                        if (activity.isFinishing()) {
                                                            return;
                                                        }
                                                        label.setVisibility(View.VISIBLE);
                                                        progressBar.setVisibility(View.INVISIBLE);

                                                        Utility.openDownloadedFile(activity, ((ChatActivity) activity).mParentLayout, attachInfo.getFileName(), list);
                                                    }

                                                    @Override
                                                    public final void onError(int statusCode, String statusMessage) {
                                                        label.setVisibility(View.VISIBLE);
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        Utility.showOkDialog(activity, statusMessage, null);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });

                                attachImageGroup.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        showMessageMenu(ChatView.this, v);
                                        return true;
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        /**
         * Binds one row. All sections are hidden first and re-shown per message, since convertView
         * may carry another message's state.
         */
        @SuppressLint("WrongViewCast")
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final Message msg = (Message)getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.message_list_item, parent, false);
            }
            // A freshly inflated view has no tag, so holder is null exactly when the views must be
            // looked up.
            MessageListViewHolder holder = (MessageListViewHolder)convertView.getTag();

            ViewGroup otherParent = convertView.findViewById(R.id.other_parent);
            ViewGroup ownerParent = convertView.findViewById(R.id.owner_parent);

            if (holder == null) {
                holder = new MessageListViewHolder();

                holder.profileImage = convertView.findViewById(R.id.profile_image);

                holder.otherNameText = convertView.findViewById(R.id.name_text_view);

                holder.otherMessageText = (TextView)convertView.findViewById(R.id.message_other_text_view);
                holder.otherMessageText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMessageMenu(ChatView.this, v);
                        return true;
                    }
                });
                holder.otherTimeText = convertView.findViewById(R.id.time_other_text_view);
                holder.otherAttachImage = convertView.findViewById(R.id.thumb_image_other);
                holder.otherAttachGroup = convertView.findViewById(R.id.attach_image_layout_other);
                holder.otherAttachIcon = convertView.findViewById(R.id.attach_icon_other);
                holder.otherEmoticon = convertView.findViewById(R.id.emoticon_other);

                holder.ownerTimeText = (TextView)convertView.findViewById(R.id.time_owner_text_view);

                holder.ownerMessageText = (TextView)convertView.findViewById(R.id.message_owner_text_view);
                holder.ownerMessageText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMessageMenu(ChatView.this, v);
                        return true;
                    }
                });

                holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress_bar);
                holder.retryButton = (ImageView)convertView.findViewById(R.id.retry_button);
                // The retry button's tag is set to the row's message below, so the activity's
                // click handler can tell which message was tapped.
                holder.retryButton.setOnClickListener(this.getChatView().activity);

                holder.ownerAttachImage = convertView.findViewById(R.id.thumb_image_owner);
                holder.ownerAttachGroup = convertView.findViewById(R.id.attach_image_layout_owner);
                holder.ownerAttachIcon = convertView.findViewById(R.id.attach_icon_owner);
                holder.ownerEmoticon = convertView.findViewById(R.id.emoticon_owner);

                holder.systemMessageText = (TextView)convertView.findViewById(R.id.system_message_text_view);

                holder.dateText = (TextView) convertView.findViewById(R.id.date_text_view);
                convertView.setTag(holder);
            }

            // A position with no message returns the row as last bound, without rebinding.
            if (msg == null) {
                return convertView;
            }

            // These tags let showMessageMenu and the retry handler find the message from the
            // tapped view.
            holder.otherMessageText.setTag(msg);
            holder.ownerMessageText.setTag(msg);
            holder.retryButton.setTag(msg);

            otherParent.setVisibility(View.GONE);
            ownerParent.setVisibility(View.GONE);

            holder.systemMessageText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);


            // getItem(-1) returns null, so the first row always shows its date. Later rows show it
            // only when the date changes from the row above.
            Message prevMsg = (Message) this.getItem(position - 1);
            String prevDate = prevMsg != null ? prevMsg.getDate() : "";
            if (!prevDate.equals(msg.getDate())) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(SolvemexDateFormat.convert(msg.getDate(), "yyyy-MM-dd", activity.getString(R.string.format_full_date)));
            }

            String unreadCountString = " ";

            if (msg.isSystemMsg()) {
                // update text
                holder.systemMessageText.setVisibility(View.VISIBLE);
                // For system messages, attachType must be non-null. With six words, indices 1 to 3
                // form the invitee list and the last two words are dropped. With three or fewer
                // words the list is empty, indexOf finds it at 0, and the colored span has zero
                // length.
                if (msg.getAttachType().equals("F")) {

                    // 첫번째 값은 초대한 사람 이름으로 쓰고, 두번째부터 마지막 두 값 전까지를
                    // 초대된 사람 이름으로 모아 파란색으로 표시한다.

                    String[] invitedInfo = msg.getMessage().split(" ");

                    String invitedStr = "";
                    int len = invitedInfo.length -2;
                    for (int i=1; i < len; i++) {
                        if (i != 1) {
                            invitedStr += " ";
                        }
                        invitedStr += invitedInfo[i];
                    }

                    String translatedMsg = String.format(activity.getString(R.string.invited_user_format), invitedInfo[0].replace("님이", ""), invitedStr);

                    int startIndex = translatedMsg.indexOf(invitedStr);

                    int color = ContextCompat.getColor(activity, android.R.color.holo_blue_light);

                    SpannableString spannableString = new SpannableString(translatedMsg);
                    spannableString.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + invitedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.systemMessageText.setText(spannableString);
                } else {
                    String translatedMsg = msg.getMessage();

                    // Other system messages are matched on fixed Korean phrases and rebuilt from
                    // the first word, with the 님이 suffix removed, into the localized join or leave
                    // format. Anything else is shown as received.
                    if (translatedMsg.contains("초대되었습니다.")) {
                        String[] invitedInfo = translatedMsg.split(" ");
                        translatedMsg = String.format(activity.getString(R.string.invited_user_me_format), invitedInfo[0].replace("님이", ""));
                    } else if (translatedMsg.contains("나가셨습니다.")) {
                        String[] invitedInfo = translatedMsg.split(" ");
                        translatedMsg = String.format(activity.getString(R.string.invited_user_outmsg_user_format), invitedInfo[0].replace("님이", ""));
                    }

                    holder.systemMessageText.setText(translatedMsg);
                }
            } else {
                // Webhook messages render on the other side even when isOwner is true, showing the
                // webhook's name and picture.
                if (msg.isOwner() && !"W".equals(msg.getAttachType())) {
                    ownerParent.setVisibility(View.VISIBLE);
                } else {
                    otherParent.setVisibility(View.VISIBLE);
                }

                if (msg.isOwner() && !"W".equals(msg.getAttachType())) {
                    // Own messages show a spinner while sending, and a retry button for any state
                    // other than sending or complete.
                    switch (msg.getState()) {
                        case MSG_ING:
                            holder.retryButton.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            break;
                        case MSG_COMPLETE:
                            holder.progressBar.setVisibility(View.GONE);
                            holder.retryButton.setVisibility(View.GONE);
                            break;
                        default:
                            holder.progressBar.setVisibility(View.GONE);
                            holder.retryButton.setVisibility(View.VISIBLE);
                            break;
                    }
                    int[] ownerAttachGroupId = {R.id.attach_image_owner, R.id.attach_image_label_owner, R.id.attach_image_info_owner, R.id.attach_image_text_owner, R.id.attach_download_progress_owner};
                    bindAttachment(msg, holder.ownerAttachImage, holder.ownerMessageText, holder.ownerAttachGroup, holder.ownerAttachIcon, holder.ownerEmoticon, ownerAttachGroupId);


                } else {
                    Room room = roomList.getRoom(roomSeq);
                    if (room != null) {
                        if ("W".equals(msg.getAttachType())) {
                            WebhookInfo webhookInfo = msg.getWebhookInfo();

                            holder.otherNameText.setText(webhookInfo.getWebhookName());

                            // 프로필 처리
                            if (webhookInfo.isDefaultImg()) {
                                holder.profileImage.setDefaultImageResId(
                                        Integer.parseInt(webhookInfo.getPhotoUrl())
                                );
                                holder.profileImage.setImageUrl(null, null);
                            } else {
                                String photo = webhookInfo.getPhotoUrl();

                                holder.profileImage.setImageUrl(photo, SolvemexVolley.getImageLoader(activity));
                            }
                        } else {
                            User user = room.getUser(msg.getUserSeq());
                            // The default picture is set first, so a user without a photo URL
                            // shows it.
                            holder.profileImage.setDefaultImageResId(R.drawable.default_profile_img_50);
                            if (user != null) {
                                String photo = user.getPhotoUrl();
                                if (photo != null && photo.length() > 0) {
                                    holder.profileImage.setImageUrl(photo, SolvemexVolley.getImageLoader(getChatView().activity));
                                } else {
                                    holder.profileImage.setImageUrl(null, null);
                                }

                                holder.otherNameText.setText(user.getName());
                            } else {
                                holder.profileImage.setImageUrl(null, null);
                            }
                        }
                    }

                    int[] otherAttachGroupId = {
                            R.id.attach_image_other,
                            R.id.attach_image_label_other,
                            R.id.attach_image_info_other,
                            R.id.attach_image_text_other,
                            R.id.attach_download_progress_other,
                            R.id.attach_icon_other,
                    };

                    bindAttachment(msg, holder.otherAttachImage, holder.otherMessageText, holder.otherAttachGroup, holder.otherAttachIcon, holder.otherEmoticon, otherAttachGroupId);
                }

                // Time and unread count appear only for messages in MSG_COMPLETE state. Otherwise
                // both time views are hidden.
                if (msg.getState() == Message.State.MSG_COMPLETE) {
                    // calculate unread count
                    {
                        // Counts members, other than the sender, whose last read sequence is below
                        // this message. With readers at 100 and 105 and message 103, one reader is
                        // behind and the row shows 1.
                        int unreadCount = 0;
                        for (Long readSeq : readSeqMap.keySet()) {
                            if (readSeq == msg.getUserSeq()) {
                                continue;
                            }

                            long readMsgSeq = readSeqMap.get(readSeq);

                            if (msg.getMsgSeq() > readMsgSeq) {
                                ++unreadCount;
                            }
                        }

                        // Zero unread leaves a single space, so the span offsets below stay valid
                        // and no number is drawn.
                        if (unreadCount != 0) {
                            unreadCountString = String.valueOf(unreadCount);
                        }
                    }

                    // unread count & time string

                    {
                        // 14:05:09 becomes PM 2:05, with the AM/PM marker in the default locale's
                        // form.
                        String timeString = SolvemexDateFormat.convert(msg.getTime(), "HH:mm:ss", "a h:mm");
                        int color = ContextCompat.getColor(activity, R.color.time_yellow);

                        if (msg.isOwner() && !"W".equals(msg.getAttachType())) {
                            holder.ownerTimeText.setVisibility(View.VISIBLE);
                            // Owner rows put the count before the time and color the leading
                            // characters. Other rows put it after the time and color the tail.
                            // Five spaces separate the two.
                            String ownerTimeString = String.format("%s     %s", unreadCountString, timeString);
                            SpannableString spannableString = new SpannableString(ownerTimeString);
                            spannableString.setSpan(new ForegroundColorSpan(color), 0, unreadCountString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.ownerTimeText.setText(spannableString);
                        } else {
                            holder.otherTimeText.setVisibility(View.VISIBLE);
                            String otherTimeString = String.format("%s     %s", timeString, unreadCountString);
                            SpannableString spannableString = new SpannableString(otherTimeString);
                            spannableString.setSpan(new ForegroundColorSpan(color), otherTimeString.length() - unreadCountString.length(), otherTimeString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.otherTimeText.setText(spannableString);
                        }
                    }
                } else {
                    holder.ownerTimeText.setVisibility(View.GONE);
                    holder.otherTimeText.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Linear scan by message sequence. Returns -1 when the sequence is not loaded.
         */
        public final int positionOf(long messageSeq) {
            if (this.getCount() == 0) {
                return -1;
            }

            int index = 0;
            for (Message msg : messages)  {
                if (msg.getMsgSeq() == messageSeq) {
                    return index;
                }

                index++;
            }
            return -1;
        }

        /**
         * Hands the URL to Chrome through the googlechrome scheme. Without an app for that scheme,
         * ActivityNotFoundException is caught and a toast is shown.
         */
        final void openUrlInChrome(String url) {
            try {
                Uri webpage = Uri.parse("googlechrome://navigate?url=" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity.getApplicationContext(), R.string.click_another_app, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, R.string.undefined_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private LayoutInflater inflater;
    public MessageListViewAdapter adapter = null;

    /**
     * Row order of the list. Compound operations, such as sorting and bounds-checked reads, lock
     * this list object itself.
     */
    public final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());

    /**
     * The same messages keyed by message sequence. Used for duplicate checks and for finding a
     * message to edit or remove.
     */
    public ConcurrentHashMap seqToMessage = new ConcurrentHashMap<Long, Message>();

    private ListView listView = null;
    private RoomList roomList = null;
    private long roomSeq = -1;
    /**
     * Maps a member's user sequence to the last message sequence that member has read. The unread
     * counts are derived from it.
     */
    private Map<Long,Long> readSeqMap = new HashMap<>();

    /**
     * Installs the adapter on the list right away. headerView must contain the latest message,
     * name and profile views.
     */
    public ChatView(ChatActivity activity, LayoutInflater inflater, ListView listView, long roomSeq, View headerView) {
        super();
        this.activity = activity;
        this.chatActivity = activity;
        this.inflater = inflater;
        this.listView = listView;
        this.listView.setAdapter(this.adapter = new MessageListViewAdapter());
        this.roomSeq = roomSeq;
        this.roomList = RoomList.getInstance();
        networkController = NetworkController.getInstance(activity);
        account = Account.getInstance(activity);
        emoticonUtility = new EmoticonUtility(activity);
        this.headerView = headerView;
        headerMessageText = headerView.findViewById(R.id.latest_message_text);
        headerNameText = headerView.findViewById(R.id.latest_name_text);
        headerProfileImage = headerView.findViewById(R.id.latest_profile_image);
    }

    private static HashMap badgeHashMap = new HashMap();

    private String searchString;
    private long focusSearchStringSeq;

    private EmoticonUtility emoticonUtility;

    private View headerView;
    private TextView headerMessageText;
    private TextView headerNameText;
    private CircularNetworkImageView headerProfileImage;

    /**
     * Returns whether the caller should scroll to the bottom. A message whose sequence is already
     * known is ignored and returns false.
     */
    public final boolean addMessage(Message msg) {
        // duplicated
        if (seqToMessage.containsKey(msg.getMsgSeq())) {
            return false;
        }

        boolean shouldScroll = false;
        messages.add(msg);

        // messageCount already includes the new message. When the last visible row is more than 2
        // away from it, the new message goes to the header instead of refreshing the list. For
        // example, last visible 40 with 44 messages shows the header.
        int lastVisiblePosition = listView.getLastVisiblePosition();
        int messageCount = this.adapter.getCount();
        int maxScrollDiff = 2; // 스크롤이 바닥이 아닐 때 2개이상 화면에 조회되지 않으면 추가된 것을 알린다.

        // 2개라도 화면에 보일 때에만 스크롤 맨 아래로 이동
        if (Math.abs(lastVisiblePosition - messageCount) > maxScrollDiff) {
            updateHeader(msg);
        } else {
            notifyDataChanged();
            shouldScroll = true;
        }

        // Messages in MSG_ING state always request a scroll, even from far up the list.
        if (msg.getState() == Message.State.MSG_ING) {
            shouldScroll = true;
        }

        // Registered after the list add. Both entries are needed for later lookups and for
        // removal.
        seqToMessage.put(msg.getMsgSeq(), msg);

        return shouldScroll;
    }

    public final void updateReadCount(Long userSeq, Long msgSeq) {
        readSeqMap.put(userSeq, msgSeq);
    }

    /**
     * Adds a loaded page, skipping known sequences, and sorts the list. Returns true when the page
     * went in front of the loaded messages or filled an empty list, i.e. older messages may follow.
     */
    public final boolean addMessages(ArrayList<Message> page) {
        boolean prepended = messages.isEmpty();
        long firstSeq = prepended ? 0 : messages.get(0).getMsgSeq();
        for (Message msg : page) {
            if (seqToMessage.containsKey(msg.getMsgSeq())) {
                continue;
            }
            if (!prepended && msg.getMsgSeq() < firstSeq) {
                prepended = true;
            }
            messages.add(msg);
            seqToMessage.put(msg.getMsgSeq(), msg);
        }
        sortMessages();
        return prepended;
    }

    /**
     * Adds a message at the end without scrolling or the new-message header. A known sequence is
     * ignored.
     */
    public final void appendMessage(Message msg) {
        if (seqToMessage.containsKey(msg.getMsgSeq())) {
            return;
        }
        messages.add(msg);
        seqToMessage.put(msg.getMsgSeq(), msg);
        notifyDataChanged();
    }

    /** True when the last row is visible, by the same two-row margin as addMessage. */
    public final boolean isBottom() {
        return Math.abs(listView.getLastVisiblePosition() - adapter.getCount()) < 2;
    }

    /** Counts every member as having read up to msgSeq, so no unread mark remains at or below it. */
    public final void markRead(long msgSeq) {
        for (Map.Entry<Long, Long> entry : readSeqMap.entrySet()) {
            if (entry.getValue() < msgSeq) {
                entry.setValue(msgSeq);
            }
        }
        notifyDataChanged();
    }

    public final int getFirstVisiblePosition() {
        return this.listView.getFirstVisiblePosition();
    }


    /**
     * Fills the new-message header. Other users' messages also set the header tag to their
     * sequence, which updateMessageText reads. Webhook messages show the webhook's name and
     * picture. Own and system messages that are not webhooks leave the header unchanged. The room
     * and the sender must be present in roomList, because the user lookup is not null-checked.
     */
    public final void updateHeader(Message message) {

        // 시스템 메시지나 본인이 쓴 글이 아니면 작성자 정보로 헤더를 그리고,
        // 그 외에는 attachType 이 W(웹훅)일 때만 웹훅 정보로 헤더를 그린다.
        if (!message.isSystemMsg() && !message.isOwner()) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setTag(message.getMsgSeq());
            // 메시지 정리
            SpannableStringBuilder builder = emoticonUtility.getEmoticonText(message.getMessage());
            headerMessageText.setText(builder);

            // 사람 이름
            headerNameText.setText(message.getName());
            User user = roomList.getRoom(roomSeq).getUser(message.getUserSeq());
            headerProfileImage.setDefaultImageResId(R.drawable.default_profile_img_50);
            headerProfileImage.setImageUrl(user.getPhotoUrl(), SolvemexVolley.getImageLoader(activity));
        } else if ("W".equals(message.getAttachType())) {
            headerView.setVisibility(View.VISIBLE);
            // 메시지 정리
            SpannableStringBuilder builder = emoticonUtility.getEmoticonText(message.getMessage());
            headerMessageText.setText(builder);

            WebhookInfo webhookInfo = message.getWebhookInfo();
            headerNameText.setText(webhookInfo.getWebhookName());
            // 프로필 처리
            if (webhookInfo.isDefaultImg()) {
                headerProfileImage.setDefaultImageResId(
                        Integer.parseInt(webhookInfo.getPhotoUrl())
                );
                headerProfileImage.setImageUrl(null, null);
            } else {
                String photo = webhookInfo.getPhotoUrl();

                headerProfileImage.setImageUrl(photo, SolvemexVolley.getImageLoader(activity));
            }
        }
    }

    /**
     * Marks the message deleted: the text is replaced and attachType becomes D. The next bind then
     * shows the deleted-message string, and showMessageMenu refuses the row. The header gets the
     * given text when it shows this sequence.
     */
    public final void updateMessageText(String text, long messageSeq) {
        final Message findMessage = (Message) seqToMessage.get(messageSeq);
        if (findMessage == null) {
            return;
        }

        findMessage.setMessage(text);
        findMessage.setAttachType("D");
        notifyDataChanged();

        // The tag is compared only when set, and it holds a Long from updateHeader.
        if (headerView.getVisibility() == View.VISIBLE && headerView.getTag() != null && (Long) headerView.getTag() == messageSeq) {
            headerMessageText.setText(text);
        }
    }

    /**
     * Removes the message from both the list and the index. Unknown sequences are ignored.
     */
    public final void removeMessage(long messageSeq) {
        Message msgToRemove = (Message) seqToMessage.get(messageSeq);
        if (msgToRemove != null) {
            messages.remove(msgToRemove);
            seqToMessage.remove(messageSeq);
            notifyDataChanged();
        }
    }

    public final int getLastVisiblePosition() {
        return this.listView.getLastVisiblePosition();
    }

    public void setFocusSearchStringSeq(long focusSearchStringSeq) {
        this.focusSearchStringSeq = focusSearchStringSeq;
    }

    public void setListTopPadding(int topPadding) {
        this.listView.setPadding(0, topPadding, 0, 0);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.listView.setOnScrollListener(listener);
    }

    /**
     * The first call keeps the given map itself, so later putReadSeq calls write into it. Later
     * calls rebuild the map from the incoming keys only, and keys missing from the incoming map
     * are dropped. A positive incoming sequence wins. Otherwise the earlier value is kept, and a
     * member with none yet gets the last loaded message's sequence, or 0 with no messages. Old
     * {1:50} with incoming {1:0, 2:0, 3:70} and last message 90 gives {1:50, 2:90, 3:70}.
     */
    public void setReadSeqMap(Map<Long, Long> readSeqMap) {
        if (this.readSeqMap.isEmpty()) {
            this.readSeqMap = readSeqMap;
        } else {
            HashMap<Long, Long> copy = new HashMap<Long, Long>();
            // The loop variable holds the same user key as putReadSeq.
            for (Long roomSeq : readSeqMap.keySet()) {
                Long tseq = this.readSeqMap.get(roomSeq);
                long se = readSeqMap.get(roomSeq);
                if (se > 0) {
                    copy.put(roomSeq, se);
                } else if(tseq == null){
                    // 사람이 추가되면 읽음처리를 위한 기본 시퀀스 설정 필요
                    List<Message> messages = this.messages;
                    copy.put(roomSeq, messages.isEmpty() ? 0L : messages.get(messages.size() - 1).getMsgSeq());
                } else {
                    copy.put(roomSeq, tseq);
                }
            }

            this.readSeqMap = copy;
        }


    }

    public void setRoomSeq(long roomSeq) {
        this.roomSeq = roomSeq;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setTranscriptMode(int isPending) {
        this.listView.setTranscriptMode(isPending);
    }

    public final int getMessageCount() {
        if (messages == null) {
            return 0;
        }

        return messages.size();
    }

    /**
     * Exceptions from the adapter refresh are swallowed.
     */
    public final void notifyDataChanged() {
        try {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Refreshes first so the list knows the new count before selecting the last row.
     */
    public final void scrollToBottom() {
        notifyDataChanged();

        int messageCount = this.getMessageCount();
        this.listView.setSelection(messageCount - 1);


    }

    public final void scrollTo(int position) {
        this.listView.setSelection(position);
    }

    /**
     * Sorted under the list's lock so getItem cannot read mid-sort. The list is refreshed
     * afterwards.
     */
    public final void sortMessages() {
        List<Comparator<Message>> fieldsToCompare = new ArrayList<>(2);

        fieldsToCompare.add(new SolvemexComparator.MessageListComparator());

        final SolvemexComparator.ComparatorChain chain = new SolvemexComparator.ComparatorChain<>(fieldsToCompare);

        synchronized (messages) {
            Collections.sort(messages, chain);
        }
        notifyDataChanged();
    }

    private ChatActivity chatActivity;

    /**
     * Long-press menu for a row view whose tag is a Message. Deleted or unfinished messages get no
     * menu, and no dialog opens when no item applies.
     */
    static void showMessageMenu(final ChatView chatView, final View v) {
        Object obj = v.getTag();
        if (obj instanceof Message) {
            final Message selectedMessage = (Message) obj;

            // 이미 삭제된 메시지이거나 전송이 완료되지 않은 경우
            if ("D".equals(selectedMessage.getAttachType()) || selectedMessage.getState() != Message.State.MSG_COMPLETE) {
                return;
            }

            final ArrayList<String> arrayList = new ArrayList();

            // 텍스트일 경우만 복사가능
            if (selectedMessage.getAttachType() == null || "N".equals(selectedMessage.getAttachType()) || "W".equals(selectedMessage.getAttachType())) {
                arrayList.add(chatView.activity.getString(R.string.copy_text));
            }

            // 본인 메시지이면서, 삭제가능한 조건일 경우에만 메시지 삭제 추가
            if (selectedMessage.isOwner() && chatView.account.isEnableDeleteMessage()) {
                // Delete is offered only within 30 minutes of the send time, parsed from the
                // message's date and time in the device time zone.
                Date messageDate = SolvemexDateFormat.parse(selectedMessage.getDate() + " " + selectedMessage.getTime(), "yyyy-MM-dd HH:mm:ss");

                // 현재 시간 구하기
                long currentTime = Calendar.getInstance().getTime().getTime();

                // 현재시간 - 작성시간 비교
                long diffTime = (currentTime - messageDate.getTime());

                // 30분(1800000ms) 미만일경우 버튼 add
                if (diffTime < 30 * 60 * 1000) {
                    arrayList.add(chatView.activity.getString(R.string.remove_message));
                }
            }

            if (!arrayList.isEmpty()) {

                // Item labels double as identifiers, since handleMenuSelection matches the chosen
                // label against the same strings.
                AlertDialog dialog = new AlertDialog.Builder(chatView.activity)
                        .setTitle(R.string.message_select)
                        .setItems(arrayList.toArray(new String[0]), (dialogInterface, which) -> handleMenuSelection(chatView, arrayList, v, which))
                        .create();
                dialog.show();
            }
        }
    }

    /**
     * Copy takes the view's displayed text, so it works only on text views. Delete asks for
     * confirmation before calling the activity.
     */
    public static void handleMenuSelection(ChatView chatView, ArrayList list, View v, int i) {
        String selectedItem = (String) list.get(i);
        if (chatView.activity.getString(R.string.copy_text).equals(selectedItem)) {
            if (v instanceof TextView) {
                TextView etMsg = (TextView) v;
                String msg = etMsg.getText().toString();

                ClipboardManager clipboard = (ClipboardManager) chatView.activity.getSystemService(Context.CLIPBOARD_SERVICE);

                // toString drops spans, so search highlighting is not copied.
                ClipData clipData = ClipData.newPlainText("text", msg);
                clipboard.setPrimaryClip(clipData);
            }
        } else if (chatView.activity.getString(R.string.remove_message).equals(selectedItem)) {
            if (v.getTag() instanceof Message) {
                final ChatActivity chatActivity = chatView.chatActivity;
                final Message selectedMessage = (Message) v.getTag();
                // 삭제 확인 후 메시지 삭제
                Utility.showConfirmDialog(chatActivity, chatActivity.getString(R.string.confirm_remove_message), R.string.delete,
                        new MessageDeleteDialogListener(chatActivity, selectedMessage), null);

            }
        }
    }
}
