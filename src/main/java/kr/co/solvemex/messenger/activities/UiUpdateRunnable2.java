package kr.co.solvemex.messenger.activities;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.networks.SolvemexVolley;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.utils.Utility;

/**
 * Runs one of five UI updates chosen by id, casting owner and argument to the types that id
 * expects, so a mismatched pair throws ClassCastException. Id 0 shows a notification for a chat
 * message. Id 1 fills a profile screen's status text and photo from a UserEntity. Id 2 computes a
 * room name and posts an id 3 instance that writes it into the chat title. Any other id shows a
 * MyProfileActivity's job and position text.
 */
public final class UiUpdateRunnable2 implements Runnable
{
    public final int id;

    public final Object owner;

    public final Object argument;

    public UiUpdateRunnable2(final int id, final Object owner, final Object argument)
    {
        this.id = id;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run()
    {
        switch (this.id)
        {
            case 0:
            {
                final ChatActivity.MessageListHandler handler = (ChatActivity.MessageListHandler) this.owner;
                final Message message = (Message) this.argument;
                Utility.notifyChatMessage(handler.activity, message);
                break;
            }
            case 1:
            {
                final ProfileActivity.ProfileHandler handler = (ProfileActivity.ProfileHandler) this.owner;
                final UserEntity user = (UserEntity) this.argument;
                final Activity activity = handler.activity;
                final TextView statusView = activity.findViewById(R.id.profile_status_message);
                final String status = user.introduce;
                // A null or empty status hides the row with GONE, so it takes no space instead of
                // showing a blank line.
                if (status != null && status.length() > 0)
                {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText(status);
                }
                else
                    statusView.setVisibility(View.GONE);

                final CircularNetworkImageView photo = activity.findViewById(R.id.profile_photo);
                final String imageUri = user.profileImage;
                if (imageUri != null && imageUri.length() > 0)
                {
                    // The photo's tag holds the Uri it last loaded, so an update with the same Uri
                    // skips a second request; e.g. a tag of "a.png" and a new Uri of "a.png" does
                    // nothing.
                    final String prev_image = (String) photo.getTag();
                    if (!imageUri.equals(prev_image))
                    {
                        photo.loadImage(SolvemexVolley.getImageLoader(activity), imageUri);
                        photo.setTag(imageUri);
                    }
                }
                else
                {
                    // Clearing the tag means a later non-empty Uri never matches it, so that Uri
                    // always triggers a load.
                    photo.setImageResource(R.drawable.icon_defaltimg_user);
                    photo.setTag(null);
                }
                break;
            }
            case 2:
            {
                final ChatActivity activity = (ChatActivity) this.owner;
                final Room room = (Room) this.argument;
                // The name is worked out in this case. Only the setText is sent to the UI thread,
                // through a new id 3 instance with the same activity, so this case can be run from
                // a background thread.
                final String newRoomName = room.getRoomName(activity, activity.account);

                activity.runOnUiThread(new UiUpdateRunnable2(3, activity, newRoomName));
                break;
            }
            case 3:
            {
                final ChatActivity activity = (ChatActivity) this.owner;
                final String newRoomName = (String) this.argument;
                activity.roomSubject.setText(newRoomName);
                break;
            }
            default:
            {
                final MyProfileActivity activity = (MyProfileActivity) this.owner;
                final String jobAndPosition = (String) this.argument;
                activity.jobAndPosition.setVisibility(View.VISIBLE);
                activity.jobAndPosition.setText(jobAndPosition);
                break;
            }
        }
    }
}
