/*
 * Assigns the profile activity's bound view fields by looking each id up under the given root
 * view, with a typed lookup for six fields and an untyped one for todayMessageLayout. A missing id
 * makes the lookup fail, so the layout must contain all seven ids. unbind does nothing, so the
 * fields keep their views.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;

public class MyProfileActivity_ViewBinding implements Unbinder {
    public MyProfileActivity_ViewBinding(MyProfileActivity target, View source) {
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.todayMessage = Utils.findRequiredViewAsType(source, R.id.todayMessage, "field 'todayMessage'", TextView.class);
        target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", CircularNetworkImageView.class);
        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
        target.jobAndPosition = Utils.findRequiredViewAsType(source, R.id.jobAndPosition, "field 'jobAndPosition'", TextView.class);
        target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profile_layout, "field 'profileLayout'", ViewGroup.class);
        target.todayMessageLayout = Utils.findRequiredView(source, R.id.todayMessageLayout, "field 'todayMessageLayout'");
    }

    @Override
    public void unbind() {
    }
}
