/*
 * Builds a screen that lists face chat purchase options in a RecyclerView, under a header bar
 * found inside the bound top layout. onCreateView does all the setup in order: it binds the views,
 * sets the header's title, hides its edit button and wires its back button, then fills a
 * FacechatBuyRoomAdapter with one fixed monthly option. The fragment also registers as a click and
 * text listener. When it stops being visible, it asks the hosting ChatActivity to rebuild its
 * options menu.
 */
package kr.co.solvemex.messenger.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.adapters.FacechatBuyRoomAdapter;
import kr.co.solvemex.messenger.models.FacechatBuyRoom;

public class BuyFaceChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Both view fields are filled by ButterKnife.bind in onCreateView, so they are null before
     * that call.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.toplayout)
    RelativeLayout toplayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buy_facechat, container, false);
        // Binding must come before the header lookups below, because they read toplayout.
        ButterKnife.bind(this, rootView);

        // Each header child is looked up inside toplayout and null-checked, so a header without a
        // title, edit button or back button is skipped instead of failing.
        TextView title = toplayout.findViewById(R.id.title);
        if (title != null) {
            title.setText(getResources().getText(R.string.cunsult));
        }
        Button edit = toplayout.findViewById(R.id.edit_btn);
        if (edit != null) {
            // GONE rather than INVISIBLE, so the hidden edit button takes no space in the header.
            edit.setVisibility(View.GONE);
        }
        ImageButton back = toplayout.findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(v -> hideSelf());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);


        // The list holds one hard-coded option, a Monthly plan priced 20000; no server data is
        // loaded here.
        ArrayList<FacechatBuyRoom> items = new ArrayList<>();
        items.add(
                new FacechatBuyRoom(20000, FacechatBuyRoom.BuyType.Monthly)
        );
        FacechatBuyRoomAdapter adapter = new FacechatBuyRoomAdapter();
        adapter.setItems(items);

        mRecyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * When not visible, the host activity is cast to ChatActivity, so this fragment must be hosted
     * there or the cast throws.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        if (!visible) {
            ((ChatActivity) getActivity()).supportInvalidateOptionsMenu();
        }
    }


    @Override
    public void onClick(View v) {
        // Logs the clicked view's id under the "jhh" tag before dispatching.
        Log.d("jhh", String.valueOf(v.getId()));
        switch (v.getId()) {

        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
