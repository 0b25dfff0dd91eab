/*
 * Finds each of the six views in an inflated note row by its resource id and stores them in the
 * matching fields of a NoteViewHolder, so binding a row needs no further lookups. Each lookup uses
 * a required-view helper, which fails with the field name in its message if the layout lacks that
 * id.
 */
package kr.co.solvemex.messenger.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class NoteAdapter$NoteViewHolder_ViewBinding implements Unbinder {
    public NoteAdapter$NoteViewHolder_ViewBinding(NoteAdapter.NoteViewHolder target, View source) {
        // The check box area is kept as a plain View, so it needs no type check; the other five
        // views are cast to their widget types.
        target.checkBoxLayout = Utils.findRequiredView(source, R.id.note_item_check_box_layout, "field 'checkBoxLayout'");
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.note_item_check_box, "field 'checkBox'", CheckBox.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.note_item_name, "field 'nameText'", TextView.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.note_item_date, "field 'dateText'", TextView.class);
        target.subjectText = Utils.findRequiredViewAsType(source, R.id.note_item_subject, "field 'subjectText'", TextView.class);
        target.starCheckBox = Utils.findRequiredViewAsType(source, R.id.note_item_star, "field 'starCheckBox'", CheckBox.class);
    }

    /**
     * Left empty, so the holder keeps its view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}
