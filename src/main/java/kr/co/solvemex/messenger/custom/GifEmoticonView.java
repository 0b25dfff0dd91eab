package kr.co.solvemex.messenger.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * ImageView that plays an emoticon, animated or still, from a file or a drawable resource.
 * Glide decodes GIFs and starts them when they are shown.
 */
public class GifEmoticonView extends ImageView {

    public GifEmoticonView(Context context) {
        super(context);
    }

    public GifEmoticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifEmoticonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stops a running load or animation and clears the image. */
    public void reset() {
        Glide.with(getContext().getApplicationContext()).clear(this);
        setImageDrawable(null);
    }

    public void setGifPath(String filePath) {
        Glide.with(getContext().getApplicationContext()).load(new File(filePath)).into(this);
    }

    public void setGifResource(int resId) {
        Glide.with(getContext().getApplicationContext()).load(resId).into(this);
    }
}
