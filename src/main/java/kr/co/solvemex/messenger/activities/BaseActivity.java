/*
 * Base activity for the messenger screens, tying each screen's lifecycle to the shared
 * WebSocketController and Account. onCreate registers screen and locale receivers, creates the
 * dialog list and socket task manager, and applies the status bar and screen-capture flag;
 * onResume and onPause add and remove the notification listener and the connectivity receiver. The
 * static started and resumed flags are shared by every subclass. Because of them, onStop saves
 * preferences and disconnects only when no BaseActivity has resumed, and the next onStart reloads
 * the account, fetches the security policy and reconnects through checkAppVersion. Dialogs go
 * through addDialog and dismissDialog so onDestroy can dismiss any left showing.
 */
package kr.co.solvemex.messenger.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.controller.WebSocketController;
import kr.co.solvemex.messenger.fragments.BaseFragment;
import kr.co.solvemex.messenger.fragments.NoteWriteFragment;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.service.NetworkChangeReceiver;
import kr.co.solvemex.messenger.utils.SocketTaskManager;
import kr.co.solvemex.messenger.utils.Utility;

public class BaseActivity extends FragmentActivity {

	public static final int NO_REQUEST = 0;
	protected Account account;
	/**
	 * Raw list of the dialogs tracked for this activity; it is created in onCreate, so addDialog
	 * called before then drops the dialog, and onDestroy dismisses the ones still showing.
	 */
	protected LinkedList dialogs;
	private DialogDismissListener navigator;
	public SocketTaskManager socketTaskManager;
	protected NetworkController networkController;
	protected WebSocketController webSocketController;
	/**
	 * Static, so shared by all BaseActivity instances: set in onResume, cleared in onPause; since
	 * Android resumes the next activity before stopping the previous one, it is still true in the
	 * old activity's onStop during in-app navigation.
	 */
	private static boolean resumed;
	/**
	 * Static session flag set in onCreate and cleared by onStop when the app leaves the
	 * foreground; onStart restores the session only while it is false, and the screen-on handler
	 * reconnects only while it is true.
	 */
	private static boolean started;
	private ScreenActionReceiver screenReceiver;
	private LocaleChangedReceiver localeReceiver;
	private final NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

	/**
	 * Most recently created BaseActivity, which the locale receiver compares against the receiving
	 * context.
	 */
	private static BaseActivity topActivity;
	/**
	 * Maps user seq to its latest profile image URL, and a later update replaces the earlier one.
	 * It is null until the first update and again after clearProfileImageUrls, so getter callers
	 * must handle null.
	 */
	private static ConcurrentHashMap<Long, String> profileImageUrls;
	public static ConcurrentHashMap getProfileImageUrls() {
		return profileImageUrls;
	}
	/**
	 * Same buffering as profileImageUrls, for each user's today message; null until the first
	 * update and again after clearTodayMessages.
	 */
	private static ConcurrentHashMap<Long, String> todayMessages;
	public static ConcurrentHashMap getTodayMessages() {
		return todayMessages;
	}

	/**
	 * Empties and drops the map so the next update creates a fresh one; a no-op when it is already
	 * null.
	 */
	public static void clearProfileImageUrls(){
		if (profileImageUrls == null) {
			return;
		}
		profileImageUrls.clear();
		profileImageUrls = null;
	}

	public static void clearTodayMessages(){
		if (todayMessages == null) {
			return;
		}
		todayMessages.clear();
		todayMessages = null;
	}

	/**
	 * Tracked dialogs can be dismissed by dismissDialog and onDestroy; the dialog is shown here
	 * only when showDialog is true.
	 */
	public final void addDialog(AlertDialog alertDialog, boolean showDialog) {
		if (dialogs == null) {
			return;
		}
		dialogs.add(alertDialog);
		if (showDialog) {
			alertDialog.show();
		}
	}

	/**
	 * Adds the fragment to the sub-fragment container with a fade and a back-stack entry named
	 * after its class, unless a fragment of the same class is already in the manager, in which
	 * case the new instance is dropped, so at most one instance per class is added here.
	 */
	public final void showFragment(BaseFragment fragment) {
		boolean foundFragment = false;
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f.getClass().getName().equals(fragment.getClass().getName())) {
				foundFragment = true;
				break;
			}
		}
		if (!foundFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.sub_fragment_stack_container, fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.addToBackStack(fragment.getClass().getName());
			transaction.commit();
		}
	}

	/**
	 * Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR selects light status-bar icons, for a dark bar.
	 */
	static void setSystemUiLayout(View decorView) {
		decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	/**
	 * Posts the update to the UI thread, so it can be called from any thread, as the listener
	 * callbacks do.
	 */
	protected final void refreshUi() {
		runOnUiThread(new UiUpdateRunnable(4, this));
	}

	/**
	 * Linear scan by fully qualified class name; returns the first match in the manager's order,
	 * or null if none matches.
	 */
	public final Fragment findFragmentByClassName(String cls) {
		Fragment f;
		for (Iterator iter = getSupportFragmentManager().getFragments().iterator(); iter.hasNext();) {
			f = (Fragment) iter.next();
			if (f.getClass().getName().equals(cls)) {
				return f;
			}
		}
		return null;
	}

	public final DialogDismissListener getNavigator() {
		return navigator;
	}

	/**
	 * Hook for subclasses, called by onRequestPermissionsResult with the request code when the
	 * first permission in the result is granted.
	 */
	public void onPermissionGranted(int requestCode) {
	}

	/**
	 * The account's capture setting decides: allowed clears FLAG_SECURE, otherwise it is set,
	 * which blocks screenshots and blanks the window in the recents list; this runs in onCreate
	 * and again when the security policy arrives.
	 */
	static void applyScreenCaptureFlag(BaseActivity activity) {
		if (activity.account.isScreenCapture()) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}


	/**
	 * Profile images and today messages are buffered in the static maps only while the listening
	 * activity is not MainActivity.
	 */
	public NotificationListener notificationListener = new NotificationListener() {

		@Override
		public void onProfileImageChanged(long userSeq, String photoUrl) {
			if (BaseActivity.this instanceof MainActivity) {
				return;
			}
			// Created on demand because the clear methods set the map back to null.
			if (profileImageUrls == null) {
				profileImageUrls = new ConcurrentHashMap<>();
			}
			profileImageUrls.put(userSeq, photoUrl);
		}

		@Override
		public void onTodayMessageChanged(long userSeq, String todayMessage) {
			if (BaseActivity.this instanceof MainActivity) {
				return;
			}
			if (todayMessages == null) {
				todayMessages = new ConcurrentHashMap<>();
			}
			todayMessages.put(userSeq, todayMessage);
		}

		@Override
		public void onSessionRejected() {
			// A rejected session triggers only a UI refresh here.
			refreshUi();
		}
	};

	/**
	 * On a locale change, the activity whose context is the current topActivity sends the task to
	 * the back, finishes and kills the process, so the next launch starts a fresh process; any
	 * other activity only finishes.
	 */
	private class LocaleChangedReceiver extends BroadcastReceiver {
		LocaleChangedReceiver() { }

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
				BaseActivity activity = BaseActivity.this;
				if (topActivity != null && topActivity.equals(context)) {
					activity.moveTaskToBack(true);
					activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					activity.finish();
				}
			}
		}
	}

	/**
	 * Screen off saves the account and disconnects the socket regardless of started; screen on
	 * reloads the account and reconnects through checkAppVersion only while started is true, so an
	 * app in the background stays disconnected until onStart.
	 */
	public class ScreenActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				BaseActivity activity = BaseActivity.this;
				if (activity.account != null) {
					activity.account.savePreferences(activity);
				}
				if (activity.webSocketController != null) {
					activity.webSocketController.disconnect();
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				if (started) {
					BaseActivity activity = BaseActivity.this;
					activity.account = Account.getInstance(activity);
					activity.account.loadPreferences(activity);
					BaseActivity.checkAppVersion(activity);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

		screenReceiver = new ScreenActionReceiver();
		// On API 33 and above the overload taking a receiver flag is used.
		if (Build.VERSION.SDK_INT >= 33){
			registerReceiver(screenReceiver, screenFilter, Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
		} else {
			registerReceiver(screenReceiver, screenFilter);
		}
		if (dialogs == null) {
			dialogs = new LinkedList();
		}
		if (navigator == null) {
			navigator = new DialogDismissListener(this, 2);
		}
		webSocketController = WebSocketController.getInstance(this);
		networkController = NetworkController.getInstance(this);
		socketTaskManager = new SocketTaskManager(webSocketController);
		// Marks the session live, so the onStart that follows this onCreate skips its restore
		// branch.
		started = true;

		localeReceiver = new LocaleChangedReceiver();
		if (Build.VERSION.SDK_INT >= 33){
			registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED), Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
		} else {
			registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
		}

		// The account must be set before applyScreenCaptureFlag, which reads it.
		account = Account.getInstance(this);
		BaseActivity.applyScreenCaptureFlag(this);
		topActivity = this;

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
		View decorView = getWindow().getDecorView();
		int systemUiVisibility = decorView.getSystemUiVisibility();
		// Setting SYSTEM_UI_FLAG_LIGHT_STATUS_BAR selects dark status-bar icons, readable on the
		// white bar.
		systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		decorView.setSystemUiVisibility(systemUiVisibility);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
		if (localeReceiver != null) {
			unregisterReceiver(localeReceiver);
		}
		// Dismisses tracked dialogs still showing, so none stays attached to the destroyed window.
		Iterator iter = this.dialogs.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			if (next != null && ((Dialog) next).isShowing()) {
				((Dialog) next).dismiss();
			}
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] paramArrayOfString, int[] grandResults) {
		super.onRequestPermissionsResult(requestCode, paramArrayOfString, grandResults);
		// An empty result means the request was interrupted, and nothing is recorded.
		if (grandResults.length == 0) {
			return;
		}
		// Only the first permission's result is checked; a denial sets the camera flag for code
		// 11, write for 14, and read for 12, 13 and 20, and other codes record nothing.
		int grandResult = grandResults[0];
		if (grandResult == PackageManager.PERMISSION_GRANTED) {
			onPermissionGranted(requestCode);
		} else {
			switch (requestCode) {
				case 11:
					account.setIsDeniedPermissionCamera(true);
					break;
				case 14:
					account.setIsDeniedPermissionWrite(true);
					break;
				case 12:
				case 13:
				case 20:
					account.setIsDeniedPermissionRead(true);
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// The listener and receiver added here are removed in onPause; the pair must stay matched,
		// since unregisterReceiver throws for a receiver that is not registered.
		webSocketController.addListener(notificationListener);
		// Since Android 7 CONNECTIVITY_CHANGE reaches only receivers registered at run time; the
		// activity in front hears it, as it hears the socket.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The server's security policy: file download and screen capture. */
	final WebService.SolvemexNetworkListener securityPolicyListener = new WebService.SolvemexNetworkListener() {
		@Override
		public HashMap<String, String> createHeaders() {
			HashMap<String, String> headers = new HashMap<>();
			WebService.addAuthHeaders(BaseActivity.this, headers);
			return headers;
		}

		@Override
		public void onSuccess(String result) {
			try {
				// A missing key leaves that permission on, e.g.
				// {"data":{"allow_screen_capture":false}} sets file download true and capture
				// false, and the window then gets FLAG_SECURE; malformed JSON or a missing data
				// object leaves the account unchanged.
				JSONObject json = new JSONObject(result).optJSONObject("data");
				if (json == null) {
					return;
				}
				account.setIsFileDownload(json.optBoolean("allow_file_download", true));
				account.setIsScreenCapture(json.optBoolean("allow_screen_capture", true));
				BaseActivity.applyScreenCaptureFlag(BaseActivity.this);
			} catch (JSONException ignore) {
			}
		}

		@Override
		public void onError(int statusCode, String errors) {

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		if (!started) {
			account = Account.getInstance(this);
			account.loadPreferences(this);

			// The policy arrives asynchronously and securityPolicyListener applies it on success.
			networkController.getMemoInfo(securityPolicyListener);

			started = true;
			BaseActivity.checkAppVersion(this);
		}
	}

	/**
	 * Requests the version info and, without waiting for the reply, connects the socket with the
	 * activity's current account; on the reply, a min_appversion above the installed version code
	 * (e.g. 120 against 115) shows a message dialog with the server's version name, while a
	 * malformed reply or an error is ignored.
	 */
	static void checkAppVersion(final BaseActivity activity) {
		WebService.get(WebService.getVersionUrl(), new WebService.SolvemexNetworkListener() {

			@Override
			public void onSuccess(String resultStr) {
				String newVersionName = null;
				int minAppVersion;
				int versionCode = SolvemexApp.getVersionCode(activity);
				try {
					JSONObject res = new JSONObject(resultStr);
					newVersionName = res.getString("version");
					minAppVersion = res.getInt("min_appversion");
					if (minAppVersion > versionCode) {
						Utility.showMessageDialog(activity, newVersionName);
					}
				} catch (JSONException e) {
					e.getMessage();
				}
			}

			@Override
			public void onError(int statusCode, String errors) {

			}
		});
		if (activity.webSocketController != null) {
			activity.webSocketController.connect(activity.account);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// isFinishing excludes screens being closed, and resumed excludes in-app navigation, where
		// the next activity has already resumed; only when the whole app goes to the background
		// are preferences saved, started cleared and the socket disconnected.
		if (!isFinishing() && !resumed) {
			if (account != null) {
				account.savePreferences(this);
			}
			started = false;
			if (webSocketController != null) {
				webSocketController.disconnect();
			}
		}
	}

	/**
	 * Returns false when the dialog or the list is null, true when the dialog is not tracked and
	 * nothing is dismissed, and otherwise the result of removing it after dismissing it.
	 */
	public final boolean dismissDialog(DialogInterface dialog) {
		boolean returnType = true;
		if (dialog != null && dialogs != null) {
			if (dialogs.contains(dialog)) {
				dialog.dismiss();
				returnType = dialogs.remove(dialog);
			}
		} else {
			returnType = false;
		}
		return returnType;
	}

	@Override
	public void onBackPressed() {
		// When the visible sub-fragment is a NoteWriteFragment, confirmDiscardDraft decides: a
		// false result consumes the back press.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.sub_fragment_stack_container);
		if (currentFragment != null
				&& currentFragment instanceof NoteWriteFragment
				&& !((NoteWriteFragment) currentFragment).confirmDiscardDraft()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		webSocketController.removeListener(notificationListener);
		unregisterReceiver(networkReceiver);
	}

	/**
	 * Network listener bound to an activity: success opens the login screen through LoginActivity,
	 * and an error shows a short toast with the encryption_failed string.
	 */
	static class PushUnregisterListener extends WebService.SolvemexNetworkListener {
		final BaseActivity activity;

		PushUnregisterListener(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onError(int statusCode, String errors) {
			Toast.makeText(this.activity, R.string.encryption_failed, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(String result) {

			LoginActivity.startLoginActivity(this.activity);
		}
	}
}
