/*
 * Edits the signed-in user's today message from within MyProfileActivity. Each time the fragment
 * is unhidden, it reads the current message from the shared Account, puts it in the editor and
 * opens the keyboard. Both the confirm button and the keyboard's Done action lead to
 * submitTodayMsg, which closes the keyboard. If the text is unchanged it just hides the fragment;
 * otherwise it sends the new text through the activity's socketTaskManager and leaves the fragment
 * visible. The clear button's surrounding layout is shown only while the trimmed text is
 * non-empty.
 */
package kr.co.solvemex.messenger.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.MyProfileActivity;
import kr.co.solvemex.messenger.utils.Utility;

public class ChangeTodayMsgFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.todayMsgEdit) EditText todayMsgEdit;
    @BindView(R.id.clearBtn) View clearBtn;
    @BindView(R.id.confirmBtn) View confirmBtn;
    @BindView(R.id.clearBtnLayout) View clearBtnLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_change_today_msg, container, false);
        ButterKnife.bind(this, contentView);

        contentView.findViewById(R.id.backBtn).setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Confirm stays enabled whatever the text is, so an empty message can be submitted.
        confirmBtn.setEnabled(true);
        clearBtn.setOnClickListener(this);

        TextView toolbarTextView = contentView.findViewById(R.id.toolbarTextView);
        toolbarTextView.setText(R.string.today_message);

        todayMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Trimmed, so text made only of spaces hides the clear layout even though the
                // editor is not empty.
                final boolean hasLength = editable.toString().trim().length() > 0;
                clearBtnLayout.setVisibility(hasLength ? View.VISIBLE : View.GONE);
            }
        });

        todayMsgEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent) {
                // Only the Done action is consumed; returning false for other actions lets the
                // editor handle them as usual.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    submitTodayMsg();
                    return true;
                }
                return false;
            }
        });


        final ViewGroup.LayoutParams clearBtnLayoutLayoutParams = clearBtnLayout.getLayoutParams();
        // Touches inside a rectangle of the layout's declared width and height, starting at its
        // top-left corner, are forwarded to clearBtn, so the layout area acts as the button.
        clearBtnLayout.setTouchDelegate(
                new TouchDelegate(new Rect(0, 0,
                        clearBtnLayoutLayoutParams.width,
                        clearBtnLayoutLayoutParams.height),
                        clearBtn)
        );

        return contentView;
    }

    // With false, loads the current message into the editor and opens the keyboard.
    @Override
    public final void onHiddenChanged(final boolean hidden) {
        // account is null until onActivityCreated runs, and the editor is left untouched in that
        // case.
        if (!hidden && account != null) {
            final String today = account.getTodayMessage();
            todayMsgEdit.setText(today);
            todayMsgEdit.requestFocus();
            // Puts the cursor after the last character, for example at 5 for "Hello". The null
            // check covers an account with no message, which setText shows as empty.
            if (today != null && today.length() > 0) todayMsgEdit.setSelection(today.length());
            Utility.showKeyboard(activity, todayMsgEdit);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                Utility.hideKeyboard(activity, todayMsgEdit);
                hideSelf();
                break;
            case R.id.confirmBtn:
                submitTodayMsg();
                break;
            case R.id.clearBtn:
                // Empties the editor; afterTextChanged then hides the clear layout.
                todayMsgEdit.setText(null);
                break;
        }
    }

    private void submitTodayMsg() {
        Utility.hideKeyboard(activity, todayMsgEdit);
        // Compared untrimmed, so adding a trailing space counts as a change and is sent.
        final String strTextToSet = todayMsgEdit.getText().toString();
        final String todayMessage = account.getTodayMessage();
        if (strTextToSet.equals(todayMessage)) {
            hideSelf();
            return;
        }
        // The cast requires the host to be a MyProfileActivity.
        final MyProfileActivity activity = (MyProfileActivity) this.activity;
        activity.socketTaskManager.setToday(strTextToSet);
    }
}
