package kr.co.solvemex.messenger.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.models.FacechatBaseModel;
import kr.co.solvemex.messenger.models.FacechatGuideText;
import kr.co.solvemex.messenger.models.FacechatNoMoreRoom;
import kr.co.solvemex.messenger.models.FacechatOccupiedRoom;
import kr.co.solvemex.messenger.models.FacechatVacantRoom;
import kr.co.solvemex.messenger.networks.SolvemexVolley;
import kr.co.solvemex.messenger.utils.BaseViewHolder;

import app.zalbero.BaseFragmentResultListener;

/**
 * Lists facechat rooms in a RecyclerView that mixes four kinds of row: vacant rooms, occupied
 * rooms, a guide text and a no-more-rooms marker. getItemViewType maps each model class to a type
 * number. onCreateViewHolder inflates the matching layout and holder for that number.
 * onBindViewHolder passes the model to the holder's bind. setRooms copies in a new list and posts
 * the change notice to the UI thread. Both type methods throw IllegalArgumentException for an
 * unknown model or type number, so a new model class has to be added to both.
 */
public class FacechatRoomAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of FacechatBaseModel subclasses; an entry of any other type makes getItemViewType
     * throw ClassCastException.
     */
    private ArrayList rooms = new ArrayList<>();

    private ButtonListener buttonListener;

    /**
     * The listener becomes the ButtonListener handed to every vacant-room holder, so
     * BaseFragmentResultListener must be assignable to ButtonListener.
     */
    public FacechatRoomAdapter(BaseFragmentResultListener listener) {
        this.buttonListener = listener;
    }

    public interface ButtonListener {
        void onRoomAction(FacechatVacantRoom room);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Type numbers are vacant 0, occupied 1, guide text 2 and no more rooms 3; e.g. a
        // FacechatOccupiedRoom at position 4 returns 1, and case 1 in onCreateViewHolder builds an
        // occupied-room holder for it.
        FacechatBaseModel model = (FacechatBaseModel) rooms.get(position);
        if (model instanceof FacechatVacantRoom) {
            return FacechatVacantRoomViewHolder.VIEW_TYPE;
        } else if (model instanceof FacechatOccupiedRoom) {
            return 1;
        } else if (model instanceof FacechatNoMoreRoom) {
            return 3;
        } else if (model instanceof FacechatGuideText) {
            return 2;
        }
        throw new IllegalArgumentException("Invalid position " + position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(rooms.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        BaseViewHolder holder;
        switch (viewType) {
            // Only the vacant-room holder receives the context and the button listener; the guide
            // and no-more-room holders get just their view.
            case FacechatVacantRoomViewHolder.VIEW_TYPE: {
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_facechat_vacant_room, parent, false);
                holder = new FacechatVacantRoomViewHolder(context, buttonListener, itemView);
                break;
            }
            case 1: {
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_facechat_occupied_room, parent, false);
                holder = new FacechatOccupiedRoomViewHolder(context, itemView);
                break;
            }
            case 3: {
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_facechat_no_more_room, parent, false);
                holder = new FacechatNoMoreRoomViewHolder(itemView);
                break;
            }
            case 2: {
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_facechat_guide_text, parent, false);
                holder = new FacechatGuideTextViewHolder(itemView);
                break;
            }
            default:
                throw new IllegalArgumentException("Invalid view type");
        }
        return holder;
    }

    public static class FacechatVacantRoomViewHolder extends BaseViewHolder {

        /**
         * This is the only type number kept as a constant; the other three are literals that
         * getItemViewType and onCreateViewHolder must keep in step.
         */
        public static final int VIEW_TYPE = 0;

        Context context;

        /**
         * These fields are filled by FacechatRoomAdapter$FacechatVacantRoomViewHolder_ViewBinding,
         * which looks each id up in the item view.
         */
        @BindView(R.id.room_name_field)
        AppCompatEditText roomName;

        @BindView(R.id.duration_field)
        AppCompatButton duration;

        @BindView(R.id.make_room_btn)
        AppCompatButton btn;

        ButtonListener listener;

        FacechatVacantRoomViewHolder(Context context, ButtonListener listener, View view) {
            super(view);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void bind(Object item) {
            final FacechatVacantRoom room = (FacechatVacantRoom) item;
            roomName.setText(room.getRoomName());
            // The duration button shows the text of the currently selected option. New listeners
            // are set on every bind so a reused holder acts on the room it now shows, with 0
            // passed for the duration button and 1 for the create button.
            duration.setText(room.getDuration().getSelectedItem());
            duration.setOnClickListener(new VacantRoomClickListener(this, room, 0));
            btn.setOnClickListener(new VacantRoomClickListener(this, room, 1));
        }
    }

    public static class FacechatOccupiedRoomViewHolder extends BaseViewHolder {

        Context context;

        @BindView(R.id.facechat_room_photo)
        CircularNetworkImageView photo;

        @BindView(R.id.facechat_room_title)
        TextView nameTextView;

        @BindView(R.id.facechat_room_expired_time)
        TextView expiredTextView;

        FacechatOccupiedRoomViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
        }

        @Override
        public void bind(Object item) {
            final FacechatOccupiedRoom room = (FacechatOccupiedRoom) item;
            String photoUri = room.getRoomImageUri().toString();
            // The default image is set on every bind, so the view has a fallback for when no
            // network image is shown.
            photo.setDefaultImageResId(R.drawable.icon_defaltimg_user);
            if (photoUri != null && photoUri.length() > 0) {
                // The tag remembers the last Uri loaded into this view, so rebinding the same room
                // skips a second image request.
                String prev_image = (String) photo.getTag();
                if (!photoUri.equals(prev_image)) {
                    photo.loadImage(SolvemexVolley.getImageLoader(context), photoUri);
                    photo.setTag(photoUri);
                }
            }
            // The pattern comes from the date_and_time_format string resource and is formatted in
            // the default locale; a new formatter is built on each bind.
            String expiredAt = new SimpleDateFormat(context.getString(R.string.date_and_time_format)).format(room.getExpired());
            expiredTextView.setText(expiredAt);
            nameTextView.setText(room.getRoomTitle());
        }
    }

    public static class FacechatNoMoreRoomViewHolder extends BaseViewHolder {

        FacechatNoMoreRoomViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object item) {
            final FacechatNoMoreRoom room = (FacechatNoMoreRoom) item;
        }
    }

    public static class FacechatGuideTextViewHolder extends BaseViewHolder {

        @BindView(R.id.facechat_guide_text_view)
        TextView guideTextView;

        FacechatGuideTextViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object item) {
            final FacechatGuideText text = (FacechatGuideText) item;
            guideTextView.setText(text.getSpannedText());
        }
    }

    /**
     * Replaces the contents of the existing list rather than the reference, then posts
     * notifyDataSetChanged to the activity's UI thread. The caller's elements are copied in, so
     * later changes to the caller's list do not reach the adapter; e.g. after passing three
     * models, getItemCount returns 3. list must be non-null or addAll throws.
     */
    public void setRooms(FragmentActivity activity, ArrayList list) {
        if (this.rooms == null) {
            this.rooms = new ArrayList<>();
        }
        this.rooms.clear();
        this.rooms.addAll(list);
        activity.runOnUiThread(this::notifyDataSetChanged);
    }
}
