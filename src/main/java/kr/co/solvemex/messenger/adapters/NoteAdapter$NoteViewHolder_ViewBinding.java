package kr.co.solvemex.messenger.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Assigns every holder field from the row view by its id. The quoted text names the field for that
 * lookup.
 */
public class NoteAdapter$NoteViewHolder_ViewBinding implements Unbinder {
    public NoteAdapter$NoteViewHolder_ViewBinding(NoteAdapter.NoteViewHolder target, View source) {
        // findRequiredView throws, naming the field, when the id is not in the row.
        target.checkBoxLayout = Utils.findRequiredView(source, 2131296542, "field 'checkBoxLayout'");
        target.checkBox = Utils.findRequiredViewAsType(source, 2131296541, "field 'checkBox'", CheckBox.class);
        target.nameText = Utils.findRequiredViewAsType(source, 2131296544, "field 'nameText'", TextView.class);
        target.dateText = Utils.findRequiredViewAsType(source, 2131296543, "field 'dateText'", TextView.class);
        target.subjectText = Utils.findRequiredViewAsType(source, 2131296548, "field 'subjectText'", TextView.class);
        target.starCheckBox = Utils.findRequiredViewAsType(source, 2131296547, "field 'starCheckBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
    }
}
