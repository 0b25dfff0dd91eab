/*
 * Assigns CreateFaceChatFragment's loading image, room list and toolbar layout by resource ID,
 * with type checks, when the fragment calls ButterKnife.bind. A missing or wrongly typed view
 * makes ButterKnife's Utils throw with the field name.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class CreateFaceChatFragment_ViewBinding implements Unbinder {

    public CreateFaceChatFragment_ViewBinding(CreateFaceChatFragment fragment, View source) {
        fragment.mLoginLoadingView = Utils.findRequiredViewAsType(source, R.id.mLoginLoadingMainPanel,
                "field 'mLoginLoadingView'", ImageView.class);
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView,
                "field 'mRecyclerView'", RecyclerView.class);
        fragment.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout,
                "field 'toplayout'", RelativeLayout.class);
    }

    /**
     * Nothing is released; the three fields stay set.
     */
    @Override
    public void unbind() {
    }

}
