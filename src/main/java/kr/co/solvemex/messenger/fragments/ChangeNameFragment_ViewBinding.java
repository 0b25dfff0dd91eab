/*
 * Assigns ChangeNameFragment's five view fields from an inflated layout, looking each up by
 * resource ID and checking the type of the editor and the label. ButterKnife.bind in the fragment
 * reaches this constructor. A missing or wrongly typed view makes ButterKnife's Utils throw with
 * the field name in the message.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class ChangeNameFragment_ViewBinding implements Unbinder {

    public ChangeNameFragment_ViewBinding(ChangeNameFragment fragment, View source) {
        fragment.roomNameEdit = Utils.findRequiredViewAsType(source, R.id.roomNameEdit,
                "field 'roomNameEdit'", EditText.class);
        fragment.clearButton = Utils.findRequiredView(source, R.id.roomNameEditClear,
                "field 'clearButton'");
        fragment.changeNameButton = Utils.findRequiredView(source, R.id.changeNameButton,
                "field 'changeNameButton'");
        fragment.roomNameLengthText = Utils.findRequiredViewAsType(source, R.id.roomNameLengthText,
                "field 'roomNameLengthText'", TextView.class);
        fragment.backButton = Utils.findRequiredView(source, R.id.backBtn,
                "field 'backButton'");
    }

    /**
     * Leaves the fragment's view fields assigned; nothing is released here.
     */
    @Override
    public void unbind() {
    }

}
