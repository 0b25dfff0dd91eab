/*
 * Connects the four views that EmoticonListActivity marks with @BindView to its fields, looking
 * each one up by id in the given source view.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class EmoticonListActivity_ViewBinding implements Unbinder {
  public EmoticonListActivity_ViewBinding(EmoticonListActivity target, View source) {
    // Each lookup is required, so a missing id throws with the quoted field description; typed
    // lookups also cast to the field's class.
    target.editButton = Utils.findRequiredViewAsType(source, R.id.editButton, "field 'editButton'", Button.class);
    target.backButton = Utils.findRequiredView(source, R.id.backButton, "field 'backButton'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.emoticonListView = Utils.findRequiredViewAsType(source, R.id.emoticonListView, "field 'emoticonListView'", ListView.class);
  }

    /**
     * Nothing is released on unbind, so the fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
