/*
 * Runs face chat dashboard steps and contact list steps, selected by mode. Mode 0 parses a
 * dashboard JSON response into display items and posts mode 1 to the UI thread. Mode 1 puts those
 * items into the room adapter and ends the loading state. If parsing fails, only the loading state
 * is ended. Modes 2 to 4 set a room row's subject, hand nodes to the contact fragment's adapter,
 * and show a contact dialog for a view.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.models.FacechatDashboardDto;
import kr.co.solvemex.messenger.models.FacechatNoMoreRoom;

import org.json.JSONObject;

@SuppressWarnings("all")
public final class FacechatTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object data;

    public FacechatTaskRunnable(int modeNum, Object target, Object data) {
        this.mode = modeNum;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CreateFaceChatFragment inner = (CreateFaceChatFragment) target;
                String response = (String) data;

                CreateFaceChatFragment createFaceChatFragment = inner;
                String json = response;
                try {
                    FacechatDashboardDto facechatDashboard = FacechatDashboardDto.fromJson(new JSONObject(json));

                    // Items go in display order: the premium expiry guide, a no-more-room marker
                    // only when the dashboard reports zero empty rooms, then the room items, then
                    // the usage guide.
                    ArrayList<Object> items = new ArrayList<>();
                    CreateFaceChatFragment.addPremiumExpiryGuide(createFaceChatFragment, facechatDashboard, items);

                    if (facechatDashboard.getEmptyRooms() == 0) {
                        FacechatNoMoreRoom noMoreRoomMessage = new FacechatNoMoreRoom();
                        items.add(noMoreRoomMessage);
                    }

                    CreateFaceChatFragment.addRoomItems(createFaceChatFragment, facechatDashboard, items);
                    CreateFaceChatFragment.addUsageGuide(createFaceChatFragment, facechatDashboard, items);

                    // The built list crosses to the UI thread as the data of a new mode 1
                    // runnable.
                    createFaceChatFragment.activity.runOnUiThread(new FacechatTaskRunnable(1, inner, items));
                } catch (Exception e) {
                    e.printStackTrace();
                    createFaceChatFragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Loading is toggled only while it is showing, so this cannot switch
                            // it back on.
                            if (createFaceChatFragment.showLoading) {
                                createFaceChatFragment.toggleLoading();
                            }
                            CreateFaceChatFragment.stopShowingLoading(createFaceChatFragment);
                        }
                    });
                }
                return;
            case 1:
                inner = (CreateFaceChatFragment) target;
                // Unchecked cast: the data must be the list built in mode 0.
                ArrayList<Object> items = (ArrayList<Object>) data;

                CreateFaceChatFragment fragment = inner;
                fragment.roomAdapter.setRooms(fragment.activity, items);
                if (fragment.showLoading) {
                    fragment.toggleLoading();
                }
                CreateFaceChatFragment.stopShowingLoading(fragment);
                return;
            case 2:
                RoomListFragment.MessageBoxViewHolder holder1 = (RoomListFragment.MessageBoxViewHolder) target;
                final String subject = (String) data;

                holder1.subjectView.setText(subject);
                return;
            case 3:
                ContactFragment.setAdapterNodes((ContactFragment)target, (List) data);
                return;
            // Every mode above 3 shows the dialog, with the data cast to a View.
            default:
                ContactFragment.showDialog((ContactFragment) target, (View) data);
                return;
        }
    }
}
