/*
 * Lets the user rename a chat room from inside ChatActivity. The host passes the current name and
 * the room's sequence number through the two setters, then shows the fragment, and onHiddenChanged
 * copies the name into the editor. As the user types, onTextChanged caps the text at 50 characters
 * and keeps the clear button and length label in step. The change button trims the text and
 * rejects an empty result with an alert. Otherwise it hands the name and the sequence number, as a
 * string, to the activity's socketTaskManager, and the fragment stays visible afterward.
 */
package kr.co.solvemex.messenger.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.utils.Utility;

public class ChangeNameFragment extends BaseFragment
        implements TextWatcher, View.OnClickListener {

    @BindView(R.id.roomNameEdit) EditText roomNameEdit;
    @BindView(R.id.roomNameEditClear) View clearButton;
    @BindView(R.id.changeNameButton) View changeNameButton;
    @BindView(R.id.roomNameLengthText) TextView roomNameLengthText;
    @BindView(R.id.backBtn) View backButton;

    /**
     * Set by setRoomName before the fragment is shown; onHiddenChanged calls length() on it, so it
     * must not be null by then.
     */
    private CharSequence roomName;
    /**
     * Room sequence number sent with the rename; it stays 0 unless setRoomSeq is called.
     */
    private long roomSeq;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_name,
                container, false);
        // Fills the @BindView fields through ChangeNameFragment_ViewBinding; the listener wiring
        // below needs them bound first.
        ButterKnife.bind(this, rootView);

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        changeNameButton.setOnClickListener(this);
        // The fragment is its own TextWatcher, so every edit goes through onTextChanged below.
        roomNameEdit.addTextChangedListener(this);

        return rootView;
    }

    // With false, puts the stored room name and its length back into the views.
    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            roomNameEdit.setText(roomName);
            // The label shows the stored name's length, for example 12 for a 12-character name,
            // with the same format string that onTextChanged uses.
            roomNameLengthText.setText(getString(R.string.format_failure_message_on_room_change, roomName.length()));
            Utility.showKeyboard(getActivity(), roomNameEdit);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // runOnUiThread runs the action at once when already on the UI thread, as onResume is, so
        // the keyboard request happens during resume.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Utility.showKeyboard(getActivity(), roomNameEdit);
            }
        });
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Closes the keyboard whenever the fragment stops, including when it leaves view without
        // the back button.
        Utility.hideKeyboard(getActivity(), roomNameEdit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // Like hideSelf, this path hides the keyboard before hiding the
                // fragment.
                Utility.hideKeyboard(getActivity(), roomNameEdit);
                // Hides the fragment in a plain transaction with no back-stack entry, so it can be
                // shown again later with its fields intact.
                final FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.hide(ChangeNameFragment.this);
                transaction.commit();
                break;
            case R.id.roomNameEditClear:
                // Clearing fires onTextChanged with length 0, which hides the clear button and
                // sets the label to 0.
                roomNameEdit.setText("");
                break;
            case R.id.changeNameButton:
                // Because of the trim, a name made only of spaces counts as empty and gets the
                // alert instead of being sent.
                final String changedName = roomNameEdit.getText().toString().trim();
                if (changedName.length() < 1) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setPositiveButton(R.string.ok, null);
                    dialog.setMessage(R.string.input_valid_name_room).create().show();
                    break;
                }
                // The host must be a ChatActivity; any other host makes this cast throw
                // ClassCastException.
                final ChatActivity activity = (ChatActivity) getActivity();
                // roomSeq goes out as its decimal string, so 42 becomes "42".
                activity.socketTaskManager.modifyRoomSubject(changedName, String.valueOf(roomSeq));
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence chars, int start, int lengthBefore, int lengthAfter) {
        // Over 50 characters, the text is cut to its first 50 and written back. That setText
        // triggers this method again with 50 characters, and the else branch then updates the
        // clear button and label. Pasting 60 characters therefore leaves 50, with the cursor at
        // the end.
        if (chars.length() > 50) {
            final CharSequence truncate = chars.subSequence(0, 50);
            roomNameEdit.setText(truncate);
            roomNameEdit.setSelection(truncate.length());
        } else {
            // The clear button shows only while there is text, spaces included, because this
            // length is untrimmed.
            clearButton.setVisibility(chars.length() > 0 ? View.VISIBLE : View.GONE);
            roomNameLengthText.setText(getString(R.string.format_failure_message_on_room_change, chars.length()));
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    /**
     * Must be called before the fragment is first unhidden, because onHiddenChanged reads the
     * stored name.
     */
    public void setRoomName(CharSequence roomName) {
        this.roomName = roomName;
    }

    public void setRoomSeq(long roomSeq) {
        this.roomSeq = roomSeq;
    }

}
