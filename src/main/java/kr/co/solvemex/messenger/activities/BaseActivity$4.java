package kr.co.solvemex.messenger.activities;

import android.widget.Toast;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.networks.WebService;

/**
 * On success this opens the login screen. On error it shows the encryption_failed toast.
 */
class BaseActivity$4 extends WebService.SolvemexNetworkListener {
	final BaseActivity activity;

	BaseActivity$4(BaseActivity activity) {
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
