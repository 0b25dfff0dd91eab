package kr.co.solvemex.messenger.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.fragments.ContactFragment;

/**
 * Hosts a ContactFragment and routes socket events to it, alongside the base class's listener.
 */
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
			contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		webSocketController.addListener(listener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webSocketController.removeListener(listener);
	}

	/**
	 * Each callback does nothing while contactFragment is null.
	 */
	public NotificationListener listener = new NotificationListener() {

		@Override
		public void onConnected() {
			if (contactFragment != null) {
				contactFragment.refreshTree();
			}
		}

		// Room callbacks carry contact updates here: entered updates online status, updated
		// applies today's message, exited applies the profile.
		@Override
		public void onRoomEntered(long roomseq, String message) {
			if (contactFragment != null) {
				contactFragment.updateOnlineStatus(roomseq, message);
			}
		}

		@Override
		public void onTodayMessageChanged(long roomseq, String subject) {
			if (contactFragment != null) {
				contactFragment.applyTodayMessage(roomseq, subject);
			}
		}

		@Override
		public void onRoomExited(long roomseq, String message) {
			if (contactFragment != null) {
				contactFragment.applyUserProfile(roomseq, message);
			}
		}

		@Override
		public void onSyncFinished() {
			ContactActivity.this.refreshUi();
		}
	};

}
