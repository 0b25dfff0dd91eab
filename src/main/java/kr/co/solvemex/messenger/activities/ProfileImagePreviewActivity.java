/*
 * Previews a profile image. Confirming returns RESULT_OK, going back returns DEFAULT_VALUE, and
 * the bottom button shows or hides the button bar.
 */
package kr.co.solvemex.messenger.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;

public class ProfileImagePreviewActivity extends BaseActivity {

    /**
     * Result code set on back; its value equals Activity.RESULT_CANCELED.
     */
    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.send_image_view)
    ImageView sendImageView;
    @BindView(R.id.separator_pager)
    View buttonLayout;

    /**
     * The bottom button toggles the bar between VISIBLE and GONE, so a hidden bar takes no space.
     */
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.send_button: {
                this.setResult(RESULT_OK);
                this.finish();
            }
            break;
            case R.id.send_back_button: {
                this.onBackPressed();
            }
            break;

            case R.id.send_bottom_button: {
                int visibility = this.buttonLayout.getVisibility();
                this.buttonLayout.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
            break;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        this.setResult(DEFAULT_VALUE);
        this.finish();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_profile_photo_preview);

        // Views are bound before the listener below uses sendImageView.
        ButterKnife.bind(this);


        // The global layout listener is attached here, so it runs once the image view has been
        // laid out.
        this.sendImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ProfileImagePreviewLayoutListener(this));
    }

}
