/*
 * Shows facechat purchase items in a RecyclerView. Each FacechatBuyRoom is view type 0 and is
 * drawn by a holder that renders its price guide as HTML and offers a button for picking a person
 * count. setItems replaces the whole list and redraws it. getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on type 0, and any other item class throws.
 */
package kr.co.solvemex.messenger.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.NumberPickerPopup;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.BaseActivity;
import kr.co.solvemex.messenger.models.FacechatBaseModel;
import kr.co.solvemex.messenger.models.FacechatBuyRoom;
import kr.co.solvemex.messenger.utils.BaseViewHolder;

public class FacechatBuyRoomAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Stays null until the first setItems call, so getItemCount reports 0 until then.
     */
    private List<FacechatBaseModel> items;

    /**
     * Copies the given elements into the one list the adapter owns instead of keeping the caller's
     * list, so later changes to the argument do not reach the adapter.
     */
    public void setItems(List items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context)
                            .inflate(R.layout.viewholder_buy_premium_facechat_room,
                                    parent, false);
                return new FacechatBuyPremiumRoomViewHolder(context, view);
        }
        throw new IllegalArgumentException("Invalid view type");
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Only FacechatBuyRoom has a layout, so any other model throws here before a holder is
        // created.
        if (items.get(position) instanceof FacechatBuyRoom) return 0;

        throw new IllegalArgumentException("Invalid position " + position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }



    public static class FacechatBuyPremiumRoomViewHolder extends BaseViewHolder<FacechatBuyRoom> {
        AppCompatButton selectCountButton;
        AppCompatTextView textView;

        private ArrayList<String> countOptions = new ArrayList<>();
        private Context context;
        FacechatBuyPremiumRoomViewHolder(Context context, View view) {
            super(view);
            this.context = context;
        }
        /**
         * The holder's context must be a BaseActivity or the cast fails. Choosing a value only
         * changes the button text, and cancel does nothing.
         */
        public void showCountPicker(){
            new NumberPickerPopup((BaseActivity) context, countOptions, new NumberPickerPopup.NumberPickerResultListener() {
                @Override
                public void onValueSelected(String value) {
                    selectCountButton.setText(value);
                }

                @Override
                public void cancel() {

                }
            }).show();

        }

        @Override
        public void bind(FacechatBuyRoom model) {
            // Above API 23 the flag form of fromHtml is used, and older versions take the
            // one-argument form.
            textView.setText(Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                    ? Html.fromHtml(model.toPriceGuideHtmlText(), Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(model.toPriceGuideHtmlText()));

            ArrayList<String> countOptions = new ArrayList<>();

            // Builds ten labels, one for each count from 1 to 10, by filling the person_count
            // string with the number. The label for count 1 becomes the button's starting text.
            for(int i = 1; i <= 10; i++) {
                countOptions.add(String.format(context.getResources().getString(R.string.person_count), String.valueOf(i)));
            }
            this.countOptions = countOptions;

            selectCountButton.setText(this.countOptions.get(0));

            // The click listener is set again on every bind, replacing the one left from the
            // holder's previous item.
            selectCountButton.setOnClickListener(v -> {
               showCountPicker();
            });
        }
    }
}
