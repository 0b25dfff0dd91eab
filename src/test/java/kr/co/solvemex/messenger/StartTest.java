/*
 * Starts the app under Robolectric and checks that its first screen is a login form: the
 * application class is SolvemexApp, the id, password and login controls are shown, no dialog is
 * open and the OTP area is hidden.
 */
package kr.co.solvemex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Activity login = AppLauncher.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SolvemexApp);
        for (int id : new int[]{R.id.id_input, R.id.password_input, R.id.port_login_btn}) {
            View view = login.findViewById(id);
            // isShown is true only when the view and every one of its ancestors are visible and it
            // is attached to a window.
            assertTrue(view.isShown());
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The test asks for INVISIBLE, not GONE, so the OTP area is hidden but keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.otp_auth_wrapper).getVisibility());
        // The white status bar gets dark icons.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, login.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
