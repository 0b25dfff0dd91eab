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

/**
 * Binds the note-write fragment's fields to views in its inflated layout, one lookup per field by
 * resource id. Every id listed here must exist in that layout.
 */
public class NoteWriteFragment_ViewBinding implements Unbinder {

    /**
     * The class argument names the widget type the field expects, e.g. CheckBox for
     * receiverExpandCheck. Lookups without one fill fields used as plain views. If a field's type
     * changes, the matching class must change here too.
     */
    public NoteWriteFragment_ViewBinding(NoteWriteFragment target, View view) {
        target.receiverLayout = Utils.a(view, R.id.receiverLayout, "field 'receiverLayout'");
        target.receiverExpandCheck = Utils.b(view, R.id.receiverExpandCheck, "field 'receiverExpandCheck'", CheckBox.class);
        target.receiverEdit = Utils.b(view, R.id.receiverEdit, "field 'receiverEdit'", EditText.class);
        target.receiverTextLayout = Utils.a(view, R.id.receiverTextLayout, "field 'receiverTextLayout'");
        target.receiverText = Utils.b(view, R.id.receiverText, "field 'receiverText'", TextView.class);
        target.receiverAddBtn = Utils.a(view, R.id.receiverAddBtn, "field 'receiverAddBtn'");
        target.receiverScrollView = Utils.b(view, R.id.receiverScrollView, "field 'receiverScrollView'", NestedScrollView.class);
        target.flowLayout = Utils.b(view, R.id.flowLayout, "field 'flowLayout'", FlowLayout.class);
        target.subjectEdit = Utils.b(view, R.id.subjectEdit, "field 'subjectEdit'", EditText.class);
        target.contentEdit = Utils.b(view, R.id.contentEdit, "field 'contentEdit'", EditText.class);
        target.autoCompleteRecyclerView = Utils.b(view, R.id.autoCompleteRecyclerView, "field 'autoCompleteRecyclerView'", RecyclerView.class);
        target.attachmentLayout = Utils.a(view, R.id.attachmentLayout, "field 'attachmentLayout'");
        target.attachmentCountText = Utils.b(view, R.id.attachmentCountText, "field 'attachmentCountText'", TextView.class);
        target.attachmentSizeText = Utils.b(view, R.id.attachmentSizeText, "field 'attachmentSizeText'", TextView.class);
        target.attachmentDeleteAllText = Utils.b(view, R.id.attachmentDeleteAllText, "field 'attachmentDeleteAllText'", TextView.class);
        target.attachmentRecyclerView = Utils.b(view, R.id.attachmentRecyclerView, "field 'attachmentRecyclerView'", RecyclerView.class);
        target.attachmentDivider = Utils.a(view, R.id.attachmentDivider, "field 'attachmentDivider'");
        target.attachmentExpandCheck = Utils.b(view, R.id.attachmentExpandCheck, "field 'attachmentExpandCheck'", CheckBox.class);
    }

}
