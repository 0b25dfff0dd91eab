package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NoteListFragment_ViewBinding implements Unbinder
{
    /**
     * The fragment uses these fields without null checks, so this binding has to finish before
     * onViewCreated runs.
     */
    public NoteListFragment_ViewBinding(final NoteListFragment rinstance, final View source) {
        rinstance.spinner = Utils.findRequiredViewAsType(source, 2131296675, "field 'spinner'", Spinner.class);
        rinstance.writeBtn = Utils.findRequiredViewAsType(source, 2131296679, "field 'writeBtn'", ImageButton.class);
        rinstance.searchBtn = Utils.findRequiredViewAsType(source, 2131296668, "field 'searchBtn'", ImageButton.class);
        // searchLayout, checkLayout, searchOptionLayout and emptyLayout are declared as plain
        // View, so they use findRequiredView. The others go through Utils.b with their declared
        // class.
        rinstance.searchLayout = Utils.findRequiredView(source, 2131296673, "field 'searchLayout'");
        rinstance.searchEdit = Utils.findRequiredViewAsType(source, 2131296671, "field 'searchEdit'", EditText.class);
        rinstance.clearBtn = Utils.findRequiredViewAsType(source, 2131296670, "field 'clearBtn'", ImageButton.class);
        rinstance.searchCancelBtn = Utils.findRequiredViewAsType(source, 2131296669, "field 'searchCancelBtn'", TextView.class);
        rinstance.checkLayout = Utils.findRequiredView(source, 2131296651, "field 'checkLayout'");
        rinstance.checkStatusIcon = Utils.findRequiredViewAsType(source, 2131296653, "field 'checkStatusIcon'", ImageView.class);
        rinstance.checkCountText = Utils.findRequiredViewAsType(source, 2131296650, "field 'checkCountText'", TextView.class);
        rinstance.checkTrashBtn = Utils.findRequiredViewAsType(source, 2131296654, "field 'checkTrashBtn'", ImageButton.class);
        rinstance.checkReadBtn = Utils.findRequiredViewAsType(source, 2131296652, "field 'checkReadBtn'", ImageButton.class);
        rinstance.noteRecyclerView = Utils.findRequiredViewAsType(source, 2131296660, "field 'noteRecyclerView'", RecyclerView.class);
        rinstance.searchOptionRecyclerView = Utils.findRequiredViewAsType(source, 2131296663, "field 'searchOptionRecyclerView'", RecyclerView.class);
        rinstance.searchOptionLayout = Utils.findRequiredView(source, 2131296662, "field 'searchOptionLayout'");
        rinstance.emptyLayout = Utils.findRequiredView(source, 2131296658, "field 'emptyLayout'");
        rinstance.emptyText = Utils.findRequiredViewAsType(source, 2131296659, "field 'emptyText'", TextView.class);
        rinstance.refreshLayout = Utils.findRequiredViewAsType(source, 2131296661, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
    }
}
