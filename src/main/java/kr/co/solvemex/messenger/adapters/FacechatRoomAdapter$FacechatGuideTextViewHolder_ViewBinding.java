package kr.co.solvemex.messenger.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

/**
 * Fills the guide text holder's guideTextView with the facechat_guide_text_view view from the item
 * view. findRequiredViewAsType throws IllegalStateException if that view is missing or is not a
 * TextView. unbind does nothing, so the field stays set.
 */
public class FacechatRoomAdapter$FacechatGuideTextViewHolder_ViewBinding implements Unbinder {
    
    public FacechatRoomAdapter$FacechatGuideTextViewHolder_ViewBinding(FacechatRoomAdapter.FacechatGuideTextViewHolder holder, View view) {
        holder.guideTextView = Utils.findRequiredViewAsType(view, R.id.facechat_guide_text_view, "field 'guideTextView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
