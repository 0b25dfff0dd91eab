/*
 * Looks up ContactFragment's five bound views in its root view by resource ID and assigns them to
 * its fields, checking the types of the layout, list, search box and clear button. A view that is
 * absent or of another type makes ButterKnife's Utils throw with the field name.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class ContactFragment_ViewBinding implements Unbinder {

    public ContactFragment_ViewBinding(ContactFragment fragment, View root) {
        fragment.confirmButton = Utils.findRequiredView(root, R.id.confirmBtn,
                "field 'confirmButton'");
        fragment.layout = Utils.findRequiredViewAsType(root, R.id.toplayout, "field 'layout'",
                        RelativeLayout.class);
        fragment.orgRecyclerView = Utils.findRequiredViewAsType(root, R.id.orgRecyclerView,
                "field 'orgRecyclerView'", RecyclerView.class);
        fragment.mSearchBox = Utils.findRequiredViewAsType(root, R.id.search_box,
                "field 'mSearchBox'", EditText.class);
        fragment.clearButton = Utils.findRequiredViewAsType(root, R.id.clearButton, "field 'clearButton'",
                ImageButton.class);
    }

    /**
     * Leaves all five fields set.
     */
    @Override
    public void unbind() {
    }

}
