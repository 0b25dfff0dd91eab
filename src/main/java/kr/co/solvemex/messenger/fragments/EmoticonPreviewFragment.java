/*
 * Shows one emoticon set from the fragment's arguments (name, icon, preview image, type, image
 * size) and downloads it in the background when the button is tapped. onResume fills the views
 * once and picks the button state from the isDownloading and isDownload flags; onStart and
 * onDestroy switch the host activity's title and bottom bar and then switch them back.
 * EmoticonDownloadTask disables the button, downloads the set, and on success greys the button out
 * and activates the type in the local store, otherwise re-enables it. The host can poll progress
 * through isDownloading and isDownloaded.
 */
package kr.co.solvemex.messenger.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.networks.SolvemexResult;
import kr.co.solvemex.messenger.utils.EmoticonUtility;

public class EmoticonPreviewFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.emoticon_icon_img)
    ImageView iconImageView;
    @BindView(R.id.emoticon_name_txt)
    TextView emoticonNameText;
    @BindView(R.id.emoticon_price_txt)
    TextView emoticonPriceText;
    @BindView(R.id.btn_download)
    Button downloadBtn;
    @BindView(R.id.emoticon_preview_img)
    ImageView emoticonPreviewImg;

    private TextView titleText;
    private View bottomBar;

    /**
     * True from the task's onPreExecute until its onPostExecute.
     */
    private boolean downloading;
    /**
     * Set only after a successful download in this fragment, not from the isDownload argument.
     */
    private boolean downloaded;
    private int type;
    private String imageSize;
    private EmoticonUtility utility;

    public EmoticonPreviewFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_emoticon_preview, container, false);
        ButterKnife.bind(this, root);
        utility = new EmoticonUtility(getActivity());
        return root;
    }

    public final boolean isDownloaded() {
        return downloaded;
    }

    public final boolean isDownloading() {
        return downloading;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // An empty name text means the views were never filled, so a resume after a pause does not
        // reload the images or reattach the listener.
        if (emoticonNameText.getText() == null || emoticonNameText.getText().length() < 1) {
            Bundle extra = getArguments();
            emoticonNameText.setText(extra.getString("name"));

            // Downloading takes precedence over downloaded; only in the last case is a click
            // listener attached, so a set in progress or already downloaded cannot be started
            // again.
            if (extra.getBoolean("isDownloading", false)) {
                setDownloadingState(this);
            } else if (extra.getBoolean("isDownload", false)) {
                setDownloadedState();
            } else {
                downloadBtn.setOnClickListener(this);
            }

            String iconCode = extra.getString("colorCode");
            utility.loadImage(iconImageView, "l", iconCode);

            String previewCode = extra.getString("previewCode");
            utility.loadImage(emoticonPreviewImg, "l", previewCode);

            // The task reads these, so they must be set here before the button can start a
            // download.
            type = extra.getInt("type");
            imageSize = extra.getString("imageSize");
        }
    }

    @Override
    public final void onDestroy() {
        // Reverses onStart: the title goes back to the done label and the bar is shown again.
        super.onDestroy();
        if (titleText == null) {
            titleText = getActivity().findViewById(R.id.titleView);
        }
        titleText.setText(R.string.label_done);

        if (bottomBar == null) {
            bottomBar = getActivity().findViewById(R.id.btn_donwload);
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (titleText == null) {
            titleText = getActivity().findViewById(R.id.titleView);
        }
        titleText.setText(R.string.label_emoticon_shop);

        if (bottomBar == null) {
            bottomBar = getActivity().findViewById(R.id.btn_donwload);
        }
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download : {
                // The thread pool executor lets this download run alongside other AsyncTasks
                // instead of queuing behind them.
                new EmoticonDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            }
        }
    }

    private class EmoticonDownloadTask extends AsyncTask<Void, Void, SolvemexResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setDownloadingState(EmoticonPreviewFragment.this);
            downloading = true;
        }

        @Override
        protected SolvemexResult doInBackground(Void... voids) {
            SolvemexResult result = new SolvemexResult();
            // account and activity are fields inherited from BaseFragment; the result passed here
            // is null.
            utility.downloadEmoticon(account, type, imageSize, null);
            // The download reports nothing back; it counts only if it stored the set's items.
            if (LocalStore.getInstance(activity).getEmoticonItems(type).isEmpty()) result.setResult(0);
            return result;
        }

        @Override
        protected void onPostExecute(SolvemexResult result) {
            super.onPostExecute(result);
            // Here 1 means success; doInBackground sets 0 only when the store holds no items for
            // this type.
            if (result.getResult() == 1) {
                setDownloadedState();

                LocalStore localStore = LocalStore.getInstance(getActivity());
                localStore.activateEmoticon(type);

                downloaded = true;
            } else {
                downloadBtn.setText(R.string.label_download);
                downloadBtn.setEnabled(true);
            }

            downloading = false;
        }
    }

    /**
     * Static, so it takes the fragment explicitly; both onResume and the task use it.
     */
    static void setDownloadingState(EmoticonPreviewFragment emoticonPreviewFragment) {
        emoticonPreviewFragment.downloadBtn.setText(R.string.label_downloading);
        emoticonPreviewFragment.downloadBtn.setEnabled(false);
    }

    public final void setDownloadedState() {
        this.downloadBtn.setText(R.string.label_downloaded);
        // The grey background marks the set as done; unlike the downloading state, the text is not
        // reset afterwards.
        this.downloadBtn.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.gray_d0d0d0));
        this.downloadBtn.setEnabled(false);
    }

    public final int getType() {
        return type;
    }
}
