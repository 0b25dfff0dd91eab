/*
 * Backs the horizontal strip of users in the chat activity. The constructor builds the adapter and
 * attaches it to the given HorizontalListView. addUser appends to a shared synchronized list and
 * notifies the adapter so the strip redraws. The adapter reads the same list to map positions to
 * users and to bind each row's photo, name and status icon.
 */
package kr.co.solvemex.messenger.chat.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.custom.HorizontalListView;
import kr.co.solvemex.messenger.models.User;
import kr.co.solvemex.messenger.networks.SolvemexVolley;

public class UserListView {

    private ChatActivity activity;

    private LayoutInflater inflater;

    public UserListViewAdapter adapter = null;

    /**
     * Shared by addUser and the adapter. The wrapper only guards single calls, so iteration and
     * check-then-get sequences also lock on the list explicitly.
     */
    private final List<User> users = Collections.synchronizedList(new ArrayList<User>());

    public UserListView(ChatActivity activity, LayoutInflater inflater, HorizontalListView horizontalListView) {
        this.activity = activity;
        this.inflater = inflater;

        this.adapter = new UserListViewAdapter();
        horizontalListView.setAdapter(adapter);
    }

    public final void addUser(User user) {
        synchronized (users) {
            // There is no duplicate check. Adding the same user twice shows it twice, and findUser
            // returns the first match.
            users.add(user);
        }
        // notifyDataSetChanged makes the list view query getCount and getView again. Any exception
        // from it is caught and discarded.
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    public class UserListViewAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return users.size();
        }

        @Override
        public final Object getItem(int position) {
            try {
                synchronized (users) {
                    // An index at or past the size returns null rather than throwing. A negative
                    // index makes get throw, which the catch below turns into null as well.
                    if (position < users.size()) {
                        return users.get(position);
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        public final long getItemId(int position) {
            try {
                // The user's sequence number serves as the row id. Where there is no user, the
                // result is -1; for example, getItemId(5) on a three-user list gives -1.
                User user = (User) getItem(position);
                if (user != null) {
                    return user.getUserSeq();
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return -1;
        }

        /**
         * Linear scan under the list lock. Returns null when no user has that sequence number.
         */
        public final User findUser(long userSeq) {
            synchronized (users) {
                for (User user : users) {
                    if (user.getUserSeq() == userSeq) {
                        return user;
                    }
                }
            }
            return null;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Unlike getItem, this indexes the list directly, without the lock or a bounds check.
            // The position must therefore lie below getCount.
            final User user = users.get(position);
            View view = convertView;

            // Check if an existing view is being reused, otherwise inflate the view
            if (view == null) {
                view = inflater.inflate(R.layout.user, parent, false);
            }

            // Recycled rows carry their holder in the tag, so findViewById runs only for newly
            // inflated rows.
            UserListViewHolder holder = (UserListViewHolder) view.getTag();

            // View lookup cache
            if (holder == null) {
                holder = new UserListViewHolder();
                holder.photoView = (CircularNetworkImageView) view.findViewById(R.id.photoView);
                holder.nameView = (TextView) view.findViewById(R.id.nameView);
                holder.statusView = (ImageView) view.findViewById(R.id.statusView);
            }
            view.setTag(holder);

            // Populate the views with the user's data
            holder.photoView.setDefaultImageResId(R.drawable.img_male);// default photo
            NetworkImageView photoView = holder.photoView;
            // The URL is rebound on every call, so a recycled row shows the current user's photo,
            // with the default image until it loads.
            photoView.setImageUrl(user.getPhotoUrl(), SolvemexVolley.getImageLoader(activity));

            String name = user.getName();
            holder.nameView.setText(name);

            String status = user.getStatus();
            // Status "1", "2" and "3" map to the online, away and busy icons. Any other value,
            // null included, falls through to offline.
            if ("1".equals(status)) {
                holder.statusView.setImageResource(R.drawable.him_male_online);
            } else if ("2".equals(status)) {
                holder.statusView.setImageResource(R.drawable.him_male_away);
            } else if ("3".equals(status)) {
                holder.statusView.setImageResource(R.drawable.him_male_busy);
            } else {
                holder.statusView.setImageResource(R.drawable.him_male_offline);
            }

            // Return the completed view to render on screen
            return view;
        }

    }

    /**
     * Caches a row's child views so getView can rebind them without looking them up again.
     */
    class UserListViewHolder {
        public CircularNetworkImageView photoView;
        public TextView nameView;
        public ImageView statusView;
    }

}
