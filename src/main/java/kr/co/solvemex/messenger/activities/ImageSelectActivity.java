/*
 * Lets the user pick up to ten images from the device's external image store and returns their
 * file paths to the caller. onCreate reads every image ID and data path from MediaStore, newest ID
 * first, into two parallel collections that the grid adapter indexes by position. mSelectedIdx
 * holds the chosen positions and is shared by the checkbox handlers, the preview screen round trip
 * and returnSelectedImages, which maps positions to paths in the order they were picked. Each
 * bound cell starts its own thumbnail task on a thread pool and rotates the result to match the
 * file's EXIF orientation.
 */
package kr.co.solvemex.messenger.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.utils.DataHolder;

public class ImageSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Media store IDs of the images, index-aligned with mImagePath; each cell uses its entry to
     * fetch a thumbnail.
     */
    private int[] mImageIds;
    /**
     * Row count of the query, which is also the adapter's item count.
     */
    private int mImageCount;

    /**
     * File paths from the DATA column, in the same order as mImageIds; this list is what the
     * caller and the preview screen receive.
     */
    ArrayList<String> mImagePath;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.image_size_check) CheckBox imageSizeCheck;
    @BindView(R.id.select_image_cnt_text) TextView selectImageCntText;

    /**
     * Adapter positions of the selected images in pick order; a position is only added when
     * absent, so there are no duplicates.
     */
    ArrayList<Integer> mSelectedIdx;
    private ImageAdapter mAdapter;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select_layout);
        ButterKnife.bind(this);
        mSelectedIdx = new ArrayList<>();

        // The checkbox is checked exactly when the account's send image size is 2, and toggling it
        // writes back 2 or 0.
        imageSizeCheck.setChecked(account.getSendImageSize() == 2);
        imageSizeCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
            account.setSendImageSize(isChecked ? 2 : 0)
        );

        // Sorting by _ID descending puts the most recently added images first, so position 0 is
        // the newest.
        String[] projection = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID};
        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
            null, null, MediaStore.Images.Media._ID + " DESC");
        int imageColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);

        mImageCount = imageCursor.getCount();
        mImagePath = new ArrayList<>();
        mImageIds = new int[mImageCount];

        // Copies every row into memory so the cursor can be closed before the adapter is attached;
        // the DATA column index is the same on every row.
        for (int i = 0; i < mImageCount; i++) {
            imageCursor.moveToPosition(i);
            mImageIds[i] = imageCursor.getInt(imageColumnIndex);
            int dataColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            mImagePath.add(imageCursor.getString(dataColumnIndex));
        }
        imageCursor.close();
        mAdapter = new ImageAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration());
    }

    /**
     * Shows the selection count as a badge that is hidden while nothing is chosen.
     */
    final void updateSelectedCount() {
        int cnt = mSelectedIdx.size();
        selectImageCntText.setText(String.format("%d", cnt));
        selectImageCntText.setVisibility(cnt <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows a toast and stays open when nothing is selected; otherwise returns the paths under
     * "data" with RESULT_OK and finishes. For example, picking positions 3 then 0 returns
     * [mImagePath[3], mImagePath[0]].
     */
    private void returnSelectedImages() {
        if(mSelectedIdx.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.select_image_message, Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList<String> imageInfos = new ArrayList<>();
        for (Integer idx: mSelectedIdx) {
            String drawable = mImagePath.get(idx);
            imageInfos.add(drawable);
        }
        Intent returnIntent = new Intent();
        returnIntent.putStringArrayListExtra("data", imageInfos);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Binds one grid cell per image: the checkbox toggles that position in mSelectedIdx, the
     * thumbnail loads in the background, and tapping the image opens the preview.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

        /**
         * Gray fill shown while a cell's thumbnail is loading.
         */
        private ColorDrawable placeholder;

        public ImageAdapter() {
            int color = ContextCompat.getColor(ImageSelectActivity.this, R.color.gray);
            placeholder = new ColorDrawable(color);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            CheckBox checkBox;
            ViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.attached_image);
                checkBox = (CheckBox) itemView.findViewById(R.id.select_checkbox);
            }
        }

        @Override
        public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ImageSelectActivity.this).inflate(R.layout.image_item_layout, parent, false);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // a third of the list width, less the spacing
            lp.height = (parent.getMeasuredWidth() - 8) / 3;
            v.setLayoutParams(lp);
            return new ViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(final ViewHolder holder, final int position) {
            // Checked state is read from mSelectedIdx, so a recycled view shows the right state
            // for its new position.
            int idx = mSelectedIdx.indexOf(position);
            holder.checkBox.setChecked(idx > -1);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The new state is derived from the list rather than the checkbox, so each
                    // click flips membership; at the limit, the checkbox that the click already
                    // toggled is set back to unchecked.
                    boolean isChecked = !(mSelectedIdx.indexOf(position) > -1);
                    // at most 10 images can be selected
                    if (isChecked && mSelectedIdx.size() == 10) {
                        ((CheckBox) v).setChecked(!isChecked);
                        Toast.makeText(ImageSelectActivity.this, R.string.msg_photo_max_10, Toast.LENGTH_SHORT).show();
                    } else {
                        if (isChecked) {
                            mSelectedIdx.add(position);
                        } else {
                            // Integer.valueOf makes this remove by value; remove(int) would remove
                            // by index.
                            mSelectedIdx.remove(Integer.valueOf(position));
                        }
                        updateSelectedCount();
                    }
                }
            });

            // Resetting to the placeholder first keeps a recycled cell from showing its previous
            // image while the new one loads.
            holder.thumbnail.setImageDrawable(placeholder);

            ImageView imageView = holder.thumbnail;
            int imageId = mImageIds[position];
            String path = mImagePath.get(position);

            // The tag holds the task from this view's previous binding; cancelling it stops its
            // onPostExecute, so a stale thumbnail cannot land on the reused view.
            if (imageView.getTag() != null) {
                ((AsyncTask) imageView.getTag()).cancel(true);
            }

            AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {
                @Override protected final Bitmap doInBackground(String... params) {

                    // The thumbnail may be null, in which case rotation is skipped and null is
                    // returned.
                    Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver()
                    , imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);

                    try {
                        // EXIF is read from the full image file whose path is params[0]; any
                        // exception leaves the thumbnail unrotated.
                        ExifInterface exif = new ExifInterface(params[0]);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int rotate = 0;

                        // Only the three rotation values are handled; any other value, including
                        // the mirrored ones, leaves rotate at 0.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                        }

                        if (rotate != 0 && bmp != null) {
                            Matrix m = new Matrix();
                            // Rotates about the centre; createBitmap sizes the output to the
                            // rotated bounds, so a 96×128 thumbnail becomes 128×96 at 90°.
                            m.setRotate(rotate, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
                            try {
                                Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                                // The source is recycled only when a distinct bitmap came back,
                                // since createBitmap may return the source itself.
                                if (result != null && bmp != result) {
                                    bmp.recycle();
                                    bmp = result;
                                }
                            } catch (OutOfMemoryError ex) {
                                // keep the unrotated thumbnail
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bmp;
                }

                @Override protected final void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    imageView.setImageBitmap(bitmap);
                }
            };
            // The thread pool executor lets several cells load in parallel instead of queueing on
            // AsyncTask's serial default.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
            imageView.setTag(asyncTask);

            // The position is stored as the view ID so the click listener can read it back as the
            // preview's start index.
            holder.thumbnail.setId(position);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Passes the path list and the live selection list through DataHolder, with
                    // the tapped position as "index"; the result comes back to onActivityResult
                    // under request code 14.
                    Intent intent = new Intent(ImageSelectActivity.this, SendImagePreviewActivity.class);
                    intent.putExtra("file", DataHolder.store(mImagePath));
                    intent.putExtra("index", v.getId());
                    intent.putExtra("select_index", DataHolder.store(mSelectedIdx));
                    startActivityForResult(intent, 14);
                }
            });
        }

        @Override public final int getItemCount() {
            return mImageCount;
        }
    }

    /**
     * Adds a 2-pixel gap on the left, right and bottom of every cell, and on top only for the item
     * at position 0.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing = 2;

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            if(parent.getChildLayoutPosition(view) == 0) {
                outRect.top = spacing;
            }
            else {
                outRect.top = 0;
            }
        }
    }

    /**
     * Back cancels, select returns the chosen images, and the size row flips the checkbox, whose
     * listener then updates the account.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back :
                onBackPressed();
                break;

            case R.id.btn_select :
                returnSelectedImages();
                break;

            case R.id.img_size_layout :
                imageSizeCheck.setChecked(!imageSizeCheck.isChecked());
                break;
        }
    }

    /**
     * After the preview, the selection is replaced by its "selectImageIdx" list; RESULT_OK sends
     * the images straight back, while a cancel refreshes the badge and every cell's checkbox.
     */
    @Override protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14) {
            ArrayList<Integer> selected = data.getIntegerArrayListExtra("selectImageIdx");
            mSelectedIdx.clear();
            mSelectedIdx.addAll(selected);
            switch (resultCode) {
                case RESULT_OK : returnSelectedImages(); break;
                case RESULT_CANCELED : {
                    updateSelectedCount();
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * An explicit RESULT_CANCELED with no data tells the caller nothing was picked.
     */
    @Override public final void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
