/*
 * Assigns the activity's recycler view, image size checkbox and count text from the layout by ID;
 * findRequiredViewAsType throws if a view is missing or of the wrong type. unbind leaves these
 * fields unchanged.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class ImageSelectActivity_ViewBinding implements Unbinder {

    public ImageSelectActivity_ViewBinding(final ImageSelectActivity act, View view) {
        act.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        act.imageSizeCheck = Utils.findRequiredViewAsType(view, R.id.image_size_check, "field 'imageSizeCheck'", CheckBox.class);
        act.selectImageCntText = Utils.findRequiredViewAsType(view, R.id.select_image_cnt_text, "field 'selectImageCntText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
