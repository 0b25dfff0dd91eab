package kr.co.solvemex.messenger.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.EmoticonListActivity;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.custom.GifEmoticonView;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.models.Emoticon;
import kr.co.solvemex.messenger.models.EmoticonItem;
import kr.co.solvemex.messenger.models.MatchInfo;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.networks.WebService;

/**
 * Emoticons in messages and their image files.
 *
 * A message carries an emoticon as "#EMOJI&lt;code&gt;;". A code with a bundled drawable of the same
 * name (lower case) is a small emoticon drawn inside the text; any other code is a large emoticon,
 * sent in front of the text and shown in its own view, from the bundled drawable "l_&lt;code&gt;" or
 * from the downloaded file.
 *
 * Files come from the server path /workhub/emoji/&lt;type&gt;/&lt;code&gt; (WebService.downloadEmoji)
 * and are kept in one folder by code: the server has one image per code, for every size.
 */
public class EmoticonUtility {
    private static final Pattern EMOTICON_PATTERN = Pattern.compile("#EMOJI([^;#\\s]+);");
    private static final long DOWNLOAD_TIMEOUT_SECONDS = 60;

    private final Context context;

    public EmoticonUtility(Context context) {
        this.context = context;
    }

    /** Folder of the emoticon image files; the same for every size. */
    public static String getEmoticonPath(Context context, String size) {
        return new File(context.getFilesDir(), "emoticon").getAbsolutePath();
    }

    /** Stores a category image code: 0 base, 1 select, 2 color, 3 preview. */
    public static void setImageCode(Emoticon emoticon, int imageType, String code) {
        switch (imageType) {
            case 0:
                emoticon.setBaseImgCode(code);
                break;
            case 1:
                emoticon.setSelectImgCode(code);
                break;
            case 2:
                emoticon.setColorImgCode(code);
                break;
            case 3:
                emoticon.setPreviewImgCode(code);
                break;
        }
    }

    /** The category list's "uris" hold the four image codes in setImageCode's order. */
    public static void setUri(Emoticon emoticon, int index, String uri) {
        setImageCode(emoticon, index, uri);
    }

    /** Same as {@link #setUri}. */
    public static void applyUri(Emoticon emoticon, int index, String uri) {
        setImageCode(emoticon, index, uri);
    }

    /** Every "#EMOJI&lt;code&gt;;" in the text, with its range; text is the whole token. */
    public static ArrayList<MatchInfo> findEmoticons(String text) {
        ArrayList<MatchInfo> matches = new ArrayList<>();
        if (text == null) {
            return matches;
        }
        Matcher matcher = EMOTICON_PATTERN.matcher(text);
        while (matcher.find()) {
            MatchInfo match = new MatchInfo();
            match.start = matcher.start();
            match.end = matcher.end();
            match.text = matcher.group();
            matches.add(match);
        }
        return matches;
    }

    private static String codeOf(MatchInfo match) {
        return match.text.substring(6, match.text.length() - 1);
    }

    private int drawableId(String name) {
        return context.getResources().getIdentifier(name.toLowerCase(), "drawable", context.getPackageName());
    }

    private File emoticonFile(String code) {
        return new File(getEmoticonPath(context, null), code);
    }

    /**
     * Shows a text message: a leading large emoticon goes to emoticonView, small emoticons are
     * drawn in the text, and search hits are highlighted. Views without content are hidden.
     */
    public void bindMessage(Message msg, TextView textView, ImageView attachIcon, GifEmoticonView emoticonView,
                            String searchString, boolean focused, View.OnLongClickListener longClickListener) {
        String text = msg.getMessage() == null ? "" : msg.getMessage();

        List<MatchInfo> matches = findEmoticons(text);
        if (!matches.isEmpty() && matches.get(0).start == 0 && drawableId(codeOf(matches.get(0))) == 0) {
            String code = codeOf(matches.get(0));
            int resId = drawableId("l_" + code);
            emoticonView.reset();
            if (resId > 0) {
                emoticonView.setGifResource(resId);
            } else {
                emoticonView.setGifPath(emoticonFile(code).getAbsolutePath());
            }
            emoticonView.setVisibility(View.VISIBLE);
            emoticonView.setTag(msg);
            emoticonView.setOnLongClickListener(longClickListener);
            text = text.substring(matches.get(0).end);
        } else {
            emoticonView.setVisibility(View.GONE);
        }

        SpannableStringBuilder builder = Utility.highlightAllMatches(context, text, searchString, focused);
        addInlineEmoticons(builder, textView.getLineHeight());
        textView.setText(builder);
        textView.setVisibility(builder.length() > 0 ? View.VISIBLE : View.GONE);
        textView.setOnLongClickListener(longClickListener);
    }

    /**
     * Text for a one-line preview: small emoticons drawn in the text, large ones left out. A
     * message that is only an emoticon reads as the emoticon label.
     */
    public SpannableStringBuilder getEmoticonText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addInlineEmoticons(builder, size);
        if (builder.toString().trim().isEmpty()) {
            builder.append(context.getString(R.string.emoticon));
        }
        return builder;
    }

    /** Plain text for a notification: emoticon codes are removed, an emoticon alone reads as its label. */
    public CharSequence replaceEmoticons(String text) {
        String plain = text == null ? "" : EMOTICON_PATTERN.matcher(text).replaceAll("");
        return plain.trim().isEmpty() ? context.getString(R.string.emoticon) : plain;
    }

    /**
     * Covers each small-emoticon code with its drawable. Large codes, which have no inline image,
     * are removed.
     */
    private void addInlineEmoticons(SpannableStringBuilder builder, int size) {
        List<MatchInfo> matches = findEmoticons(builder.toString());
        // From the end, so removing a code does not move the ranges still to come.
        for (int i = matches.size() - 1; i >= 0; i--) {
            MatchInfo match = matches.get(i);
            int resId = drawableId(codeOf(match));
            Drawable drawable = resId > 0 ? ContextCompat.getDrawable(context, resId) : null;
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), match.start, match.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.delete(match.start, match.end);
            }
        }
    }

    /** Shows the image file of a code; a code not downloaded leaves the view empty. */
    public void loadImage(ImageView imageView, String size, String code) {
        File file = code == null ? null : emoticonFile(code);
        if (file != null && file.exists()) {
            Glide.with(context.getApplicationContext()).load(file).into(imageView);
        } else {
            Glide.with(context.getApplicationContext()).clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /** An emoticon of a category grid or a room preview. */
    public void loadEmoticon(ImageView imageView, String size, String code) {
        loadImage(imageView, size, code);
    }

    /** A category tab icon. */
    public void loadIcon(ImageView imageView, String code) {
        loadImage(imageView, "m", code);
    }

    /** Deletes the files of a category: its items and its four images. */
    public void deleteFiles(Emoticon emoticon) {
        ArrayList<?> items = LocalStore.getInstance(context).getEmoticonItems(emoticon.getType());
        if (items != null) {
            for (Object item : items) {
                deleteFile(((EmoticonItem) item).getCode());
            }
        }
        deleteFile(emoticon.getBaseImgCode());
        deleteFile(emoticon.getSelectImgCode());
        deleteFile(emoticon.getColorImgCode());
        deleteFile(emoticon.getPreviewImgCode());
    }

    /** A category changed on the server: its files go, so the update downloads them again. */
    public void invalidate(Emoticon emoticon) {
        deleteFiles(emoticon);
    }

    private void deleteFile(String code) {
        if (code != null && !code.isEmpty()) {
            emoticonFile(code).delete();
        }
    }

    /** Downloads the given categories in the background. */
    public void downloadEmoticons(final Account account, final ArrayList<Emoticon> emoticons) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (Emoticon emoticon : emoticons) {
                    downloadEmoticon(account, emoticon.getType(), emoticon.getImageSize(), null);
                }
            }
        });
    }

    /** Categories whose items were dropped for an update are downloaded again. */
    public void updateEmoticons(Account account, ArrayList<Emoticon> emoticons) {
        downloadEmoticons(account, emoticons);
    }

    /**
     * Downloads one category: its item list from the category list (each category's "items" holds
     * the item codes), its four images and every item image, then stores the items. Blocks until
     * done; called on the main thread it runs in the background instead, since the downloads
     * report on the main thread.
     */
    public void downloadEmoticon(final Account account, final int type, final String imageSize,
                                 final EmoticonListActivity.UpdateProgressListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    downloadEmoticon(account, type, imageSize, listener);
                }
            });
            return;
        }

        JSONObject category = fetchCategory(type);
        if (category == null) {
            return;
        }
        JSONArray uris = category.optJSONArray("uris");
        for (int i = 0; uris != null && i < uris.length(); i++) {
            download(account, type, uris.optString(i));
        }

        JSONArray codes = category.optJSONArray("items");
        int total = codes == null ? 0 : codes.length();
        ArrayList<EmoticonItem> items = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            String code = codes.optString(i);
            if (download(account, type, code)) {
                EmoticonItem item = new EmoticonItem();
                item.setType(type);
                item.setId(i);
                item.setCode(code);
                item.setUri(emoticonFile(code).getAbsolutePath());
                item.setImageSize(imageSize);
                items.add(item);
            }
            if (listener != null) {
                listener.onProgress(total, i + 1);
            }
        }
        if (!items.isEmpty()) {
            LocalStore.getInstance(context).saveEmoticonItems(items);
        }
    }

    /** The category's entry of the server's category list, or null. */
    private JSONObject fetchCategory(final int type) {
        final CountDownLatch done = new CountDownLatch(1);
        final JSONObject[] result = new JSONObject[1];
        NetworkController.getInstance(context).getEmojiCategories(new WebService.SolvemexNetworkListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray categories = new JSONObject(response).getJSONArray("result");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);
                        if (category.optInt("type", -1) == type) {
                            result[0] = category;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                done.countDown();
            }
        });
        await(done);
        return result[0];
    }

    /** Downloads one image of the category into the emoticon folder; true when the file is there. */
    private boolean download(Account account, int type, String code) {
        if (code == null || code.isEmpty()) {
            return false;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final File[] downloaded = new File[1];
        WebService.downloadEmoji(context, account, code, String.valueOf(type), new WebService.SolvemexNetworkListener() {
            @Override
            public void onData(Object payload) {
                if (payload instanceof File) {
                    downloaded[0] = (File) payload;
                }
            }

            @Override
            public void onSuccess(String response) {
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                done.countDown();
            }
        });
        await(done);
        if (downloaded[0] == null) {
            return false;
        }
        File target = emoticonFile(code);
        target.getParentFile().mkdirs();
        target.delete();
        if (downloaded[0].renameTo(target)) {
            return true;
        }
        // The download lands in the cache, which may be on another volume than the files folder.
        try (InputStream in = new FileInputStream(downloaded[0]); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return false;
        } finally {
            downloaded[0].delete();
        }
        return true;
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(DOWNLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
