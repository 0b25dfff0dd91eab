/*
 * Binds nine views of the room-list layout into RoomListFragment's fields. It throws on a missing
 * id, and for the two list views and the search field it also throws on a wrong type; unbind
 * releases nothing.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class RoomListFragment_ViewBinding implements Unbinder {

    public RoomListFragment_ViewBinding(RoomListFragment target, View view) {
        // Several fields are named differently from their ids, here emptyView from emptyText, and
        // below the search background, cancel and clear views. Searching the layout for a field
        // name will not find these views.
        target.emptyView = Utils.findRequiredView(view, R.id.emptyText, "field 'emptyView'");
        target.tempSubjectView = Utils.findRequiredView(view, R.id.mainBarTempSubjectText, "field 'tempSubjectView'");
        target.addUserBtn = Utils.findRequiredView(view, R.id.addUserBtn, "field 'addUserBtn'");
        target.listView = Utils.findRequiredViewAsType(view, R.id.listView, "field 'listView'", ListView.class);
        target.searchListView = Utils.findRequiredViewAsType(view, R.id.searchListView, "field 'searchListView'", ListView.class);
        target.searchListBackgroundView = Utils.findRequiredView(view, R.id.searchBackgroundLayout, "field 'searchListBackgroundView'");
        target.searchCancelView = Utils.findRequiredView(view, R.id.searchCancelBtn, "field 'searchCancelView'");
        target.roomListSearchEdit = Utils.findRequiredViewAsType(view, R.id.roomListSearchEdit, "field 'roomListSearchEdit'", EditText.class);
        target.searchClearView = Utils.findRequiredView(view, R.id.searchClearBtn, "field 'searchClearView'");
    }

    @Override
    public void unbind() {
    }
}
