/*
 * Shows the image attachments of one chat room as swipeable, zoomable pages and lets the user
 * download the one on screen. onCreate reads the room, the requested file and the first message
 * from the intent and asks the server for the room's messages. loadMessages turns the reply into
 * Message objects, hands them to the pager adapter and jumps to the requested file. Each page
 * loads its image through Glide from the download endpoint, sending an encrypted header built from
 * the account and the message. Tapping a page fades the control bar in or out, and a shown bar
 * hides itself after three seconds unless it is shown again in the meantime.
 */
package kr.co.solvemex.messenger.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import android.graphics.drawable.BitmapDrawable;

import app.listeners.PhotoViewClickListener;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.models.AttachInfo;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.AESForNodejs;
import kr.co.solvemex.messenger.utils.SolvemexDateFormat;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseActivity

{

    private PhotoPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Room whose messages are listed, read from the intent with 0 when the extra is absent; it is
     * also a field of every download header.
     */
    private long roomSeq;
    /**
     * File the viewer should open on; loadMessages compares each attachment's fileSeq with it to
     * pick the start page.
     */
    private long fileSeq;
    /**
     * Time in milliseconds of the last showControls call; the delayed hide compares against it so
     * that only the most recent show's timer hides the bar.
     */
    long lastTouchTime = new Date().getTime();

    /**
     * Passed to Utility.openDownloadedFile once a download delivers its data.
     */
    RelativeLayout rootLayout;
    /**
     * Bar whose visibility a tap toggles; onCreate binds it to the download_button view.
     */
    LinearLayout controlLayout;

    /**
     * Page chosen when no attachment matches fileSeq, and the case in which loadMessages fills the
     * info text itself.
     */
    public static final int DEFAULT_PAGE_INDEX = 0;

    @Override
    public final void onPermissionGranted(int requestCode) {
        // Request code 14 replays the download button's click, so the download runs once its
        // permission is granted.
        if (requestCode == 14) {
            //다운로드
            this.findViewById(R.id.download_button).performClick();
        }
    }


    /**
     * Pages are PhotoView instances, one per Message, in the order that loadMessages supplies.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        /**
         * Replaces the contents with the given elements. The list is created on first use, so
         * getCount reports 0 until this runs, and callers must call notifyDataSetChanged
         * afterwards.
         */
        public final void setMessages(ArrayList messages) {
            if (this.messages == null) {
                this.messages = new ArrayList<Message>();
            }
            this.messages.clear();
            this.messages.addAll(messages);
        }

        private ArrayList messages;

        public PhotoPagerAdapter() {
            super();
        }

        @Override
        public final int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a view belongs to a key
            // only when the two are equal.
            return view.equals(object);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        /**
         * Returns null rather than throwing when the list is unset or the position is past its
         * end; updateInfoText and downloadAttachment check for that null.
         */
        public final Message getMessage(int position) {
            if (messages != null && messages.size() > position) {
                return (Message) messages.get(position);
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for each page, and Glide fills it asynchronously further down.
            PhotoView photoView = new PhotoView(PhotoViewActivity.this, null);

            //토큰이 없을 경우 예외처리
            if (account.getSocketId() == null || account.getSocketId().length() < 1) {
                return photoView;
            }

            Message message = getMessage(position);
            AttachInfo attachInfo = message.getAttachInfo();
            Map<String, String> addHeader = new HashMap<>();

            // The plain header is six pipe-separated fields: socket id, user seq, room, message
            // seq, attachment service and the fixed flag Y. For example, socket abc, user 7, room
            // 3, message 42 and service chat give abc|7|3|42|chat|Y.
            String header = String.format("%s|%d|%d|%d|%s|%s",
                    account.getSocketId(),
                    account.getUserSeq(),
                    roomSeq,
                    message.getMsgSeq(),
                    attachInfo.getService(),
                    "Y");


            // If encryption fails, the page stays blank instead of requesting the image without a
            // header.
            try {
                addHeader.put("content", AESForNodejs.encrypt(PhotoViewActivity.this, header));
            } catch (Exception ex) {
                ex.printStackTrace();
                return photoView;
            }


            // The attacher adds zoom gestures and the tap callback registered below.
            PhotoViewAttacher mAttacher = new PhotoViewAttacher(photoView);

            LazyHeaders.Builder headerBuilder = null;

            // Encrypts the same header again, this time into Glide's LazyHeaders, so that it is
            // sent with the image request as the content header.
            try {
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                builder.addHeader("content", AESForNodejs.encrypt(getBaseContext(), header));
                headerBuilder = builder;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The image URL is the download endpoint for the account's domain, with the
            // attachment's fileSeq as a query parameter.
            GlideUrl glideUrl = new GlideUrl(
                    String.format("%s?fileSeq=%d",
                            WebService.applyServerHost(WebService.getMsgrpcUrl(account.getDomain(), "/transfer/v2/download")),
                            attachInfo.getFileSeq()),
                    headerBuilder.build()
            );
            RequestOptions options = new RequestOptions();
            // fitCenter scales the image to fit inside the view's size while keeping its aspect
            // ratio.
            options = options.fitCenter().override(photoView.getWidth(), photoView.getHeight());


            Glide.with(getBaseContext())
                    .load(glideUrl)
                    .apply(options)
                    .into(new DrawableImageViewTarget(photoView) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // The default target sets the drawable first; GIFs are then set to
                            // loop without end and started, while bitmaps are set as they are.
                            super.onResourceReady(resource, transition);
                            if (resource instanceof GifDrawable) {
                                final GifDrawable gifDrawable = (GifDrawable) resource;
                                gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                                photoView.setImageDrawable(gifDrawable);
                                gifDrawable.start();
                            } else if (resource instanceof BitmapDrawable) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                bitmapDrawable.getBitmap();


                                photoView.setImageDrawable(bitmapDrawable);
                            }
                        }
                    });


            // Each tap on the image fades the control bar in when it is invisible and out
            // otherwise.
            mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    if (controlLayout.getVisibility() == View.INVISIBLE) {
                        showControls(PhotoViewActivity.this);
                    } else {
                        hideControls(PhotoViewActivity.this);
                    }

                }
            });

            // The view is added to the container before it is returned as the page key.
            container.addView(photoView);

            return photoView;
        }

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter starts empty, and pages appear once loadMessages supplies messages.
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The date and file name follow the page shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateInfoText();
            }
        });

        // The control bar is the download_button view; it starts hidden, and the send button of
        // the shared top bar is hidden for good.
        controlLayout = (LinearLayout) findViewById(R.id.download_button);
        controlLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.chatting_send_button).setVisibility(View.INVISIBLE);

        // PhotoViewClickListener receives 0 for the navigation button and 1 for the download
        // button.
        findViewById(R.id.contents_top_bar_navigation_button).setOnClickListener(new PhotoViewClickListener(this, 0));
        findViewById(R.id.download_button).setOnClickListener(new PhotoViewClickListener(this, 1));


        Intent intent = getIntent();
        roomSeq = intent.getLongExtra("roomSeq", 0L);
        fileSeq = intent.getLongExtra("fileSeq", 0L);
        long firstMsgSeq = intent.getLongExtra("firstMsgSeq", 0L);
        // Requests the room's messages using firstMsgSeq. A reply goes to loadMessages; an error
        // is ignored and leaves the pager empty.
        networkController.searchRoomMessages(null, roomSeq, 0, firstMsgSeq,
                true, new WebService.SolvemexNetworkListener() {
                    @Override
                    public void onSuccess(String result) {
                        loadMessages(PhotoViewActivity.this, result);
                    }

                    @Override
                    public void onError(int error, String errorMessage) {

                    }
                });


    }


    /**
     * Downloads the attachment of the page on screen. A spinner dialog that cannot be cancelled is
     * shown and registered with the activity first. It is dismissed when either data or an error
     * arrives, and the data is then opened with the attachment's file name.
     */
    public static void downloadAttachment(PhotoViewActivity activity) {
        final ProgressDialog dialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.downloading_file), true, true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(activity.getNavigator());
        activity.addDialog(dialog, false);

        Message message = activity.pagerAdapter.getMessage(activity.viewPager.getCurrentItem());
        if (message != null) {
            final AttachInfo attachInfo = message.getAttachInfo();
            WebService.downloadFile(activity, activity.account, activity.roomSeq, message.getMsgSeq(),
                    attachInfo.getService(), attachInfo.getFileName(), new WebService.SolvemexNetworkListener() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onError(int error, String errorMessage) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onData(Object data) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Utility.openDownloadedFile(activity, activity.rootLayout, attachInfo.getFileName(), data);

                        }
                    });

        }

    }

    /**
     * Parses the search reply and shows it. Only code 0000 fills the list; any other code leaves
     * the pager empty. Each message is inserted at the front, so the pager shows the server's
     * array in reverse. The requested file's index is mirrored to match: with 5 entries and a
     * match at i = 1, the page is 5 - 1 - 1 = 3. A JSON error jumps to the catch before the
     * adapter is touched.
     */
    static void loadMessages(PhotoViewActivity activity, String result) {
        ArrayList<Message> messages = new ArrayList<>();
        try {
            int index = DEFAULT_PAGE_INDEX;

            JSONObject resultObject = new JSONObject(result);
            if ("0000".equals(resultObject.getString("code"))) {

                JSONArray arr = resultObject.getJSONArray("result");

                JSONObject object;


                for (int i = 0; i < arr.length(); i++) {
                    object = arr.getJSONObject(i);
                    Message message = new Message();


                    message.setMsgSeq(object.getLong("msgSeq"));
                    // The room comes from the activity, not from the reply.
                    message.setRoomSeq(activity.roomSeq);
                    message.setMessage(object.getString("message"));
                    message.setDate(object.getString("sent_date"));
                    message.setTime(object.getString("sent_time"));
                    message.setAttachType(object.getString("attach_type"));
                    message.setFileType(object.getString("file_type"));


                    JSONObject fileInfoObject = object.getJSONObject("file_info");
                    String service = fileInfoObject.getString("service");
                    String fileName = fileInfoObject.getString("fileName");
                    long fileSeq = fileInfoObject.getLong("fileSeq");
                    long fileSize = fileInfoObject.getLong("fileSize");
                    //요청한 파일의 index를 확인함
                    if (fileSeq == activity.fileSeq) {
                        index = arr.length() - i - 1;
                    }

                    message.setAttachInfo(new AttachInfo(service, fileName, fileSeq, fileSize));


                    messages.add(0, message);
                }


            }

            // The data change is reported before setCurrentItem, so the target page exists when it
            // is selected.
            activity.pagerAdapter.setMessages(messages);
            activity.pagerAdapter.notifyDataSetChanged();
            // The jump has no smooth scroll, so the viewer opens directly on the requested file.
            activity.viewPager.setCurrentItem(index, false);
            // Selecting page 0 while already on page 0 does not fire onPageSelected, so the info
            // text is filled here instead.
            if (index == DEFAULT_PAGE_INDEX) {
                activity.updateInfoText();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the bar out over 300 ms and marks it INVISIBLE only when the fade ends, so the fade
     * stays visible. A null bar or one that is already hidden is left alone.
     */
    static void hideControls(PhotoViewActivity activity) {

        if (activity.controlLayout == null || activity.controlLayout.getVisibility() == View.INVISIBLE) {
            return;
        }

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                activity.controlLayout.setVisibility(View.INVISIBLE);
            }
        });
        activity.controlLayout.startAnimation(animation);
    }

    static void showControls(final PhotoViewActivity activity) {
        final boolean isLogined = activity.account.isAuthentication();

        // Controls are shown only for an authenticated account.
        if (!isLogined) return;

        // The time is recorded before the hide is scheduled, so a later call pushes back any
        // pending auto-hide.
        activity.lastTouchTime = new Date().getTime();

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        if (activity.controlLayout != null) {
            activity.controlLayout.setVisibility(View.VISIBLE);
            activity.controlLayout.startAnimation(animation);

            // Hides the bar after 3 s unless another show happened in between. Shown at 0 ms and
            // again at 2000 ms, the first check at 3000 ms sees 1000 ms and skips, and the second
            // check at 5000 ms hides the bar.
            activity.controlLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    long now = new Date().getTime();
                    if (now - activity.lastTouchTime >= 3000L) {
                        PhotoViewActivity.hideControls(activity);
                    }
                }
            }, 3000L);
        }

    }

    /**
     * Puts the current page's sent date and time and its file name in the top bar; does nothing
     * when there is no message at the current item.
     */
    private void updateInfoText() {

        Message message = pagerAdapter.getMessage(viewPager.getCurrentItem());
        if (message == null) {
            return;

        }

        String dateTime = message.getDate() + " " + message.getTime();
        // The server's date and time, joined with a space, are reformatted from yyyy-MM-dd
        // HH:mm:ss to yyyy.MM.dd a h:mm, so a time of 14:05:00 shows as 2:05 with the PM marker.
        String fomattedDateTime = SolvemexDateFormat.convert(dateTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd a h:mm");
        ((TextView) (findViewById(R.id.date_textview))).setText(fomattedDateTime);

        String filename = message.getAttachInfo().getFileName();
        ((TextView) findViewById(R.id.title_textview)).setText(filename);
    }
}
