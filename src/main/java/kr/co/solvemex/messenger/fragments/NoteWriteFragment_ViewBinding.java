/*
 * Looks up each view the note-writing screen needs in an inflated layout by resource id and stores
 * it directly into the matching package-private field of the given NoteWriteFragment.
 * ButterKnife's Utils.findRequiredView throws when an id is absent, and the AsType variant also
 * checks the view's class. A layout missing any of these eighteen ids therefore fails at bind time
 * instead of leaving a null field. Nothing is kept on this object, so unbind has no work.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.FlowLayout;

public class NoteWriteFragment_ViewBinding implements Unbinder {

    /**
     * Must be given the root of the already inflated layout; every field of target is written once
     * here, in this order, and a failure stops the remaining assignments.
     */
    public NoteWriteFragment_ViewBinding(NoteWriteFragment target, View view) {
        // Fields declared as plain View use findRequiredView with no cast; the quoted string only
        // names the field in the exception message.
        target.receiverLayout = Utils.findRequiredView(view, R.id.receiverLayout, "field 'receiverLayout'");
        target.receiverExpandCheck = Utils.findRequiredViewAsType(view, R.id.receiverExpandCheck, "field 'receiverExpandCheck'", CheckBox.class);
        target.receiverEdit = Utils.findRequiredViewAsType(view, R.id.receiverEdit, "field 'receiverEdit'", EditText.class);
        target.receiverTextLayout = Utils.findRequiredView(view, R.id.receiverTextLayout, "field 'receiverTextLayout'");
        target.receiverText = Utils.findRequiredViewAsType(view, R.id.receiverText, "field 'receiverText'", TextView.class);
        target.receiverAddBtn = Utils.findRequiredView(view, R.id.receiverAddBtn, "field 'receiverAddBtn'");
        target.receiverScrollView = Utils.findRequiredViewAsType(view, R.id.receiverScrollView, "field 'receiverScrollView'", NestedScrollView.class);
        // FlowLayout is the app's own layout class, so the view with this id must be of that class
        // in the layout or the type check throws.
        target.flowLayout = Utils.findRequiredViewAsType(view, R.id.flowLayout, "field 'flowLayout'", FlowLayout.class);
        target.subjectEdit = Utils.findRequiredViewAsType(view, R.id.subjectEdit, "field 'subjectEdit'", EditText.class);
        target.contentEdit = Utils.findRequiredViewAsType(view, R.id.contentEdit, "field 'contentEdit'", EditText.class);
        target.autoCompleteRecyclerView = Utils.findRequiredViewAsType(view, R.id.autoCompleteRecyclerView, "field 'autoCompleteRecyclerView'", RecyclerView.class);
        target.attachmentLayout = Utils.findRequiredView(view, R.id.attachmentLayout, "field 'attachmentLayout'");
        target.attachmentCountText = Utils.findRequiredViewAsType(view, R.id.attachmentCountText, "field 'attachmentCountText'", TextView.class);
        target.attachmentSizeText = Utils.findRequiredViewAsType(view, R.id.attachmentSizeText, "field 'attachmentSizeText'", TextView.class);
        target.attachmentDeleteAllText = Utils.findRequiredViewAsType(view, R.id.attachmentDeleteAllText, "field 'attachmentDeleteAllText'", TextView.class);
        target.attachmentRecyclerView = Utils.findRequiredViewAsType(view, R.id.attachmentRecyclerView, "field 'attachmentRecyclerView'", RecyclerView.class);
        target.attachmentDivider = Utils.findRequiredView(view, R.id.attachmentDivider, "field 'attachmentDivider'");
        target.attachmentExpandCheck = Utils.findRequiredViewAsType(view, R.id.attachmentExpandCheck, "field 'attachmentExpandCheck'", CheckBox.class);
    }

    /**
     * Leaves every bound field set, so the fragment keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
