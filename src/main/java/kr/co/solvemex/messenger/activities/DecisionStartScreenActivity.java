/*
 * Routes a launch to MainActivity with a room when the account has a non-empty socket id, or
 * otherwise to login for that room, then finishes at once.
 */
package kr.co.solvemex.messenger.activities;

import android.content.Intent;
import android.os.Bundle;

import kr.co.solvemex.messenger.Account;

public class DecisionStartScreenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		long roomSeq = -1;
		long messageNo = 0;
		String socketId = Account.getInstance(this).getSocketId();
		// Launched from recents, the extras are not read and the defaults -1 and 0 are passed;
		// otherwise room seq and message number come from the intent extras.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			if (socketId != null && !socketId.isEmpty()) {
				MainActivity.startWithRoom(this, roomSeq, messageNo);
			} else {
				LoginActivity.openLoginForRoom(this, roomSeq, messageNo);
			}
		} else {
			roomSeq = intent.getLongExtra("kr.co.solvemex.messenger.roomseq", -1);
			messageNo = intent.getLongExtra("kr.co.solvemex.messenger.messageno", 0);
			if (socketId != null && !socketId.isEmpty()) {
				MainActivity.startWithRoom(this, roomSeq, messageNo);
			} else {
				LoginActivity.openLoginForRoom(this, roomSeq, messageNo);
			}
		}

		finish();
	}

}
