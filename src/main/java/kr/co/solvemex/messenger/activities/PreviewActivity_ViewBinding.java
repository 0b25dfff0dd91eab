/*
 * Binds the preview screen's views to fields of a PreviewActivity in one pass. The constructor
 * looks up each id under the given root view and assigns it, so every field is set once
 * construction returns.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.custom.GifEmoticonView;

public class PreviewActivity_ViewBinding implements Unbinder {

    /**
     * Each lookup is a required one. A missing id stops binding with an exception naming the
     * field, and the typed lookups also check the view's class. The last three keep a plain View.
     */
    public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
        target.userNameText = Utils.findRequiredViewAsType(source, R.id.userNameText, "field 'userNameText'", TextView.class);
        target.messageText = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'messageText'", TextView.class);
        target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profileImageView, "field 'profileImageView'", CircularNetworkImageView.class);
        target.gifEmoticonView = Utils.findRequiredViewAsType(source, R.id.gifEmoticonView, "field 'gifEmoticonView'", GifEmoticonView.class);
        target.showBtn = Utils .findRequiredView(source, R.id.contextMenuShowBtn, "field 'showBtn'");
        target.closeBtn = Utils .findRequiredView(source, R.id.closePreviewBtn, "field 'closeBtn'");
        target.previewLayout = Utils .findRequiredView(source, R.id.previewLayout, "field 'previewLayout'");
    }

    @Override
    public void unbind() {
    }
}
