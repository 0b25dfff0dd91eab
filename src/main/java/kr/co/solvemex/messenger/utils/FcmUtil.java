/*
 * Gets the device's push-messaging registration token and keeps it in the Account with the app
 * version it was fetched under. getRegistrationId returns an empty string when Google Play
 * services are unavailable. Otherwise it reuses the stored id, unless the app version has changed,
 * in which case it requests a new token and saves it. deleteInstanceId removes the instance id and
 * only logs failures.
 */
package kr.co.solvemex.messenger.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;

public class FcmUtil extends FirebaseMessagingService {

	public static String getRegistrationId(Context context) {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int result = apiAvailability.isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
		if (result != ConnectionResult.SUCCESS) {
			return "";
		}

		Account account = Account.getInstance(context);
		// The login_check_too string works as a marker for "fetch a new token". For example, an id
		// registered under version 5 and read under version 6 becomes the marker.
		String registrationId = account.getAppVersionAtRegistered() != SolvemexApp.getVersionCode(context)? context.getString(R.string.login_check_too) : account.getRegistrationId();
		try {
			if (registrationId.equals(context.getString(R.string.login_check_too))) {
				// This is a blocking network call that throws IOException on failure, so callers
				// should run it off the main thread.
				registrationId = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM");
				int currentVersion = SolvemexApp.getVersionCode(context);
				account = Account.getInstance(context);
				account.setAppVersionAtRegistered(currentVersion);
				account.setRegistrationId(registrationId);
				account.savePreferences(context);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the method returns the marker and saves nothing, so the next call tries
			// the fetch again.
			registrationId = context.getString(R.string.login_check_too);
		}
		return registrationId;
	}

	public static void deleteInstanceId(Context context) {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int result = apiAvailability.isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
		if (result != ConnectionResult.SUCCESS) {
			return;
		}

		try {
			FirebaseInstanceId.getInstance().deleteInstanceId();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewToken(String s) {
		FirebaseInstanceId.getInstance().getToken();
	}
}
