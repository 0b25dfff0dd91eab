/*
 * Sets up the process when it starts and offers static helpers used elsewhere. onCreate starts
 * Firebase and builds the repositories and the local store. On Android O and later it replaces old
 * notification channels. It then registers a network callback that reconnects the WebSocket when a
 * network becomes active. A random 25-character token is built once in the static initializer;
 * getRandomToken returns it and getTokenDigest returns its SHA-256 hash.
 */
package kr.co.solvemex.messenger;

import helpers.ReceiverClickListener;

import android.app.Application;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import util.AlphanumericFilter;
import app.util.StringBuilderAppender;
import app.util.StringBuilderCodePointAppender;
import app.util.StringBuilderSupplier;

import com.google.firebase.FirebaseApp;

import kr.co.solvemex.android.common.NetworkUtils;
import kr.co.solvemex.messenger.activities.LoginActivity;
import kr.co.solvemex.messenger.controller.WebSocketController;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.repository.RepositoryContainer;

public class SolvemexApp extends Application {

    /**
     * Passed as the flags to getPackageInfo, so no optional package details are asked for.
     */
    public static final int DEFAULT_FLAG = 0;

    /** 버전 코드 Return, 패키지 정보를 찾지 못하면 0 */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), DEFAULT_FLAG);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Callers always get false.
     */
    public static boolean isDebugMode() {
        return false;
    }

    /**
     * Passes on the answer from NetworkUtils; if that check throws, the network is assumed to be
     * up and true is returned.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            return NetworkUtils.isNetworkConnected(context);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Assigned once per process by the static initializer below and not changed afterwards;
     * getRandomToken and getTokenDigest both read it.
     */
    private static String randomToken;

    // 25자리 영숫자 랜덤 토큰 생성
    static {
        // Below Android N the token is built with plain loops. The list holds A–Z, a–z and 0–9, 62
        // symbols, and each of the 25 picks is SecureRandom.nextInt(62). An index of 0 gives 'A'
        // and 61 gives '9'.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            List<Character> alphabet = new ArrayList<>();
            for(int i = 65; i < 91; i++) {
                alphabet.add((char)i);
            }
            for(int i = 97; i < 123; i++) {
                alphabet.add((char)i);
            }
            for(int i = 48; i < 58; i++) {
                alphabet.add((char)i);
            }
            Random r = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 25; i++) {
                sb.append(alphabet.get(r.nextInt(alphabet.size())));
            }
            randomToken = sb.toString();
        } else {
            // From N on, the same length comes from a stream. Values from
            // ReceiverClickListener.randomInts are kept where AlphanumericFilter passes them, and
            // the stream stops after 25 of those. The collected builder's text becomes the token.
            randomToken = ReceiverClickListener.randomInts(new SecureRandom()).filter(new AlphanumericFilter()).limit(25).collect(new StringBuilderSupplier(), new StringBuilderCodePointAppender(), new StringBuilderAppender())
                    .toString();
        }
    }

    public static void doNothing() {}
    public static void setScreenOn(boolean tf) {}
    /**
     * Told by NetworkChangeReceiver. A network that comes back reconnects the socket of a logged-in
     * account, as the network callback in onCreate does.
     */
    public static void setNetworkConnected(Context context, boolean connected) {
        Account account = Account.getInstance(context);
        // Only a reconnect is handled here: a false flag, or an account that still needs login,
        // leaves the socket alone.
        if (connected && !account.isLoginRequired()) {
            WebSocketController.getInstance(context).connect(account);
        }
    }
    public static String getTokenDigest() {
        byte[] digest = null;
        try {
            // SHA-256 gives 32 bytes. URL-safe Base64 without padding turns them into 43
            // characters, since 32 bytes hold 256 bits and each character carries 6.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            digest = md.digest(randomToken.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // no doing anything.
        }
        // Without NO_WRAP the encoder ends its output with a newline; trim strips it so the digest
        // is one unbroken string.
        return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING).trim();
    }
    public static String getRandomToken() {
        return randomToken;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // FirebaseMessaging.getInstance (LoginActivity) needs the default FirebaseApp; where the
        // init provider has already made it, this returns that one.
        FirebaseApp.initializeApp(this);

        // The app's code cache directory is marked read-only at each start.
        getCodeCacheDir().setReadOnly();

        // RepositoryContainer is set up before LocalStore. The instance returned by
        // LocalStore.getInstance is discarded, so that call only has the store built during
        // start-up.
        RepositoryContainer.init(this);
        LocalStore.getInstance(this);

        // NotificationChannel and these NotificationManager calls exist only from Android O (API
        // 26); older versions skip all channel work.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The push channel id is a stored int turned into text; with no saved value it is
            // "10000".
            String pushChannelId = String.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_push_alarm_channel", 10000));

            // 기존 푸시 알림 채널 삭제
            manager.deleteNotificationChannel("msg_push_alarm_1");
            manager.deleteNotificationChannel("msg_push_alarm_2");
            manager.deleteNotificationChannel("msg_push_alarm_3");
            manager.deleteNotificationChannel("msg_push_alarm_4");

            // 푸시 노티 채널
            if (manager.getNotificationChannel(pushChannelId) == null) {
                // Created only when no channel has this id, so on later starts an existing channel
                // keeps whatever settings it has.
                NotificationChannel notiChannel = new NotificationChannel(pushChannelId, "누리오피스 알림", NotificationManager.IMPORTANCE_HIGH);
                notiChannel.enableVibration(true);
                // The pattern alternates off and on times in milliseconds: wait 0, buzz 150, pause
                // 100, buzz 150, pause 300, buzz 200.
                notiChannel.setVibrationPattern(new long[]{0, 150, 100, 150, 300, 200});
                notiChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
                notiChannel.setShowBadge(true);
                notiChannel.setDescription("누리오피스 메신저 알림");
                manager.createNotificationChannel(notiChannel);
            }

            // 파일 다운로드 알림 채널
            // download_alarm 채널을 지워줌
            String defDownChannel = "download_alarm";
            manager.deleteNotificationChannel(defDownChannel);
            if (manager.getNotificationChannel("download_alarm_channel") == null) {
                // Files use low importance and no badge, so download notices are quieter than
                // message pushes.
                NotificationChannel channel = new NotificationChannel("download_alarm_channel", "파일", NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                channel.setDescription("파일 다운로드 알림");
                manager.createNotificationChannel(channel);
            }
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        // The request comes from an empty builder, and nothing here unregisters the callback, so
        // it stays for the rest of the process.
        connectivityManager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {
            /**
             * Called when the framework connects and has declared a new network ready for use.
             * This callback may be called more than once if the {@link Network} that is
             * satisfying the request changes.
             *
             * @param network The {@link Network} of the satisfying network.
             */
            @Override
            public void onAvailable(Network network) {
                // connected encodes the active network's transport: 1 Wi‑Fi, 0 cellular, 3
                // ethernet, 2 Bluetooth and 9 anything else. It is -1 when there is no active
                // network or no capabilities. Below, only whether it is non-negative matters.
                int connected = -1;
                // The callback's own network argument is not used; the check runs against
                // whichever network is active now.
                Network active = connectivityManager.getActiveNetwork();
                if (active != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(active);
                    if (capabilities != null) {
                        // The checks run in order, so a network with both Wi‑Fi and cellular
                        // transports counts as Wi‑Fi (1).
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {// if using wifi network
                            connected = 1;
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {// if using cellular network
                            connected = 0;
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {// if using ethernet(wired) network
                            connected = 3;
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {// if using bluetooth network
                            connected = 2;
                        } else {
                            // other transport
                            connected = 9;
                        }
                    }
                }
                if (connected >= 0) {

                    WebSocketController webSocketController = WebSocketController.getInstance(getApplicationContext());

                    if (webSocketController != null) {
                        String activityClsName = null;
                        ActivityManager am = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
                        // Only the first app task is looked at. With no tasks, or no top activity,
                        // the name stays null and no reconnect happens.
                        List<ActivityManager.AppTask> tasks = am.getAppTasks();
                        if (tasks != null) {
                            if (!tasks.isEmpty()) {
                                ActivityManager.AppTask topTask = tasks.get(0);
                                ComponentName topActivity = topTask.getTaskInfo().topActivity;
                                if (topActivity != null) {
                                    // activity found
                                    activityClsName = topActivity.getClassName();
                                }
                            }
                        }
                        // A reconnect is skipped while LoginActivity is on top, with class names
                        // compared ignoring case. The socket is therefore not reconnected from the
                        // login screen.
                        if (activityClsName != null && !LoginActivity.class.getName().equalsIgnoreCase(activityClsName)) {
                            webSocketController.connect(Account.getInstance(getApplicationContext()));
                        }
                    }
                }
            }

            /**
             * Called when a network disconnects or otherwise no longer satisfies this request or callback.
             *
             * @param network The {@link Network} lost.
             */
            @Override
            public void onLost(Network network) {
                // 네트워크가 다시 연결되면 onAvailable에서 소켓을 다시 연결하므로
                // onLost에서는 별도의 작업을 하지 않음
            }
        });
    }

}
