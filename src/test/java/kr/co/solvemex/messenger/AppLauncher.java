package kr.co.solvemex.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.co.solvemex.messenger.controller.WebSocketController;
import stubserver.StubServer;

/** Starts the app the way the launcher does, against the stub server on this machine. */
final class AppLauncher {
    private AppLauncher() {
    }

    /** Starts the stub server and points the app's hosts at it (the server_host / socket_host setting). */
    static void startStubServer() throws Exception {
        int[] ports = StubServer.start(0, 0);
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        System.setProperty("server_host", "http://" + loopback + ":" + ports[0]);
        System.setProperty("socket_host", "ws://" + loopback + ":" + ports[1]);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** Stops the stub and drops the app's singletons, as a fresh process would have none. */
    static void stopStubServer() throws Exception {
        WebSocketController.getInstance(RuntimeEnvironment.getApplication()).disconnect();
        StubServer.stop();
        for (String name : new String[]{"Account", "controller.NetworkController", "controller.WebSocketController",
                "database.LocalStore", "database.DatabaseHelper", "repository.RepositoryContainer",
                "room_database.AppDatabase", "models.OnlineUserInfo", "models.OrgSetting"}) {
            Field field = Class.forName("kr.co.solvemex.messenger." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field rooms = Class.forName("kr.co.solvemex.messenger.models.RoomList").getDeclaredField("mIns");
        rooms.setAccessible(true);
        rooms.set(null, null);
    }

    static Activity launch() throws ClassNotFoundException {
        return launchController().get();
    }

    static ActivityController<Activity> launchController() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        main.setClassName(context, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(launcher, main).setup();
    }

    /** Logs the user in through the login screen and returns the main screen it opens. */
    static Activity loginAs(String id, String password) throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.id_input)).setText(id);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        tap(login.findViewById(R.id.port_login_btn));
        if (!waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null)) {
            throw new AssertionError("login did not open the main screen");
        }
        return follow(login);
    }

    /** The controller of the activity that follow started last, for a test that recreates it. */
    static ActivityController<Activity> followed;

    /** Starts the activity that the given one asked for last, as the system would. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        @SuppressWarnings("unchecked")
        Class<Activity> target = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        followed = Robolectric.buildActivity(target, next).setup();
        return followed.get();
    }

    /** Taps the view as a user would: once it is shown on the screen. */
    static void tap(View view) {
        shown(view::isShown, view);
        view.performClick();
    }

    /** Taps the row at this position of the list as a user would: once it is shown on the screen. */
    static void tapRow(AdapterView<?> list, int position) {
        shown(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null
                && list.getChildAt(position - list.getFirstVisiblePosition()).isShown(), "row " + position + " of " + list);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    private static void shown(BooleanSupplier shown, Object what) {
        try {
            if (!shown.getAsBoolean() && !waitUntil(shown)) {
                throw new AssertionError("not shown: " + what);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper while the app's network threads work, until the condition holds (20 s at most). */
    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
