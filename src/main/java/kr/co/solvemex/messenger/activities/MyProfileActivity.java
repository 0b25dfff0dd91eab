/*
 * Shows the signed-in account's profile screen, filling name, today message and photo from the
 * account and then office details fetched from the server once creation finishes. Tapping the
 * photo opens a three-item chooser that leads to a document picker, a camera capture followed by a
 * crop, or a server-side reset. Picker and camera results come back through onActivityResult under
 * request codes 11 to 14 and end in an upload whose JSON reply updates the photo. The one
 * progressDialog field is shared by the office lookup, reset and upload flows, and each flow nulls
 * it once the dialog is dismissed. Push updates reach the screen only between onResume and
 * onPause, while the listener is registered.
 */
package kr.co.solvemex.messenger.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.solvemex.android.common.FileUtils;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.adapters.ContactRecyclerAdapter;
import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.controller.WebSocketController;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.fragments.ChangeTodayMsgFragment;
import kr.co.solvemex.messenger.handler.SolvemexHandler;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Office;
import kr.co.solvemex.messenger.networks.SolvemexVolley;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.SolvemexDateFormat;
import kr.co.solvemex.messenger.utils.UIFactory;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.todayMessageLayout)
    View todayMessageLayout;
    @BindView(R.id.subject) TextView subject;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.todayMessage) TextView todayMessage;
    @BindView(R.id.jobAndPosition) TextView jobAndPosition;
    @BindView(R.id.profile_layout) ViewGroup profileLayout;
    @BindView(R.id.photo) CircularNetworkImageView photo;
    /**
     * Absolute path of the image being handled: launchCamera sets it to the capture target and the
     * picker result sets it to the resolved path of the chosen file. The crop-result upload, the
     * post-upload cleanup and the delete on a non-OK result all read it.
     */
    private String photoPath;
    public static final int RESULT_NONE = 0;
    private AlertDialog photoChooserDialog;
    /**
     * Content URI of the same image: the FileProvider URI of the camera target, or the URI the
     * picker returned. It is handed to the camera, the crop and the preview steps.
     */
    private Uri photoUri;
    private ChangeTodayMsgFragment todayMessageFragment;
    private ProfileHandler profileHandler = new ProfileHandler(this);
    /**
     * Shared by every flow that shows a wait dialog; a newer flow overwrites the reference, and
     * each flow sets it back to null once its dialog is dismissed.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts true and is only ever set to false, by applyOfficeInfo when an office forbids profile
     * changes; after that, photo taps are ignored for the rest of this activity's life.
     */
    private boolean profileEditable = true;

    /**
     * Has no methods: handleImageUploadResult only checks whether an instance was passed. The
     * camera flow passes one so the local file is deleted after a successful upload; the preview
     * flow passes null and leaves the file in place.
     */
    interface OnUploadImgListener { }

    /**
     * Added in onResume and removed in onPause, so these callbacks run only while the screen is in
     * the foreground.
     */
    NotificationListener notificationListener4 = new NotificationListener() {
        @Override
        public void onMessageArrived(Message message) {
            profileHandler.handleMessage(message, message.isOwner());
        }

        @Override
        public void onTodayMessageChanged(long userSeq, final String todayMessage) {
            // Only updates whose user id equals this account's id carry this user's today message.
            // The panel is closed before the new text is shown.
            if (userSeq != account.getUserSeq()) return;
            hideTodayMessage();
            showTodayMessage(todayMessage);
        }

        @Override
        public void onStatusChanged(int statusCode) {
            profileHandler.showError(statusCode);
        }

        @Override
        public void onSessionRejected() {
            refreshUi();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        ButterKnife.bind(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
        runOnUiThread(() -> setTitle(R.string.title_my_profile));
        subject.setText(R.string.hint_today_message);
        todayMessageLayout.setVisibility(View.VISIBLE);
        todayMessageLayout.setOnClickListener(this);
        photo.setOnClickListener(this);

        if (account != null) {
            runOnUiThread(() -> name.setText(account.getName()));
            final String todayMessageText = account.getTodayMessage();
            runOnUiThread(() -> todayMessage.setText(todayMessageText));

            final String profileUrl = account.getProfileImageUrl();
            runOnUiThread(() -> {
                if (profileUrl != null && profileUrl.length() > 0) {
                    // The loaded URL is kept as the view's tag so the same URL is not fetched
                    // again. A null or empty URL shows the default drawable and clears the tag, so
                    // any later real URL always loads.
                    if (!profileUrl.equals((String) photo.getTag())) {
                        photo.setImageUrl(profileUrl, SolvemexVolley.getImageLoader(this));
                        photo.setTag(profileUrl);
                    }
                } else {
                    photo.setImageResource(R.drawable.img_profile_default);
                    photo.setTag(null);
                }
            });
        }
        // The panel fragment comes from the layout and is hidden at once, so the screen opens with
        // it closed; hideTodayMessage uses this field, so the layout must hold today_message_frag.
        todayMessageFragment = (ChangeTodayMsgFragment) getSupportFragmentManager().findFragmentById(R.id.today_message_frag);
        hideTodayMessage();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // 조직정보 조회시작
        progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        progressDialog.setMessage(getString(R.string.txt_loading_official_info));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(getNavigator());
        addDialog(progressDialog, true);
        // Both callbacks close the dialog first. Only success goes on to parse the reply, and an
        // error leaves the job, department and contact areas as the layout has them.
        networkController.getCurrentDomainUserDetail(account.getUserSeq(), new WebService.SolvemexNetworkListener() {
            @Override
            public void onError(int code, String message) {
                dismissProgressDialog(MyProfileActivity.this);
                showNetworkError(MyProfileActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog(MyProfileActivity.this);
                applyOfficeInfo(MyProfileActivity.this, response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                // Once any office has forbidden profile changes, taps on the photo do nothing.
                if (!profileEditable) return;

                // 프로필 이미지 추가/삭제를 위한 다이얼로그 띄우기
                if (photoChooserDialog == null || !photoChooserDialog.isShowing()) {
                    // A new chooser is built only when none is showing, so repeated taps don't
                    // stack dialogs.
                    final String[] items = getResources().getStringArray(R.array.txt_profile_image_select);
                    photoChooserDialog = new AlertDialog.Builder(this)
                            .setItems(items, (dialog, which) -> {
                                // Positions follow the order of the txt_profile_image_select
                                // array: 0 opens the picker, 1 the camera and 2 the server reset;
                                // any other index does nothing.
                                switch (which) {
                                    case 0:
                                        openImagePicker();
                                        break;
                                    case 1:
                                        launchCamera();
                                        break;
                                    case 2:
                                        requestProfileImageDeletion();
                                        break;
                                }
                            }).create();
                    photoChooserDialog.show();
                }
                break;
            case R.id.todayMessageLayout:
                // Showing the fragment opens the edit panel; a back press or a pushed update for
                // this user hides it again.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(todayMessageFragment);
                fragmentTransaction.commit();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        // Request code 11 sends the chosen document to the picker branch of onActivityResult.
        startActivityForResult(intent, 11);
    }

    private void launchCamera() {
        // The permission request is made with code 11, which onPermissionGranted maps back to
        // launchCamera, so capture resumes once access is granted.
        if (!Utility.requestStoragePermission(this, Manifest.permission.CAMERA, getString(R.string.txt_use_camera), 11)) {
            return;
        }
        String timestamp = SolvemexDateFormat.format(new Date(), "yyyyMMdd_HHmmss");
        final String APP_HOME_DIR = Environment.getExternalStorageDirectory() + "/DCIM/Solvemex";
        File dir = new File(APP_HOME_DIR);
        // mkdir creates only the final folder; when that folder is missing and can't be made, no
        // camera is launched and no message is shown.
        boolean isDirCreated = dir.exists() || dir.mkdir();
        if (isDirCreated) {
            final String imgFileName = "IMG_" + timestamp + ".jpg";
            File imageFile = new File(APP_HOME_DIR, imgFileName);
            // Path and URI are stored before the camera starts so the crop step and the delete on
            // a cancelled result can find the file.
            photoPath = imageFile.getAbsolutePath();
            // The authority string has to match a FileProvider the app declares, or getUriForFile
            // throws.
            photoUri = FileProvider.getUriForFile(this, "kr.co.solvemex.messenger.provider", imageFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // When no app can take a picture, only a toast is shown, though photoPath and photoUri
            // stay set.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 12);
            } else {
                Toast.makeText(this, getString(R.string.txt_use_camera_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestProfileImageDeletion() {
        // 삭제시작
        progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        progressDialog.setMessage(getString(R.string.txt_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(getNavigator());
        addDialog(progressDialog, true);
        // On success clearProfileImage shows the default drawable and closes the dialog; the reply
        // body is not read.
        networkController.resetProfile(new WebService.SolvemexNetworkListener() {
            @Override
            public void onError(int code, String message) {
                dismissProgressDialog(MyProfileActivity.this);
                showNetworkError(MyProfileActivity.this);
            }
            @Override
            public void onSuccess(String response) {
                clearProfileImage(MyProfileActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK deletes the file at photoPath, except for the picker
        // (11) and the preview (14). A cancelled preview leaves the picked file alone.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 파일선택
                case 11: {
                    photoUri = data.getData();
                    photoPath = FileUtils.getFilePath(this, photoUri);
                    if (photoUri != null) {
                        // A picked image goes to a preview screen first; the upload starts only
                        // when that screen returns RESULT_OK under code 14.
                        Intent intent = new Intent(this, ProfileImagePreviewActivity.class);
                        intent.putExtra("key_file_uri", photoUri);
                        startActivityForResult(intent, 14);
                    } else {
                        Toast.makeText(this, R.string.txt_select_file_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 12: {
                    // The captured image is passed to a crop activity that reads and writes the
                    // same URI with a 1:1 aspect ratio. The read and write grant flags let it open
                    // the FileProvider URI.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 13);
                    } else {
                        Toast.makeText(this, getString(R.string.txt_use_camera_error_crop), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 13: {
                    // A non-null listener marks the camera flow, so a successful upload deletes
                    // the captured file.
                    final OnUploadImgListener listener = new OnUploadImgListener() { };

                    if (photoPath != null) {
                        // For a path ending in /DCIM/Solvemex/IMG_a_b.jpg the name is IMG_a_b.jpg,
                        // which matches. The (?i) flag lets .JPG match as well, while a name such
                        // as photo.webp, or one with no extension, is not uploaded and gets no
                        // message.
                        String selectFileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                        if (selectFileName.matches("(?i).+(\\.jpg$|\\.jpeg$|\\.png$|\\.gif$|\\.bmp$)")) {
                            // 정상 이미지 업로드
                            // 업로드 전 progress dialog 띄우기.
                            progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Dialog);
                            progressDialog.setMessage(getString(R.string.txt_please_wait));
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.setOnDismissListener(getNavigator());
                            addDialog(progressDialog, true);

                            // 업로드 시작
                            networkController.uploadFile(photoPath, new WebService.SolvemexNetworkListener() {
                                @Override
                                public void onError(int code, String message) {
                                    handleImageUploadError(MyProfileActivity.this);
                                }

                                @Override
                                public void onSuccess(String response) {
                                    handleImageUploadResult(MyProfileActivity.this, response, listener);
                                }
                            });
                        }
                    }
                    break;
                }
                case 14: {
                    // 이미지 업로드 전 progress dialog 띄우기
                    progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Dialog);
                    progressDialog.setMessage(getString(R.string.txt_please_wait));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setOnDismissListener(getNavigator());
                    addDialog(progressDialog, true);

                    // 업로드 시작
                    networkController.uploadFromUri(this, photoUri, new WebService.SolvemexNetworkListener() {
                        @Override
                        public void onError(int code, String message) {
                            handleImageUploadError(MyProfileActivity.this);
                        }

                        @Override
                        public void onSuccess(String response) {
                            handleImageUploadResult(MyProfileActivity.this, response, null);
                        }
                    });
                    break;
                }
            }
        } else if (requestCode != 14 && requestCode != 11) {
            if (photoPath != null && photoPath.length() > 0) {
                File file = new File(photoPath);
                if (file.exists()) file.delete();
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Codes 11 and 20 both start the camera again, and 12 opens the same picker intent as
        // openImagePicker; any other code is ignored.
        switch (requestCode) {
            case 11:
                launchCamera();
                break;
            case 12:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                startActivityForResult(intent, 11);
                break;
            case 20:
                launchCamera();
                break;
        }
    }

    /**
     * Expects a reply shaped like {"data":[{"result":"TRUE","profile":"<url>"}]} and reads only
     * the first element. A result other than the exact string TRUE shows the cannot-upload dialog,
     * an empty data array changes nothing on screen, and a missing key or bad JSON is only logged.
     * In each of these cases the progress dialog is closed at the end.
     */
    private static void handleImageUploadResult(final MyProfileActivity activity, String response, OnUploadImgListener listener) {
        try {
            JSONArray result = new JSONObject(response).getJSONArray("data");
            if (result.length() > 0) {
                JSONObject item = result.getJSONObject(0);
                if ("TRUE".equals(item.getString("result"))) {
                    final String profileUrl = item.getString("profile");
                    activity.runOnUiThread(() -> {
                        if (profileUrl != null && profileUrl.length() > 0) {
                            if (!profileUrl.equals((String) activity.photo.getTag())) {
                                activity.photo.setImageUrl(profileUrl, SolvemexVolley.getImageLoader(activity));
                                activity.photo.setTag(profileUrl);
                            }
                        } else {
                            activity.photo.setImageResource(R.drawable.img_profile_default);
                            activity.photo.setTag(null);
                        }
                    });

                    // The same setProfile call follows a reset in clearProfileImage, so it runs
                    // after each accepted photo change.
                    activity.socketTaskManager.setProfile();

                    // 임시로 저장한 이미지 삭제
                    if (listener != null) {
                        // Only the camera flow deletes its capture here, once the server has
                        // accepted the upload.
                        File file = new File(activity.photoPath);
                        if (file.exists()) file.delete();
                    }
                } else {
                    Utility.showMessageResDialog(activity, R.string.txt_cannot_upload, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (activity.dismissDialog(activity.progressDialog)) {
            activity.progressDialog = null;
        }
    }

    private static void handleImageUploadError(final MyProfileActivity activity) {
        if (activity.dismissDialog(activity.progressDialog)) {
            activity.progressDialog = null;
        }
        Utility.showMessageResDialog(activity, R.string.txt_cannot_upload, null);
    }

    private static void clearProfileImage(final MyProfileActivity activity) {
        activity.socketTaskManager.setProfile();

        // A null URL always takes the default-drawable branch below, which clears the tag so the
        // next uploaded URL is loaded fresh.
        final String profileUrl = null;
        activity.runOnUiThread(() -> {
            if (profileUrl != null && profileUrl.length() > 0) {
                if (!profileUrl.equals((String) activity.photo.getTag())) {
                    activity.photo.setImageUrl(profileUrl, SolvemexVolley.getImageLoader(activity));
                    activity.photo.setTag(profileUrl);
                }
            } else {
                activity.photo.setImageResource(R.drawable.img_profile_default);
                activity.photo.setTag(null);
            }
        });
        if (activity.dismissDialog(activity.progressDialog)) {
            activity.progressDialog = null;
        }
    }

    /**
     * Adds nothing to SolvemexHandler beyond taking the activity; notificationListener4 passes it
     * incoming messages and status codes.
     */
    class ProfileHandler extends SolvemexHandler {
        public ProfileHandler(Activity activity) {
            super(activity);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open today-message panel and stays on the screen; a press with the
        // panel already hidden leaves as usual.
        if (hideTodayMessage()) {
            // Fragment를 닫을경우 별도 동작을 수행하지 않음..
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when it really hid a visible panel, which lets onBackPressed tell whether
     * the press was used; calling it while the panel is hidden does nothing.
     */
    private boolean hideTodayMessage() {
        // visible 상태일때만 hide 동작을 수행
        if (!todayMessageFragment.isHidden()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(todayMessageFragment);
            fragmentTransaction.commit();
            return true;
        } else {
            return false;
        }
    }

    private void showTodayMessage(final String message) {
        runOnUiThread(() -> todayMessage.setText(message));
    }

    private static void dismissProgressDialog(final MyProfileActivity activity) {
        // A dialog already closed or never made is left as it is; the field is nulled only after a
        // real dismiss.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    /**
     * Reads code and result.office_info from the reply. A non-success code shows a network toast
     * and returns before any office is collected, so no departments or contacts are added.
     */
    private static void applyOfficeInfo(final MyProfileActivity activity, String response) {
        Office.Parser parser = new Office.Parser();
        // Offices are kept in a HashSet, so the job text and the added views follow hash order,
        // not reply order, and duplicates merge only as Office's equals allows.
        Set<Office> officeSet = new HashSet<>();

        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (!WebSocketController.isSuccessCode(jsonResponse.getString("code"))) {
                Toast.makeText(activity, R.string.err_network, Toast.LENGTH_SHORT).show();
                return;
            }

            final JSONArray officeInfo = jsonResponse.getJSONObject("result").optJSONArray("office_info");
            if (officeInfo != null) {
                for (int index = 0; index < officeInfo.length(); index++) {
                    Office office = parser.of(officeInfo.optJSONObject(index));
                    // One office that forbids changes is enough to lock the photo; the toast
                    // appears once for each such office.
                    if (!office.isShouldModifyProfile()) {
                        activity.profileEditable = false;
                        activity.runOnUiThread(() -> Toast.makeText(activity, R.string.txt_cannot_edit_profile, Toast.LENGTH_SHORT).show());
                    }
                    officeSet.add(office);
                }
            }

            List<String> jobAndPositions = new ArrayList<>();
            for (Office office : officeSet) {
                final String jnp = office.getJobAndPosition();
                if (!(jnp == null || jnp.isEmpty())) {
                    jobAndPositions.add(jnp);
                }
            }
            // Example: job texts "Dev / Lead" and "" give just "Dev / Lead", and two non-empty
            // texts go on separate lines. When all are empty the label keeps its earlier text.
            final String jobsAndPositionText = TextUtils.join("\n", jobAndPositions);
            if (!jobsAndPositionText.isEmpty()) {
                activity.runOnUiThread(() -> activity.jobAndPosition.setText(jobsAndPositionText));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (final Office office : officeSet) {
            // Each office posts its own UI task that appends its department names to
            // department_layout and, when it has contact rows, a new contact list to
            // profile_layout. Views are only appended, never cleared.
            activity.runOnUiThread(() -> {
                final LinearLayout ll = (LinearLayout) activity.findViewById(R.id.profile_layout);
                final LinearLayout departments = (LinearLayout) activity.findViewById(R.id.department_layout);
                final Context ctx = activity;
                for (String department : office.getDepartments()) {
                    departments.addView(UIFactory.createTextView(ctx, department));
                }
                View contactsLayout = activity.getLayoutInflater().inflate(R.layout.layout_my_profile_contact_recycler_view, (ViewGroup) null);
                RecyclerView recyclerView = (RecyclerView) contactsLayout.findViewById(R.id.rv);
                // The first argument is true when the account's domain is empty, ignoring case.
                List<ContactRecyclerAdapter.ContactRowItem> contactRowItems = office.getContactRowItems(activity.account.getDomain().equalsIgnoreCase(""), activity.account.getUserSeq(), ctx);
                if (contactRowItems != null && contactRowItems.size() > 0) {
                    ContactRecyclerAdapter adapter = new ContactRecyclerAdapter(contactRowItems);
                    recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(adapter);

                    ll.addView(contactsLayout);
                }
            });
        }
    }

    private static void showNetworkError(final MyProfileActivity activity) {
        Toast.makeText(activity, R.string.err_network, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removal in onPause so the listener is added once per visible period.
        webSocketController.addListener(notificationListener4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webSocketController.removeListener(notificationListener4);
    }
}
