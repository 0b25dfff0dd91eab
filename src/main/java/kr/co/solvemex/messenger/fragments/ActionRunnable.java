/*
 * Runs one of five small fragment actions chosen by the mode number, and each action casts the
 * shared target object to the type its mode expects. Modes 0 to 3 start a loading animation, copy
 * a group image onto a room, load the user's profile photo through Volley, and mark a note as
 * read. Any other mode hides the note write autocomplete list. A target of the wrong type for its
 * mode fails with a ClassCastException.
 */
package kr.co.solvemex.messenger.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.networks.SolvemexVolley;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.room_database.entities.GroupEntity;

@SuppressWarnings("all")
public final class ActionRunnable implements Runnable {

    /**
     * Selects the branch in run; every value above 3 falls to the last branch.
     */
    public final int mode;
    public final Object target;

    public ActionRunnable(int modeNum, Object target) {
        this.mode = modeNum;
        this.target = target;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            // CreateFaceChatFragment$1
            ((AnimationDrawable) ((CreateFaceChatFragment)target).mLoginLoadingView.getDrawable()).start();
            return;
        } else if (mode == 1) {
            final Room room = (Room) target;
            final RepositoryContainer instance = RepositoryContainer.getInstance();
            // Looks the group up by the room's group info number; when no group is found the room
            // keeps its current photo URL.
            final GroupEntity groupEntity = instance.getGroupRepository().getGroup(room.getGroupInfoNum());
            if (groupEntity != null) {
                room.setPhotoUrl(groupEntity.groupImage);
            }
            return;
        } else if (mode == 2) {
            final MoreFragment fragment = (MoreFragment) target;
            NetworkImageView mMyPhoto = fragment.mMyPhoto;
            final String photoUrl = fragment.account.getProfileImageUrl();
            // The NetworkImageView fetches the URL through this loader and shows the image once it
            // arrives.
            final ImageLoader imageLoader = SolvemexVolley.getImageLoader(fragment.activity);
            mMyPhoto.setImageUrl(photoUrl, imageLoader);

            return;
        } else if (mode == 3) {
            NoteReadFragment.markAsRead((NoteReadFragment) target);
            return;
        } else {
            ((NoteWriteFragment)target).autoCompleteRecyclerView.setVisibility(View.GONE);
            return;
        }
    }
}
