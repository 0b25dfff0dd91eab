package kr.co.solvemex.messenger.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.utils.BaseViewHolder;

/**
 * Shows contact rows in a RecyclerView from the list passed in, which the adapter keeps by
 * reference rather than copying. Each row has a title, a number and a friend badge flag. Each row
 * inflates layout_contact_card into a ViewHolder, and bind decides per row whether the number is a
 * tappable dial link or plain selectable text. getItemCount needs a non-null list.
 * onBindViewHolder also ignores positions past the end of the list.
 */
public class ContactRecyclerAdapter extends RecyclerView.Adapter {

    private List<ContactRowItem> items;

    public ContactRecyclerAdapter(List<ContactRowItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position at or past the list size binds nothing, so the holder keeps whatever it
        // showed before.
        if (items != null && items.size() > position) {
            ((BaseViewHolder<ContactRowItem>) holder).bind(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new ViewHolder(context, LayoutInflater.from(context)
                .inflate(R.layout.layout_contact_card, parent, false));
    }

    /**
     * Holds one row's views plus the context, which is used both to look up the comparison strings
     * and to start the dialer.
     */
    static class ViewHolder extends BaseViewHolder<ContactRowItem> {

        private Context context;

        private AppCompatTextView nameView;

        private AppCompatTextView phoneView;

        private AppCompatImageView iconView;

        ViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ConstraintLayout containerLayout = itemView.findViewById(R.id.contact_item_container);
            nameView = itemView.findViewById(R.id.tv_name);
            phoneView = itemView.findViewById(R.id.tv_phone);
            Linkify.addLinks(phoneView, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            iconView = itemView.findViewById(R.id.frd_badge);
        }

        /**
         * Opens the phone dialer with the number filled in but does not place the call; e.g. the
         * number 0212345678 becomes the Uri tel:0212345678.
         */
        public static void dial(ViewHolder viewHolder, ContactRowItem item) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + item.number));
            viewHolder.context.startActivity(intent);
        }

        @Override
        public void bind(ContactRowItem item) {
            //이름 설정
            nameView.setText(item.title);

            //전화번호 설정
            if (context.getString(R.string.contacts_my_workplace).equals(item.title) ||
                    context.getString(R.string.contacts_my_number).equals(item.title)) {
                Spannable spannable = new SpannableString(item.number);
                spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
                phoneView.setText(spannable);
                phoneView.setTextIsSelectable(false);
                phoneView.setOnClickListener(v -> dial(this, item));
            } else {
                phoneView.setText(item.number);
                phoneView.setTextIsSelectable(true);
                phoneView.setOnClickListener(null);
            }

            //친구 뱃지 보이는 여부 설정
            iconView.setVisibility(item.visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Immutable row value read by ViewHolder.bind; visible switches the friend badge between
     * VISIBLE and GONE.
     */
    public static class ContactRowItem {

        public enum Permission {
            Normal, Me, Admin
        }

        private final String title;
        private final String number;
        private final boolean visible;

        public ContactRowItem(String title, String number, boolean visible) {
            this.title = title;
            this.number = number;
            this.visible = visible;
        }
    }
}
