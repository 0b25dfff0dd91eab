/*
 * Hosts ContactFragment in the content area and forwards socket notifications to it: user status
 * loads and changes, today messages and profile images go to the fragment, and a rejected session
 * refreshes the UI. The listener is added in onResume and removed in onPause, next to the base
 * class's own listener.
 */
package kr.co.solvemex.messenger.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.fragments.ContactFragment;

public class ContactActivity extends BaseActivity {
	ContactFragment contactFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation the fragment manager restores the fragment, and this field is looked up from it.
		if (savedInstanceState == null) {
			contactFragment = new ContactFragment();
			contactFragment.setArguments(getIntent().getExtras());
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, contactFragment);
			transaction.commit();
		} else {
			// Null if nothing was restored; the listener's null checks then drop updates.
			contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added after super.onResume, so both this listener and the base one receive updates while
		// the screen is in front.
		webSocketController.addListener(listener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webSocketController.removeListener(listener);
	}

	public NotificationListener listener = new NotificationListener() {

		@Override
		public void onUserStatusesLoaded() {
			if (contactFragment != null) {
				contactFragment.refreshTree();
			}
		}

		@Override
		public void onUserStatusChanged(long userSeq, String status) {
			if (contactFragment != null) {
				contactFragment.updateOnlineStatus(userSeq, status);
			}
		}

		@Override
		public void onTodayMessageChanged(long userSeq, String todayMessage) {
			if (contactFragment != null) {
				contactFragment.applyTodayMessage(userSeq, todayMessage);
			}
		}

		@Override
		public void onProfileImageChanged(long userSeq, String photoUrl) {
			if (contactFragment != null) {
				contactFragment.applyUserProfile(userSeq, photoUrl);
			}
		}

		@Override
		public void onSessionRejected() {
			ContactActivity.this.refreshUi();
		}
	};

}
