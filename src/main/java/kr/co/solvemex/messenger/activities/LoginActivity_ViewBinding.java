package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class LoginActivity_ViewBinding implements Unbinder {

    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private LoginActivity target;

    public LoginActivity_ViewBinding(final LoginActivity act, View view) {
        this.target = act;
        act.mWholeLoginLayout = Utils.findRequiredViewAsType(view, R.id.whole_login_layout, "field 'mWholeLoginLayout'", ViewGroup.class);
        act.mLoginBoxWrapper = Utils.findRequiredViewAsType(view, R.id.login_box_wrapper, "field 'mLoginBoxWrapper'", ViewGroup.class);

        act.mLoginLoadingView = Utils.findRequiredViewAsType(view, R.id.login_loading, "field 'mLoginLoadingView'", ImageView.class);
        // Bound as a plain View with no type check, as is mOtpBackBtn.
        act.mLoginIconView = Utils.findRequiredView(view, R.id.login_icon, "field 'mLoginIconView'");
        act.mCopyrightView = Utils.findRequiredViewAsType(view, R.id.copyright, "field 'mCopyrightView'", ImageView.class);

        act.mIdInput = Utils.findRequiredViewAsType(view, R.id.id_input, "field 'mIdInput'", EditText.class);
        act.mPasswordInput = Utils.findRequiredViewAsType(view, R.id.password_input, "field 'mPasswordInput'", EditText.class);
        act.mLandLoginButton = Utils.findRequiredViewAsType(view, R.id.login, "field 'mLandLoginButton'", Button.class);
        act.mPortLoginButton = Utils.findRequiredViewAsType(view, R.id.port_login_btn, "field 'mPortLoginButton'", Button.class);

        act.mOtpAuthWrapper = Utils.findRequiredViewAsType(view, R.id.otp_auth_wrapper, "field 'mOtpAuthWrapper'", ViewGroup.class);
        act.mOtpEditor = Utils.findRequiredViewAsType(view, R.id.otp_editor, "field 'mOtpEditor'", EditText.class);
        act.mOtpAuthBtn = Utils.findRequiredViewAsType(view, R.id.otp_auth_btn, "field 'mOtpAuthBtn'", Button.class);
        act.mOtpBackBtn = Utils.findRequiredView(view, R.id.otp_back_btn, "field 'mOtpBackBtn'");

        act.mNotConnectedUIWrapper = Utils.findRequiredViewAsType(view, R.id.not_connected_wrapper, "field 'mNotConnectedUIWrapper'", ViewGroup.class);
        act.mNotConnectedTextView = Utils.findRequiredViewAsType(view, R.id.no_connected_text, "field 'mNotConnectedTextView'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity act = this.target;
        // A second call throws instead of silently clearing the fields again.
        if (act == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        act.mWholeLoginLayout = null;
        act.mLoginBoxWrapper = null;
        act.mLoginLoadingView = null;
        act.mLoginIconView = null;
        act.mCopyrightView = null;
        act.mIdInput = null;
        act.mPasswordInput = null;
        act.mLandLoginButton = null;
        act.mPortLoginButton = null;
        act.mOtpAuthWrapper = null;
        act.mOtpEditor = null;
        act.mOtpAuthBtn = null;
        act.mOtpBackBtn = null;
        act.mNotConnectedUIWrapper = null;
        act.mNotConnectedTextView = null;
    }
}
