/*
 * Downloads chat attachments through the system DownloadManager and reacts when each one
 * completes. download packs the file's ids into an encrypted request header, enqueues the request
 * and records the caller's handler and args under the returned id. The receiver from
 * registerReceiver looks that id up and reads the finished row. On success it may copy media into
 * MediaStore on API 29+, then posts a notification that opens the file and calls the handler.
 * cancelAll unregisters the receiver, removes each pending download and reports it as failed.
 */
package kr.co.solvemex.messenger.chat;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.AESForNodejs;
import kr.co.solvemex.messenger.utils.MediaScanner;
import kr.co.solvemex.messenger.utils.MoreMimeType;
import kr.co.solvemex.messenger.utils.Utility;

public class MessageFileDownloader {

    private Activity activity;
    DownloadManager downloadManager;

    /**
     * Maps each enqueued download id to its callback. An entry leaves the map when its completion
     * broadcast arrives or in cancelAll, so ids not enqueued by this instance are ignored.
     */
    HashMap<Long, MessageInfo> pendingDownloads;
    /**
     * Set by registerReceiver and cleared by cancelAll. cancelAll checks it before unregistering.
     */
    private BroadcastReceiver receiver;

    public MessageFileDownloader(Activity activity) {
        this.activity = activity;
        this.downloadManager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
        this.pendingDownloads = new HashMap<Long, MessageInfo>();
    }

    /**
     * The broadcast callback runs on the main thread because the receiver is registered without a
     * handler.
     */
    public void registerReceiver() {
        IntentFilter mFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);


        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context con, Intent intent) {
                // Falls back to -1 when the broadcast carries no id extra.
                long dwnId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if(pendingDownloads.containsKey(dwnId)) {
                    MessageInfo info = pendingDownloads.get(dwnId);
                    // The entry is removed before the row is queried, so its handler is dropped
                    // even if the query below finds nothing.
                    pendingDownloads.remove(dwnId);

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(dwnId);

                    Cursor cursor = downloadManager.query(query);
                    if (cursor == null) {
                        return;
                    }
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return;
                    }


                    String file_name_full_path = null;
                    String localUri = null;
                    // Up to KITKAT the local file name column is read, and later versions read the
                    // local URI instead. Exactly one of the two stays null, and the view intent
                    // below uses the one that matches the version.
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        file_name_full_path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }else {
                        localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    }

                    String file = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) ;

                    cursor.close();

                    // The extension is the text after the last dot, and only when that dot is not
                    // the first character. For example, "photo.jpg" gives "jpg", while ".hidden"
                    // and "notes" give an empty extension.
                    String ext = file.lastIndexOf(".") > 0 ? file.substring(file.lastIndexOf(".") + 1) : "";

                    MoreMimeType mimeTypeMap = MoreMimeType.INSTANCE;

                    String mimeType = mimeTypeMap.getMimeType(ext);

                    switch (status) {
                        // A paused download is handled like a failed one: a toast, then onFailure
                        // with the caller's args.
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_FAILED: {
                            Toast.makeText(con, R.string.file_download_error, Toast.LENGTH_SHORT).show();
                            if(info.handler != null) {
                                info.handler.onFailure(info.args);
                            }
                        }
                        break;
                        // Every other status is handled as a finished download
                        default: {
                            Uri mediaUri = null;

                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                Toast.makeText(con, R.string.successful_file_download, Toast.LENGTH_SHORT).show();

                                // On API 29+ media types are copied into MediaStore. mediaUri
                                // stays null for other types, on older versions, or when the copy
                                // fails.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isMediaType(mimeType)) {
                                    mediaUri = saveToMediaStore(file, Uri.parse(localUri).getPath(), mimeType);
                                }
                            }

                            // The data for the view intent depends on the version: a file URI up
                            // to KITKAT, the MediaStore URI for media on API 29+, and otherwise a
                            // FileProvider URI for the downloaded file. Read permission is granted
                            // for the content URIs.
                            Uri uri = null;
                            Intent intent_2 = new Intent();
                            intent_2.setAction(Intent.ACTION_VIEW);



                            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                uri = Uri.fromFile(new File(file_name_full_path));
                                intent_2.setDataAndType(uri, mimeType);
                            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isMediaType(mimeType)) {
                                // If the copy gave no URI, the intent gets no data and uri stays
                                // null, which also skips the scan below.
                                if(mediaUri != null) {
                                    intent_2.setDataAndType(mediaUri, mimeType);
                                    intent_2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri = mediaUri;
                                }
                            }else {
                                File file_2 = new File(Uri.parse(localUri).getPath());
                                uri = FileProvider.getUriForFile(con, "kr.co.solvemex.messenger.provider", file_2);
                                intent_2.setDataAndType(uri, mimeType);
                                intent_2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            // The scan runs for the file URI and FileProvider branches but not for
                            // the MediaStore copy. A file URI scans its own path, and a content
                            // URI scans the path taken from localUri.
                            if (uri != null && uri != mediaUri) {
                                MediaScanner scanner = MediaScanner.create(con);
                                scanner.scanFile(ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : Uri.parse(localUri).getPath());
                            }


                            if (con != null) {
                                NotificationManager manager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

                                // The notification is posted with the file title as tag and 2000
                                // as id. A later download with the same title therefore replaces
                                // the earlier notification.
                                PendingIntent pending = PendingIntent.getActivity(con, 2000, intent_2, PendingIntent.FLAG_IMMUTABLE);

                                NotificationCompat.Builder notiBuilder;


                                // From O the notification is posted to the "download_alarm_channel"
                                // channel. Before O, PRIORITY_MAX is given instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    notiBuilder = new NotificationCompat.Builder(con, "download_alarm_channel");
                                }else {
                                    notiBuilder = new NotificationCompat.Builder(con, (String) null);
                                    notiBuilder.setPriority(Notification.PRIORITY_MAX);
                                }

                                notiBuilder.setSmallIcon(R.drawable.push_icon)
                                        .setContentTitle(file)
                                        .setTicker(con.getString(R.string.successful_file_download))
                                        .setContentText(con.getString(R.string.successful_file_download2, file))
                                        .setContentIntent(pending);

                                Notification noti = notiBuilder.build();
                                // AUTO_CANCEL removes the notification once the user taps it.
                                noti.flags |= Notification.FLAG_AUTO_CANCEL;
                                manager.notify(file, 2000, noti);
                            }
                            // onSuccess runs for every status that reaches this branch, after the
                            // notification is posted.
                            if(info.handler != null) {
                                info.handler.onSuccess(info.args);
                            }

                        }
                        break;
                    }

                }
            }
        };

        activity.registerReceiver(receiver, mFilter);
    }

    /**
     * Each pending download is removed from DownloadManager and reported through onFailure with
     * its original args. The map is then emptied, so a later broadcast for these ids finds
     * nothing.
     */
    public void cancelAll() {
        if(receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }

        for(Long downloadId : pendingDownloads.keySet()) {
            downloadManager.remove(downloadId);

            MessageInfo info = pendingDownloads.get(downloadId);
            if(info.handler != null) {
                info.handler.onFailure(info.args);
            }
        }
        pendingDownloads.clear();
    }

    /**
     * This is a substring test, so "image/png", "video/mp4" and "audio/mpeg" all match, while null
     * or empty never does.
     */
    final boolean isMediaType(String mimetype) {
        if(mimetype == null) return false;
        if(mimetype.isEmpty()) return false;
        return mimetype.contains("image") || mimetype.contains("video") || mimetype.contains("audio");
    }

    /**
     * Does nothing when file_id is null or empty, or when encrypting the header throws. The
     * handler is recorded, and so later called, only for a download that was enqueued.
     */
    public void download(String id, long room, String file_id, String file_name, long file_size, long start_seq, String url, FileDownloadHandler handler, Object... args) {
        if (file_id != null && file_id.length() >= 1) {
            // Packs the ids into one pipe-separated string. For example, file "f1", room 7, size
            // 1024, start 0 and id "m9" give "f1|7|1024|0|m9|N".
            String file_id_content = String.format("%s|%d|%d|%d|%s|%s", file_id, room, file_size, start_seq, id, "N");
            Uri file_uri = Uri.parse(WebService.applyServerHost(WebService.getMsgrpcUrl(url, "/transfer/download")));

            DownloadManager.Request mRequest = new DownloadManager.Request(file_uri);
            mRequest.setTitle(file_name);
            mRequest.setDescription(file_name);

            // Replace characters that are not allowed in file names
            String file_download = file_name;
            // Sanitizing runs only when the name holds a reserved character or a run of dots. For
            // example, "a:b..txt" becomes "a_b..txt" and then "a_b.txt".
            if (file_name != null && file_name.trim().length() != 0 &&
                    (Pattern.compile("[:\\\\/#%*?:|\"<>]").matcher(file_name).find() || Pattern.compile("[.]{2,}" ).matcher(file_name).find())) {
                file_download = file_name;
                if (file_download != null && file_download.trim().length() != 0) {
                    file_download = file_download.replaceAll("[:\\\\/#%*?:|\"<>]", "_");
                    file_download = file_download.replaceAll("[.]{2,}" , ".");
                } else {
                    file_download = String.valueOf(System.currentTimeMillis());
                }
            }

            mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_download);
            mRequest.addRequestHeader("Connection", "Keep-Alive");
            mRequest.addRequestHeader("Content-Length", String.valueOf(0));

            try {
                // The packed ids travel encrypted in the content header. If encryption throws,
                // nothing is enqueued and no callback is ever made.
                String encrypted = AESForNodejs.encrypt(activity, file_id_content);
                mRequest.addRequestHeader("content", encrypted);
            }catch(Exception ex) {
                ex.printStackTrace();
                return;
            }

            // Makes sure the public Downloads directory exists before the request that saves into
            // it is enqueued.
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
            long downkadId = downloadManager.enqueue(mRequest);

            MessageInfo info = new MessageInfo();
            info.handler = handler;
            info.args = args;

            // Keyed by the id enqueue returned, which the completion broadcast carries back as
            // EXTRA_DOWNLOAD_ID.
            pendingDownloads.put(downkadId, info);
        }
    }

    /**
     * Holds only IS_PENDING = 0 for the matching media kind, which makes the written item visible
     * to other apps. A type matching none of the three yields empty values.
     */
    private ContentValues buildPublishValues(String mimeType) {
        ContentValues values = new ContentValues();
        if (mimeType.contains("image")) {
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
        } else if (mimeType.contains("video")) {
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
        } else if (mimeType.contains("audio")) {
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
        }
        return values;
    }

    /**
     * Inserts a pending row into the images, video or audio collection, under DCIM for images and
     * video and under Music for audio. It writes the bytes from Utility.readFileBytes into that
     * row in one write, passes the source path to Utility.deleteFile, then clears IS_PENDING.
     * Returns the new URI, or null before API 29, when no descriptor opens, or on an I/O error.
     */
    private Uri saveToMediaStore(String filename, String filePath, String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri collection = null;

            if (mimeType.contains("image")) {
                collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            } else if(mimeType.contains("video")) {
                collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            } else if(mimeType.contains("audio")) {
                collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            }

            ContentValues newAudioDetails = null;
            if (mimeType.contains("image")) {
                newAudioDetails = new ContentValues();
                newAudioDetails.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                newAudioDetails.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                newAudioDetails.put(MediaStore.Images.Media.IS_PENDING, 1);
                newAudioDetails.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Solvemex");
            } else if (mimeType.contains("video")) {
                newAudioDetails = new ContentValues();
                newAudioDetails.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
                newAudioDetails.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
                newAudioDetails.put(MediaStore.Video.Media.IS_PENDING, 1);
                newAudioDetails.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Solvemex");
            } else if(mimeType.contains("audio")) {
                newAudioDetails = new ContentValues();
                newAudioDetails.put(MediaStore.Audio.Media.DISPLAY_NAME, filename);
                newAudioDetails.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
                newAudioDetails.put(MediaStore.Audio.Media.IS_PENDING, 1);
                newAudioDetails.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Solvemex");
            }

            ContentResolver resolver = activity.getContentResolver();
            Uri destUri = resolver.insert(collection, newAudioDetails);
            try (ParcelFileDescriptor f = resolver.openFileDescriptor(destUri, "w", null)) {
                if (f != null) {
                    byte[] buf = Utility.readFileBytes(filePath);
                    try (FileOutputStream stream = new FileOutputStream(f.getFileDescriptor())) {
                        stream.write(buf);
                    }
                    f.close();
                    resolver.update(destUri, newAudioDetails, null, null);
                    Utility.deleteFile(filePath);
                    resolver.update(destUri, buildPublishValues(mimeType), null, null);
                    return destUri;
                }
            }catch(FileNotFoundException ex) {
                ex.printStackTrace();
            }catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Callback and caller-supplied args for one download, handed back unchanged to onSuccess or
     * onFailure.
     */
    class MessageInfo {
        FileDownloadHandler handler;
        Object[] args;
    }

    /**
     * Both methods receive the args given to download. Completion callbacks run on the main thread
     * through the receiver, and cancelAll callbacks run on the thread that calls it.
     */
    public interface FileDownloadHandler {
        void onSuccess(Object... args);
        void onFailure(Object ... args);
    }
}
