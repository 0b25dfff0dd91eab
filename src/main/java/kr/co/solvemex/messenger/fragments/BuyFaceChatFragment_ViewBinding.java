/*
 * Fills BuyFaceChatFragment's two view fields from a root view by id, using required, type-checked
 * lookups, so a layout that lacks either id or holds the wrong view type fails at bind time.
 * unbind does nothing.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class BuyFaceChatFragment_ViewBinding implements Unbinder {
    public BuyFaceChatFragment_ViewBinding(final BuyFaceChatFragment target, View source) {
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
    }
}
