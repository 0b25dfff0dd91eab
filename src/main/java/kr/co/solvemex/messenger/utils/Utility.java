/*
 * Static helpers for a messenger client: posting and cancelling notifications, showing dialogs,
 * checking runtime permissions, highlighting search matches, formatting sizes and names, parsing
 * timestamps, making ids and handling files and the keyboard. Chat and download notifications flow
 * from showChatNotification, notifyChatMessage and openDownloadedFile into postNotification, which
 * posts a group summary under id 9999 and then the entry itself through one shared static builder.
 * cancelNotification later finds an entry by id, or by the timestamp stored in its tickerText, and
 * drops the summary when the group is about to shrink to one. Permission checks go from
 * checkStoragePermission through requestStoragePermission to requestPermissionWithRationale, which
 * consults permanent-denial flags kept on Account. The static nextNotificationId counter is shared
 * by postNotification and showDownloadProgressNotification.
 */
package kr.co.solvemex.messenger.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.DecisionStartScreenActivity;
import kr.co.solvemex.messenger.chat.view.ActionClickListener;
import kr.co.solvemex.messenger.models.MatchInfo;
import kr.co.solvemex.messenger.models.Message;

import app.listeners.LoginPermissionCallback;
import app.util.DialogActionListener;
import app.util.EmptyMediaScanListener;
import app.util.PermissionRequestClickListener;
import app.util.PermissionSettingsClickListener;
import app.util.ShowDialogTask;

public class Utility {
    /**
     * Next id for notifications posted without a fixed id; postNotification (when given id 0) and
     * showDownloadProgressNotification each take the current value and increment it, so the first
     * such notification gets 999.
     */
    private static int nextNotificationId = 999;
    /** Chat notifications and their summary (id 9999) share this group. */
    private static final String NOTIFICATION_GROUP = "kr.co.solvemex.messenger.CHAT";

    public static android.graphics.drawable.Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * Posts a chat or note notification only after a chain of checks passes in order: not a system
     * message, user logged in, messenger alarms on, then the room alarm when roomSeq is nonzero
     * and the note alarm when messageNo is nonzero. If both are nonzero, both alarms must be on,
     * both extras go into the intent and messageNo becomes the id. The id doubles as notification
     * id and PendingIntent request code, so a later message in the same room replaces the earlier
     * entry.
     */
    public static void showChatNotification(Context context, boolean isNotificationMessage, long roomSeq, long msgSeq, long messageNo, String title, String message) {
        if (isNotificationMessage) {
            // 알림 메시지는 정보성 메시지 이므로 알림을 표시하지 않는다 (예 : 대화방 변경)
            return;
        }
        Account account = Account.getInstance(context);
        if (account.isLoginRequired()) {
            // 로그인이 되지 않았으면 알림을 표시하지 않는다.
            return;
        }
        if (!account.isMsgAlarm()) {
            // 메신저 알림 환경설정이 되어있지 않다면 알림을 표시하지 않는다.
            return;
        }

        // Defaults to the room number; a nonzero messageNo overrides it below.
        Long id = roomSeq;
        Intent intent = new Intent(context, DecisionStartScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (roomSeq != 0) {
            if (!account.isMessengerAlarm()) {
                // 대화방 알림이 설정이 되어있지 않다면 표시하지 않는다.
                return;
            }
            intent.putExtra("kr.co.solvemex.messenger.roomseq", roomSeq);
        }
        if (messageNo != 0) {
            if (!account.isNoteAlarm()) {
                // 쪽지 알림이 설정이 되어있지 않다면 표시하지 않는다.
                return;
            }
            intent.putExtra("kr.co.solvemex.messenger.messageno", Long.valueOf(messageNo));
            id = messageNo;
        }

        EmoticonUtility emoticonUtility = new EmoticonUtility(context);
        // Emoticon codes in the text are replaced before it is shown, so the notification body
        // holds the replaced form.
        message = emoticonUtility.replaceEmoticons(message).toString();

        // Long.intValue keeps only the low 32 bits, so ids above Integer.MAX_VALUE wrap; for
        // example 4294967297 becomes 1.
        int uid = id.intValue();
        // The request code keeps PendingIntents of different rooms or notes apart, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same code; from API
        // 31 a mutability flag is mandatory, hence FLAG_IMMUTABLE above SDK 30.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, uid, intent, (Build.VERSION.SDK_INT > 30 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));

        // The channel id is a preference stored as an int (default 10000) and passed as its
        // decimal string; timestamp msgSeq is stored in tickerText so cancelNotification can match
        // it later.
        postNotification(context, String.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_push_alarm_channel", 10000)),
                uid, msgSeq, pendingIntent, title, message);

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken; the lock is released
        // right after acquiring, and the 300 ms timeout bounds it anyway.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
        wakeLock.acquire(300);
        wakeLock.release();
    }

    /**
     * Clears the WebView background, then uses algorithmic darkening when the WebView supports it
     * (enabled only on Android Q and later, with no fallback below Q), and otherwise falls back to
     * FORCE_DARK matching the app's current night-mode flag.
     */
    public static void applyWebViewDarkMode(Context context, WebView webView) {
        boolean nightModeFlags;

        webView.setBackgroundColor(Color.TRANSPARENT);
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
            }
        } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            nightModeFlags = ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
            WebSettingsCompat.setForceDark(webView.getSettings(), nightModeFlags ? WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF);
        }
    }

    /**
     * Shows a non-cancelable dialog whose text is the given message formatted into the
     * alert_not_allowed string; the only way out is the OK button.
     */
    public static void showMessageDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.alert_not_allowed, message))
			.setPositiveButton(R.string.ok, new DialogActionListener(0, activity));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setIcon(R.drawable.ic_decision_logo);
        dialog.show();
    }

    /**
     * 다운로드 받은 데이터를 확인하는 화면을 띄운다.
     * @param context 현재 영속성을 유지하고 있는 컨텍스트
     * @param rootView 스낵바를 띄울 위치. 이 뷰 하단에 스낵바가 표시된다.
     * @param filename 파일명
     * @param output File 을 넘기는 경우 미디어 데이터베이스에 스캔한다.
     *               Uri 를 넘기는 경우 특별히 처리하지 않음.
     */
    public static void openDownloadedFile(FragmentActivity context, View rootView, String filename, Object output) {
        // Prepare intent
        Intent viewIntent = new Intent();
        // Data, type and the read-grant flag are added below, depending on whether a File or a Uri
        // was passed.
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setFlags(0);

        if (output instanceof File) {
            File file = (File)output;
            String mimeType;
            // lastIndexOf must be above 0, so "report.pdf" yields "pdf" while a name with no dot,
            // or one like ".profile" whose only dot is first, looks up the empty extension.
            int extensionIndex = filename.lastIndexOf(".");
            if (extensionIndex > 0) {
                mimeType = MoreMimeType.INSTANCE.getMimeType(filename.substring(extensionIndex + 1));
            } else {
                mimeType = MoreMimeType.INSTANCE.getMimeType("");
            }
            // The File is exposed through the app's FileProvider authority, so the viewer gets a
            // content Uri rather than a file path; the file is also handed to the media scanner
            // with the same MIME type.
            Uri uri = FileProvider.getUriForFile(context, "kr.co.solvemex.messenger.provider", file);
            viewIntent.setDataAndType(uri, mimeType);
            MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, new String[] {mimeType}, new EmptyMediaScanListener());
        } else if (output instanceof Uri) {
            Uri uri = (Uri)output;
            // For a Uri the MIME type comes from the ContentResolver, which may return null when
            // it does not know the type.
            viewIntent.setDataAndType(uri, context.getContentResolver().getType(uri));
        } else {
            // Any other output type stops here, so no notification or snackbar appears.
            return;
        }
        // Added after both branches so the viewer can read either kind of Uri.
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Time-based request code so each download gets its own PendingIntent instead of updating
        // a previous one; the modulo keeps it within int range.
        long tid = System.currentTimeMillis() % Integer.MAX_VALUE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)tid, viewIntent, (Build.VERSION.SDK_INT > 30 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));

        // Id 0 makes postNotification take the next counter id, and timestamp 0 leaves the
        // download ticker text in place.
        postNotification(context, "download_alarm_channel", 0, 0L, pendingIntent, filename, context.getString(R.string.message_download_completed));

        // Show snackbar to open file
        if (rootView != null) {
            Snackbar snackbar = Snackbar.make(rootView, filename, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.view_text, new ActionClickListener(1, context, viewIntent));
            snackbar.show();
        }
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as a soft request, which the input method may ignore;
     * the view normally needs focus for it to appear.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Does nothing when context is null, is a finishing Activity, or is not an Activity at all;
     * the Cancel button wraps onNoListener in a DialogActionListener.
     */
    public static void showConfirmDialog(Context context, String message, int yesMessageResid, DialogInterface.OnClickListener onClickListener, PermissionRequestClickListener onNoListener) {
        if ((context == null) || ((context instanceof Activity) && (((Activity)context).isFinishing()))) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            AlertDialog alert = builder.setMessage(message).setPositiveButton(yesMessageResid, onClickListener)
                    .setNegativeButton(R.string.cancel, new DialogActionListener(1, onNoListener)).create();

            alert.show();
        }
    }

    /**
     * True only for "y" or "Y"; null and any other text give false.
     */
    public static boolean isAffirmative(String value) {
        if (value == null) {
            return false;
        }
        return value.equalsIgnoreCase("y");
    }

    /**
     * Shows the message with an OK button, going through showDialogOnUiThread so it can be called
     * off the main thread.
     */
    public static void showOkDialog(Activity activity, String message, DialogInterface.OnClickListener onClickListener) {

        showDialogOnUiThread(activity, message, R.string.ok, onClickListener);
    }

    /**
     * Unlike the other dialog helpers, this builds the dialog with any non-null Context rather
     * than requiring an Activity, and the dialog cannot be dismissed without pressing OK.
     */
    public static void showMessageResDialog(final Context context, int msgRes,  final DialogInterface.OnClickListener clickListener){
        if ((context == null) || ((context instanceof Activity) && (((Activity)context).isFinishing()))) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgRes)
                .setCancelable(false)
                .setPositiveButton(
                          R.string.ok,
                          clickListener
                );
        AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.ic_decision_logo);
        alert.show();
    }

    /**
     * Only an Activity that is not finishing gets a dialog; ShowDialogTask is posted through
     * runOnUiThread, so callers may be on a background thread, and messageResid is the button
     * label.
     */
    public static void showDialogOnUiThread(Context context, String message, int messageResid, DialogInterface.OnClickListener clickListener) {
        if ((context == null) || ((context instanceof Activity) && (((Activity)context).isFinishing()))) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new ShowDialogTask(activity, context, message, messageResid, clickListener));
        }
    }

    /**
     * Cancels the notification with the given id, or, when timestamp is positive, the first active
     * notification whose tickerText equals that timestamp; either way, at most one is cancelled.
     */
    public static void cancelNotification(Context context, int id, long timestamp) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean needToDismissSummary = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 안드로이드 8.0 이상에서는 그룹별로 요약 Notification 이 있으므로 요약한 Notification 도 같이 취소를 한다.
            String groupKey = null;
            // The same snapshot is used for both passes: first to find the group key of the
            // notification with this id, then to count every active entry in that group, the 9999
            // summary included. If no notification has the id, groupKey stays null and the count
            // is 0.
            StatusBarNotification[] notifications = manager.getActiveNotifications();
            for (StatusBarNotification notification : notifications) {
                if (id == notification.getId()) {
                    groupKey = notification.getGroupKey();
                    break;
                }
            }
            int size = 0;
            for (StatusBarNotification notification : notifications) {
                if (notification.getGroupKey().equals(groupKey)) {
                    size++;
                }
            }

            // A count of 2 means the target and one other entry, normally the summary, so the
            // summary goes once the target is removed.
            needToDismissSummary = (size == 2);         // 삭제하고 나면 다른 하나 남았을 때 요약 Notification 제거
        }

        NotificationManagerCompat compatManager = NotificationManagerCompat.from(context);

        // 같은 id 를 가진 Notification 을 찾아서 삭제한다.
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (timestamp > 0) {
                // tickerText 에 저장된 값과 비교
                long timestampOfCurrent = 0;
                CharSequence ticker = notification.getNotification().tickerText;
                if (ticker != null && TextUtils.isDigitsOnly(ticker)) {
                    // Notifications posted with a nonzero timestamp carry it as a decimal
                    // tickerText; download notifications carry text instead. All others compare
                    // as 0 and never match a positive timestamp.
                    timestampOfCurrent = Long.parseLong(ticker.toString());
                }

                if (timestampOfCurrent == timestamp) {
                    // Cancels by the id passed in with a null tag, not by the id or tag of the
                    // notification whose ticker matched.
                    compatManager.cancel(null, id);
                    if (needToDismissSummary) {
                        compatManager.cancel(null, 9999);
                    }
                    break;
                }
            } else {
                // id 로 비교
                int idOfCurrent = notification.getId();
                if (idOfCurrent == id) {
                    // Here the matched notification's own tag is used, so tagged notifications
                    // with this id are cancelled too.
                    compatManager.cancel(notification.getTag(), id);
                    if (needToDismissSummary) {
                        compatManager.cancel(null, 9999);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns "" for null or empty input and upper-cases only the first character; for example
     * "samsung" becomes "Samsung".
     */
    private static String capitalizeFirst(String str) {
        if (str == null || str.length() == 0) {
            return "";
        } else {
            char first = str.charAt(0);
            if (Character.isUpperCase(first)) {
                return str;
            } else {
                return Character.toUpperCase(first) + str.substring(1);
            }
        }
    }

    /**
     * Colors only the first case-insensitive match of searchKey. The index comes from the
     * lower-cased text, and the bounds check keeps the span inside the original text in case
     * lower-casing changed its length.
     */
    public static SpannableString highlightFirstMatch(Context context, String text, String searchKey) {
        SpannableString span = new SpannableString(text);

        int highlightColor = ContextCompat.getColor(context, R.color.search_text_highlight_color);
        int idx = text.toLowerCase().indexOf(searchKey.toLowerCase());
        if ((idx > -1) && (idx + searchKey.length() <= text.length())) {
            span.setSpan(new ForegroundColorSpan(highlightColor), idx, idx + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    /**
     * 검색어와 일치하는 모든 부분을 강조한다. transBg 가 true 이면 배경색도 지정한다.
     */
    public static SpannableStringBuilder highlightAllMatches(Context context, String message, String searchKey, boolean transBg) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(message);

        if (searchKey == null || searchKey.isEmpty()) return spannable;

        int foregroundColor = ContextCompat.getColor(context, R.color.search_text_fg);
        int backgroundColor = ContextCompat.getColor(context, R.color.search_text_bg);

        String str = message.toLowerCase();
        String key = searchKey.toLowerCase();

        ArrayList<MatchInfo> matchList = new ArrayList<MatchInfo>();
        // The next search starts just past the current match, so matches never overlap: "aaaa"
        // with key "aa" gives spans at 0–2 and 2–4, not also at 1–3.
        int idx = str.indexOf(key);
        while (idx > -1) {
            MatchInfo match = new MatchInfo();
            match.text = searchKey;
            match.start = idx;
            match.end = idx + searchKey.length();

            matchList.add(match);

            idx = str.indexOf(key, idx + searchKey.length());
        }
        if (matchList.size() > 0) {
            // Spans are then set from the last match backward; positions are fixed, as the text
            // itself is never changed.
            Collections.reverse(matchList);
        }

        for (MatchInfo match : matchList) {
            spannable.setSpan(new ForegroundColorSpan(foregroundColor), match.start, match.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), match.start, match.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (transBg) {
                spannable.setSpan(new BackgroundColorSpan(backgroundColor), match.start, match.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     *
     * @param activity 체크 결과를 받을 액티비티
     * @param storagePermissionStatic 스토리지 권한 (안드로이드 13+/안드로이드 10~12/안드로이드 10 미만 등 상황마다 다 달라서 권한명으로 구분하기 어려움)
     * @param message 이 권한이 필요한 이유를 검사할 때 사용자에게 보여주기 위해 사용
     * @param requestCode 권한에 부여할 요청 코드
     * @return 권한이 없으면 false 리턴 (권한을 얻는 것은 비동기로 진행)
     */
    public static boolean checkStoragePermission(Activity activity, String storagePermissionStatic, String message, final int requestCode) {
        // Granted if any of three checks passes: the given permission on Android 13+, the partial
        // selected-media grant on API 34+, or READ_EXTERNAL_STORAGE on any version. Below Android
        // 13 the given permission is never checked here directly.
        boolean isGranted = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, storagePermissionStatic) == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
        }
        if (!isGranted && Build.VERSION.SDK_INT >= 34){
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED){
                isGranted = true;
            }
        }
        if (!isGranted && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isGranted = true;
        }

        if (!isGranted) {
            // 권한 요청은 비동기로 진행된다.
            requestStoragePermission(activity, storagePermissionStatic, message, requestCode);
        }
        return isGranted;
    }

    public static boolean requestStoragePermission(Activity activity, String storagePermissionStatic, String message, final int requestCode) {
        // Always asks to show the settings dialog when the permission was denied permanently, and
        // passes no login callback.
        return requestPermissionWithRationale(activity, storagePermissionStatic, message, requestCode, true, null);
    }

    /**
     * 권한이 없는 경우 권한을 요청하거나, 영구 거부 상태이면 안내 창을 보여줌
     *
     * @param showRationaleIfDenied : true 인 경우 영구 거부 상태에서 안내 창을 띄워준다
     * @return 권한이 있거나 아무 요청도 하지 않은 경우 true
     */
    public static boolean requestPermissionWithRationale(Activity activity, String permission, String message, final int requestCode, boolean showRationaleIfDenied, LoginPermissionCallback loginPermissionListener) {
        // Already-granted permissions skip everything and return true.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            boolean isDeniedPermanently = false;
            Account account = Account.getInstance(activity);
            // Maps the permission to the permanent-denial flag kept on Account; any permission not
            // listed stays false, so it is always requested directly.
            switch (permission) {
                case Manifest.permission.CAMERA:
                    isDeniedPermanently = account.isDeniedPermissionCamera();
                    break;

                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    isDeniedPermanently = account.isDeniedPermissionWrite();
                    break;

                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.READ_MEDIA_IMAGES:
                case Manifest.permission.READ_MEDIA_AUDIO:
                case Manifest.permission.READ_MEDIA_VIDEO:
                    isDeniedPermanently = account.isDeniedPermissionRead();
                    break;

                case "android.permission.POST_NOTIFICATIONS":
                    isDeniedPermanently = account.isDeniedPermissionAlarm();
                    break;
            }

            // 설명이 필요하거나 영구 거부 상태가 아니면 바로 권한을 요청한다
            if (activity.shouldShowRequestPermissionRationale(permission) || !isDeniedPermanently) {
                // 안물었다가 + 이부분 들어오면 팝업이 뜸
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                // The result arrives later through the Activity's onRequestPermissionsResult, so
                // false here means only that a request is pending.
                return false;
            }
            // Reached only when the permission is recorded as permanently denied and the system
            // offers no rationale. The dialog's OK goes to settings and its Cancel asks for the
            // permission again.
            if (showRationaleIfDenied) {
                Utility.showConfirmDialog(activity, activity.getString(R.string.dialog_permission_permanently, message), R.string.ok, new PermissionSettingsClickListener(loginPermissionListener, activity),
                        new PermissionRequestClickListener(requestCode, activity, permission));
                return false;
            }
        }

        // Also returned when the permission is missing but permanently denied and
        // showRationaleIfDenied is false, since nothing was requested.
        return true;
    }

    /**
     * Divides by 1024 at least once, so results start at KB; division stops once the value is 1024
     * or less, or at TB. For example 1536 gives 1.5 KB ("1.5KB") and 3,000,000 gives 2929.7 KB,
     * then 2.86 MB ("2.9MB"). Zero is special-cased as "0MB", and the decimal separator follows
     * the default locale.
     */
    public static String formatFileSize(long size) {
        if (size == 0) {
            return "0MB";
        }

        float result = new Float(size);

        int unit = 0;
        do {
            result /= 1024.0f;
            unit++;
        } while ((unit != 4) && (result > 1024));

        String unitString = "";
        switch (unit) {
            case 0: unitString = "B"; break;
            case 1: unitString = "KB"; break;
            case 2: unitString = "MB"; break;
            case 3: unitString = "GB"; break;
            case 4: unitString = "TB"; break;
        }

        return String.format("%.1f%s", result, unitString);
    }

    public static Date parseIsoDate(String s) throws ParseException {
        if (s == null || s.isEmpty()) throw new ParseException("Empty string", 0);

        StringBuilder dateScheme = new StringBuilder("yyyy-MM-dd");
        int timeOffset = 0;

        // Requires at least the 19 characters of a date, a separator and a time; length 19 also
        // makes charAt(10) and substring(19) safe below.
        if (s.length() < 19) {
            throw new ParseException("Time is needed.", 11);
        } else if (s.charAt(10) == 'T') {
            dateScheme.append("'T'HH:mm:ss");
            timeOffset = 19;
        } else if (s.charAt(10) == ' ') {
            dateScheme.append(" HH:mm:ss");
            timeOffset = 19;
        } else {
            throw new ParseException("Wrong separator", 10);
        }

        // An optional ".ddd" fraction right after the seconds is taken as milliseconds and moves
        // the start of the zone suffix from 19 to 23.
        if (s.substring(19).length() >= 4 && Pattern.matches("[.]\\d{3}", s.substring(19, 23))) {
            dateScheme.append(".SSS");
            timeOffset = 23;
        }

        // Whatever remains must be one zone form. Empty parses in the local zone; "Z", "+09" and
        // "+0900" use X; "+09:00" uses XXX; three upper-case letters use Z. Anything else is
        // rejected with the suffix's offset.
        String timeZoneExp = s.substring(timeOffset);
        if (timeZoneExp.equals("")) {
            // 로컬 타임존
        } else if (timeZoneExp.equals("Z")) {
            dateScheme.append("X");
        } else if (Pattern.matches("[+|-]\\d{2}", timeZoneExp)) {
            dateScheme.append("X");
        } else if (Pattern.matches("[+|-]\\d{4}", timeZoneExp)) {
            dateScheme.append("X");
        } else if (Pattern.matches("[+|-]\\d{2}[:]\\d{2}", timeZoneExp)) {
            dateScheme.append("XXX");
        } else if (Pattern.matches("[A-Z]{3}", timeZoneExp)) {
            dateScheme.append("Z");
        } else {
            throw new ParseException("Wrong timezone", timeOffset);
        }

        // The pattern is built to match this exact input, so SimpleDateFormat.parse still throws
        // ParseException if a field is out of shape.
        SimpleDateFormat format = new SimpleDateFormat(dateScheme.toString());

        return format.parse(s);
    }

    /**
     * Deletes children before their directory, as File.delete fails on a non-empty directory; the
     * results of the individual deletes are ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteRecursively(f);
            }
        }
        file.delete();
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates toward zero; for example 10 dp at density
        // 2.75 gives 27 px.
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * For counts above 1 keeps only the text before the first comma and appends the target_count
     * string formatted with the count; for example "A,B,C" with 3 gives "A" plus that suffix. A
     * count of 1 or less returns labels unchanged.
     */
    public static String formatNameWithCount(int count, Context context, String labels) {
        StringBuffer name = new StringBuffer();
        if (count > 1) {
            int index = labels.indexOf(',');
            if (index < 0) {
                name.append(labels);
            } else {
                name.append(labels.substring(0, index));
            }
            name.append(String.format(context.getString(R.string.target_count), count));
        } else {
            name.append(labels);
        }
        return name.toString();
    }

    /**
     * @return 음수 생성을 방지하기 위해서 항상 양수를 리턴
     */
    public static Long generateLongId() {
        try {
            UUID uuid = UUID.randomUUID();
            byte[] bytes = new byte[16];
            ByteBuffer bb = ByteBuffer.wrap(bytes);

            bb.putLong(uuid.getLeastSignificantBits());
            bb.putLong(uuid.getMostSignificantBits());

            // The least-significant half is written first and the most-significant half last, and
            // BigInteger.longValue keeps only the low 64 bits, so the result is the UUID's
            // most-significant half with its sign bit masked off, in 0..Long.MAX_VALUE. Any
            // exception gives null.
            return (new BigInteger(bb.array())).longValue() & 0x7fffffffffffffffL;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive, so the manufacturer is prepended unless the model
        // already starts with it exactly.
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    /**
     * Returns the id saved on Account when there is one; UUID.fromString throws
     * IllegalArgumentException if the saved text is not a UUID.
     */
    public static String getDeviceUuid(Context context) {
        Account account = Account.getInstance(context);
        String deviceId = account.getUniqueId();

        UUID uuid;
        if (deviceId != null) {
            uuid = UUID.fromString(deviceId);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {

                // A name-based UUID from ANDROID_ID gives the same value each time for that device
                // and app; for the one listed value a random UUID is used instead.
                if (!"9774d56d682e549c".equals(androidId)) {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                } else {
                    uuid = UUID.randomUUID();
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

            // Save this uuid for next use
            account.setUniqueId(uuid.toString());
            account.savePreferences(context);
        }

        return uuid.toString();
    }

    /**
     * Picks the permission name for reading images by version: READ_MEDIA_IMAGES from Android 13,
     * READ_EXTERNAL_STORAGE below.
     */
    public static String getMediaImagePermission(){
        String storagePermission = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            storagePermission = Manifest.permission.READ_MEDIA_IMAGES;
        }else {
            storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return storagePermission;
    }

    public static int getAbsoluteLeft(View myView) {
        // Adds each ancestor's left offset until it reaches the child of the root view; scroll
        // offsets and translations are not taken into account.
        if (myView.getParent() == myView.getRootView()) {
            return myView.getLeft();
        }
        else {
            return myView.getLeft() + getAbsoluteLeft((View) myView.getParent());
        }
    }

    /** The one caller passes null as its view goes; no listener is kept here, so none is removed. */
    public static void setKeyboardListener(Activity activity, SoftKeyboardWatcher.SoftKeyboardStateListener listener) {
    }

    /**
     * With a null view, falls back to the Activity's focused view; if nothing has focus the
     * keyboard is left as it is.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        if (view == null) return;

        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static long generateTimestampId() {
        // Current time in milliseconds plus a random 0–999, so two calls within one second can
        // return the same value.
        return System.currentTimeMillis() + (int)(Math.random() * 1000);
    }

    /** The whole file; null when it cannot be read. */
    public static byte[] readFileBytes(String path) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, ending the loop; the input stream is closed by
            // try-with-resources even when an IOException is caught.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        // False when the file is missing, is a non-empty directory or cannot be deleted.
        return new File(path).delete();
    }

    public static void notifyChatMessage(Context context, Message message) {
        // Passes messageNo 0, so only the room-alarm path applies, and system messages are dropped
        // by the first check.
        showChatNotification(context, message.isSystemMsg(), message.getRoomSeq(), message.getMsgSeq(), 0, message.getName(), message.getMessage());
    }

    /**
     * One builder shared by all postNotification calls; it keeps values between calls, so any
     * field added there must be set on every call. Its constructor channel is the first caller's
     * and is overridden by setChannelId each time.
     */
    private static NotificationCompat.Builder cachedNotificationBuilder = null;
    /**
     * Posts the group summary first when notifications are allowed, then the entry itself on the
     * shared builder. An id of 0 takes the next counter id, and a nonzero timestamp is written
     * into tickerText for cancelNotification.
     */
    private static void postNotification(Context context, String channelId, int id, long timestamp, PendingIntent pendingIntent, String title, String message) {

        boolean areNotificationsEnabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();

            if (areNotificationsEnabled) {
                // 그룹 요약 Notification(9999)을 띄운다
                int sdkVersion = Build.VERSION.SDK_INT;

                Intent intent = new Intent(context, DecisionStartScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The summary gets its own time-based request code and always opens the start
                // screen, independent of the entry's PendingIntent.
                PendingIntent activity = PendingIntent.getActivity(context, (int)(System.currentTimeMillis() % Integer.MAX_VALUE), intent, (sdkVersion > 30 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));

                Notification notification;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setContentIntent(activity);
                builder.setGroup(NOTIFICATION_GROUP);
                builder.setGroupSummary(true);
                builder.setSmallIcon(R.drawable.ic_notification_logo);
                builder.setDefaults(Notification.DEFAULT_LIGHTS);
                notification = builder.build();

                // Posted again on each call under the same fixed id 9999, so there is one summary
                // per app that cancelNotification can remove.
                notificationManagerCompat.notify(9999, notification);
            }
        }

        NotificationCompat.Builder builder;
        int sdkVersion = Build.VERSION.SDK_INT;

        if (cachedNotificationBuilder == null) {
            if (sdkVersion >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(context, channelId);
            } else {
                builder = new NotificationCompat.Builder(context, (String) null);
                // Before channels existed, priority controlled heads-up display; on Android O and
                // later the channel's importance decides instead.
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            }

            cachedNotificationBuilder = builder;
        }

        builder = cachedNotificationBuilder;
        builder.setChannelId(channelId);
        builder.setSmallIcon(R.drawable.ic_notification_logo);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setContentIntent(pendingIntent);
        builder.setGroup(NOTIFICATION_GROUP);
        builder.setWhen(System.currentTimeMillis());

        if (channelId.equals("download_alarm_channel")) {
            // Only downloads get a readable ticker; it is set before build, while the numeric
            // timestamp below overwrites tickerText afterwards when timestamp is nonzero.
            builder.setTicker(context.getString(R.string.message_download_completed_, title));
        }

        Notification notification = builder.build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;     // 터치하면 자동으로 지워지도록 한다

        // cancelNotification 에서 비교할 값을 tickerText 에 저장한다
        if (timestamp != 0) {
            notification.tickerText = String.valueOf(timestamp);
        }

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (id != 0) {
            manager.notify(id, notification);
        } else {
            manager.notify(nextNotificationId++, notification);
        }
    }

    /**
     * Carries the id a progress notification was posted under, so the caller can later update or
     * cancel it.
     */
    public static class NotificationInfo {
        int notificationId;

        NotificationInfo(int id) {
            notificationId = id;
        }

        public final int getNotificationId() {
            return notificationId;
        }
    }

    public interface OnCheckSelfPermissionListener {
        void onPermissionChecked();
    }

    /**
     * Posts an ongoing, indeterminate progress notification that the user cannot swipe away,
     * outside the chat group and without a summary. It takes the current counter value as its id,
     * and the returned info holds that same value, because the increment happens after it is read.
     */
    public static NotificationInfo showDownloadProgressNotification(FragmentActivity context, String filename) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download_alarm_channel");

        builder.setSmallIcon(R.drawable.ic_notification_logo);
        builder.setContentTitle(context.getString(R.string.message_download_progress));
        builder.setContentText(filename);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setProgress(0, 0, true);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        Notification notification = builder.build();
        int id = nextNotificationId;
        notificationManagerCompat.notify(id, notification);
        return new NotificationInfo(nextNotificationId++);
    }
}
