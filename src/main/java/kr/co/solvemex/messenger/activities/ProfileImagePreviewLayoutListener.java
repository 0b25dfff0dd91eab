package kr.co.solvemex.messenger.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the image whose Uri arrives in the "key_file_uri" intent extra into the preview ImageView
 * after a layout pass. It waits for the global layout callback because only then does
 * sendImageView have a measured width. Glide fits the image to that width. Any exception thrown
 * while the request is read or built is printed and swallowed, so the view keeps whatever it
 * showed before.
 */
public final class ProfileImagePreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final ProfileImagePreviewActivity owner;

    public ProfileImagePreviewLayoutListener(final ProfileImagePreviewActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout()
    {
        final ProfileImagePreviewActivity owner = this.owner;
        final int oriColor = ProfileImagePreviewActivity.DEFAULT_VALUE;

        try
        {
            final Intent intent = owner.getIntent();
            final Uri fileUri = intent.getParcelableExtra("key_file_uri");

            // Height Integer.MIN_VALUE keeps the original image size
            final RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .override(owner.sendImageView.getWidth(), Integer.MIN_VALUE);

            final Context applicationContext = owner.getBaseContext();

            Glide.with(applicationContext)
                    .asDrawable()
                    .load(fileUri)
                    .apply(options)
                    .into(owner.sendImageView);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }
}
