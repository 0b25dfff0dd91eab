/*
 * Lets the user page through handed-over image paths and check up to 10 of them. onCreate reads
 * the path list and the checked-index list from DataHolder, using keys taken from intent extras.
 * The pager adapter builds one page per path with a checkbox that edits the index list and the
 * count label. Back returns the list with RESULT_CANCELED, the completed button with RESULT_OK,
 * and onDestroy drops both DataHolder entries when finishing.
 */
package kr.co.solvemex.messenger.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.chat.LoadImageTask;
import kr.co.solvemex.messenger.utils.DataHolder;

public class SendImagePreviewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    @BindView(R.id.preview_index_text)
    TextView previewIndexText;
    @BindView(R.id.send_image_view_pager)
    ViewPager sendImageViewPager;
    @BindView(R.id.photo_select_cnt_text)
    TextView selectImageCntText;

    private ArrayList<String> imagePaths;
    private PreviewAdapter previewAdapter;

    /**
     * Indices of checked pages, read with no null check, so the key must hold a list; the result
     * intent carries this list.
     */
    private ArrayList<Integer> selectedIndices;
    /**
     * Shows the checked count, for example "3", and hides the label at 0.
     */
    private void updateSelectionCount() {
        final int cnt = selectedIndices.size();
        selectImageCntText.setText(String.format("%d", cnt));
        selectImageCntText.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onBackPressed() {
        // Skips super, so back always goes through onClick, which sets RESULT_CANCELED with the
        // selection before finish.
        onClick(findViewById(R.id.backButton));
    }

    public void onClick(View v) {
        // This switch only filters: completed with nothing checked shows a toast and stays, and
        // any unknown id returns without finishing.
        switch (v.getId()) {
            case R.id.backButton:
                break;
            case R.id.photo_select_completed:
                if (selectedIndices.size() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.no_select_file, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                break;
            default:
                return;
        }
        Intent intent = new Intent();
        // Both outcomes carry the indices, so a cancel also returns the selection made so far.
        intent.putIntegerArrayListExtra("selectImageIdx", selectedIndices);

        switch (v.getId()) {
            case R.id.backButton:
                setResult(RESULT_CANCELED, intent);
                break;
            case R.id.photo_select_completed:
                setResult(RESULT_OK, intent);
                break;
        }
        finish();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_image_preview);
        ButterKnife.bind(this);

        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.photo_select_completed).setOnClickListener(this);

        final Intent intent = getIntent();
        imagePaths = (ArrayList<String>) DataHolder.get(intent.getStringExtra("file"));
        // With no path list the screen closes before the index list or the pager are set up.
        if (imagePaths == null) {
            finish();
            return;
        }

        final int selectedIndex = intent.getIntExtra("index", 0);
        this.selectedIndices = (ArrayList<Integer>) DataHolder.get(intent.getStringExtra("select_index"));

        updateSelectionCount();

        this.previewAdapter = new PreviewAdapter(imagePaths);
        sendImageViewPager.setAdapter(this.previewAdapter);
        sendImageViewPager.setCurrentItem(selectedIndex);
        sendImageViewPager.addOnPageChangeListener(this);

        // Labels pages from 1, for example "1/4" at index 0 of four paths, and is read after
        // setCurrentItem so it matches the shown page.
        previewIndexText.setText(String.format("%d/%d", sendImageViewPager.getCurrentItem() + 1, imagePaths.size()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handed-over lists are dropped once the screen closes for good.
        if (isFinishing()) {
            // Skipped on a configuration change, so the recreated activity can read the same keys
            // again in onCreate.
            DataHolder.remove(getIntent().getStringExtra("file"));
            DataHolder.remove(getIntent().getStringExtra("select_index"));
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        previewIndexText.setText(String.format("%d/%d",position + 1, previewAdapter.getCount()));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    private class PreviewAdapter extends PagerAdapter {
        private ArrayList<String> images;

        public PreviewAdapter(ArrayList<String> images) {this.images = images;}

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            RelativeLayout pagerView = (RelativeLayout) object;
            ImageView imageView = pagerView.findViewById(R.id.preview_image);
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            if (drawable != null) {
                drawable.setCallback(null);
            }
            container.removeView((View) object);
        }

        @Override
        public final int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // A position past the list or a null path yields no page, and nothing is added to the
            // container.
            if (position >= images.size()) {
                return null;
            }
            String imagePath = images.get(position);
            if (imagePath == null) {
                return null;
            }

            View pagerView = getLayoutInflater().inflate(R.layout.activity_send_image_pager, null);

            ImageView imageView = pagerView.findViewById(R.id.preview_image);
            // Cancels an earlier LoadImageTask kept as the view's tag before a new one replaces
            // it.
            if(imageView.getTag() != null) {
                ((LoadImageTask)imageView.getTag()).cancel(true);
            }

            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Decodes against the full screen size in pixels on the shared thread pool, so pages
            // can load in parallel.
            final LoadImageTask task = new LoadImageTask(imageView, metrics.widthPixels, metrics.heightPixels);
            imageView.setTag(task);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);

            CheckBox imageCheckBox = pagerView.findViewById(R.id.item_check);
            // The tag keeps the page position, which the click handler reads back as the index to
            // toggle.
            imageCheckBox.setTag(position);
            imageCheckBox.setChecked(selectedIndices.indexOf(position) > -1);

            imageCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // The new state comes from the list, not the box: an index already in the list
                    // is being unchecked.
                    boolean isChecked = selectedIndices.indexOf(index) > -1 ? false : true;
                    // At 10 checked, a new check is undone on the box and the list stays at 10.
                    if (isChecked && selectedIndices.size() == 10) {
                        ((CheckBox) v).setChecked(!isChecked);
                        Toast.makeText(SendImagePreviewActivity.this, R.string.max_images, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isChecked) {
                        selectedIndices.add(index);
                    } else {
                        // Integer.valueOf selects remove(Object). remove(int) would delete by
                        // position instead, so index 7 on a 3-item list would throw.
                        selectedIndices.remove(Integer.valueOf(index));
                    }
                    updateSelectionCount();
                }
            });

            container.addView(pagerView);
            return pagerView;
        }
    }
}
