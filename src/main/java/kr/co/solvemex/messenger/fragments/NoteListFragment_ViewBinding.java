/*
 * Fills each view field of NoteListFragment by looking up its id under the given root view,
 * casting to the field's declared type where a class is passed. ButterKnife's findRequired calls
 * throw an exception that names the quoted field when an id is missing from the inflated layout.
 * So once the constructor returns without an exception, every bound field holds a view.
 */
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

import kr.co.solvemex.messenger.R;

public class NoteListFragment_ViewBinding implements Unbinder
{
    /**
     * ButterKnife.bind in NoteListFragment.onCreateView creates this binding with the fragment and
     * the inflated view. The lookups are independent of each other, so their order does not
     * matter.
     */
    public NoteListFragment_ViewBinding(final NoteListFragment rinstance, final View source) {
        rinstance.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        rinstance.writeBtn = Utils.findRequiredViewAsType(source, R.id.writeBtn, "field 'writeBtn'", ImageButton.class);
        rinstance.searchBtn = Utils.findRequiredViewAsType(source, R.id.searchBtn, "field 'searchBtn'", ImageButton.class);
        rinstance.searchLayout = Utils.findRequiredView(source, R.id.searchLayout, "field 'searchLayout'");
        rinstance.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", EditText.class);
        rinstance.clearBtn = Utils.findRequiredViewAsType(source, R.id.clearBtn, "field 'clearBtn'", ImageButton.class);
        rinstance.searchCancelBtn = Utils.findRequiredViewAsType(source, R.id.searchCancelBtn, "field 'searchCancelBtn'", TextView.class);
        rinstance.checkLayout = Utils.findRequiredView(source, R.id.checkLayout, "field 'checkLayout'");
        rinstance.checkStatusIcon = Utils.findRequiredViewAsType(source, R.id.checkStatusIcon, "field 'checkStatusIcon'", ImageView.class);
        rinstance.checkCountText = Utils.findRequiredViewAsType(source, R.id.checkCountText, "field 'checkCountText'", TextView.class);
        rinstance.checkTrashBtn = Utils.findRequiredViewAsType(source, R.id.checkTrashBtn, "field 'checkTrashBtn'", ImageButton.class);
        rinstance.checkReadBtn = Utils.findRequiredViewAsType(source, R.id.checkReadBtn, "field 'checkReadBtn'", ImageButton.class);
        rinstance.noteRecyclerView = Utils.findRequiredViewAsType(source, R.id.noteRecyclerView, "field 'noteRecyclerView'", RecyclerView.class);
        rinstance.searchOptionRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchOptionRecyclerView, "field 'searchOptionRecyclerView'", RecyclerView.class);
        rinstance.searchOptionLayout = Utils.findRequiredView(source, R.id.searchOptionLayout, "field 'searchOptionLayout'");
        rinstance.emptyLayout = Utils.findRequiredView(source, R.id.emptyLayout, "field 'emptyLayout'");
        rinstance.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
        rinstance.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    /**
     * unbind does nothing, so after unbinding the fragment's fields still hold their views.
     */
    @Override
    public void unbind() {
    }
}
