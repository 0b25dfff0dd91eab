/*
 * Assigns ChangeTodayMsgFragment's four view fields by resource ID when the fragment calls
 * ButterKnife.bind. Only the editor is type-checked, as an EditText. Any missing view makes
 * ButterKnife's Utils throw with the field name.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class ChangeTodayMsgFragment_ViewBinding implements Unbinder {

    public ChangeTodayMsgFragment_ViewBinding(ChangeTodayMsgFragment fragment, View source) {
        fragment.todayMsgEdit = Utils.findRequiredViewAsType(source, R.id.todayMsgEdit,
                "field 'todayMsgEdit'", EditText.class);
        fragment.clearBtn = Utils.findRequiredView(source, R.id.clearBtn,
                "field 'clearBtn'");
        fragment.confirmBtn = Utils.findRequiredView(source, R.id.confirmBtn,
                "field 'confirmBtn'");
        fragment.clearBtnLayout = Utils.findRequiredView(source, R.id.clearBtnLayout,
                "field 'clearBtnLayout'");
    }

    /**
     * No views are released; the fields keep their references.
     */
    @Override
    public void unbind() {
    }

}
