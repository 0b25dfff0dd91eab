/*
 * Launches the app in a run that has su on the PATH and checks that the latest dialog shown
 * carries the rooted_device message.
 */
package kr.co.solvemex.messenger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Runs with an `su` on the PATH (the surefire execution `rooted-phone`): the app refuses to start. */
@RunWith(RobolectricTestRunner.class)
public class RootedPhoneTest {
    @Test
    public void rootedPhoneGetsTheRootDialogInsteadOfTheForm() throws Exception {
        // The dialog is taken from Robolectric's record of the latest one, and its message view
        // must match the launched activity's rooted_device string.
        Activity login = AppLauncher.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().equals(login.getString(R.string.rooted_device)));
    }
}
