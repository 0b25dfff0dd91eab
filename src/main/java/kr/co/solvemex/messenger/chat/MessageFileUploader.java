/*
 * Uploads a message attachment to the message server's /transfer/upload endpoint in the background
 * and returns the server's response body. The constructor copies the attachment source (a content
 * Uri, else a file path), the room, the text, the type and the flag from a Message. doInBackground
 * checks the session, picks or compresses the file and rejects anything over 200 MiB with E0013.
 * It then sends the raw bytes by PUT with an encrypted header describing the message. The result
 * is an empty string when there is no socket id or any step throws.
 */
package kr.co.solvemex.messenger.chat;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.AESForNodejs;
import kr.co.solvemex.messenger.utils.Compressor;

public class MessageFileUploader extends AsyncTask<Void, Integer, String> {
    private Context context;
    private String filePath;
    private String message;
    private String fileType;
    private String prefix;
    private Uri uri;

    private long sequence;
    private long roomSeq;
    private boolean flag;

    public MessageFileUploader(Context context, Message message, long sequence, boolean flag, String prefix) {
        this.context = context;

        // A Uri takes precedence over a file path; if neither is set, both stay null and the
        // request is sent with an empty body.
        if(message.getAttachInfo().getUri() != null)
            this.uri = message.getAttachInfo().getUri();
        else if(message.getAttachInfo().getFilePath() != null)
            this.filePath = message.getAttachInfo().getFilePath();

        roomSeq = message.getRoomSeq();
        fileType = message.getFileType();
        // This text is tested for image extensions below and is also sent inside the encrypted
        // header.
        this.message = message.getMessage();
        this.sequence = sequence;
        this.flag = flag;
        this.prefix = prefix;
    }

    @Override
    protected String doInBackground(Void... voids) {

        String result = "";
        InputStream is = null;
        FileInputStream fileInputStream = null;
        HttpURLConnection urlConnection = null;
        BufferedReader httpResult = null;

        try{
            Account account = Account.getInstance(context);

            // Without a socket id, no request is made and the empty result is returned.
            if(account.getSocketId() == null || account.getSocketId().length() < 1) {
                return result;
            }

            // check file
            File file = null;
            long totalSize = 0;

            if(filePath != null) {

                // The match ignores case, so a.JPG counts as an image; other files are sent as
                // they are.
                if(message.matches("(?i).+(\\.jpg$|\\.jpeg$|\\.png$|\\.bmp$)")) {
                    file = new File(filePath);
                    // Setting 2 sends the original and 0 sends a low-resolution compressed copy.
                    // Any other value, or a failed compression, leaves file null, which makes
                    // file.length() below throw, so the task returns the empty result.
                    int type = account.getSendImageSize();
                    if(type != 2) {
                        if (type == 0) {
                            try {
                                Compressor compressor = new Compressor(context);
                                compressor.useLowResolution();
                                compressor.useMinimumSize();
                                compressor.useDefaultQuality();
                                file = compressor.compressToFile(file);

                            } catch (IOException e) {
                                file = null;
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                file = null;
                                e.printStackTrace();
                            }
                        } else {
                            file = null;
                        }
                    }
                } else {
                    file = new File(filePath);
                }

                totalSize = file.length();

            } else if(uri != null) {
                is = context.getContentResolver().openInputStream(uri);
                totalSize = is.available();
                if (totalSize == 0) {
                    // available() may report 0 for a provider stream; the provider knows the length.
                    AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                    totalSize = descriptor.getLength();
                    descriptor.close();
                }
            }

            // check file size
            if(totalSize > 200 * 1024 * 1024) {
                // The limit is 200 * 1024 * 1024 = 209,715,200 bytes, which fits in int. E0013 is
                // returned without contacting the server.
                return "E0013";
            }

            URL connectURL = new URL(WebService.applyServerHost(WebService.getMsgrpcUrl(account.getDomain(), "/transfer/upload")));
            urlConnection = (HttpURLConnection)connectURL.openConnection();

            urlConnection.setRequestMethod("PUT");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Only file uploads use a fixed length, because a file's length is exact while
            // available() for a Uri stream is only an estimate.
            if (file != null) {
                urlConnection.setFixedLengthStreamingMode(totalSize);
            }
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Length", String.valueOf(totalSize));
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");

            // Fields are joined with '|' in a fixed order; for example prefix P, sequence 5, room
            // 12, a.jpg, type T and flag true give P|5|12|a.jpg|T|1.
            String header = String.format("%s|%d|%d|%s|%s|%s", prefix, sequence, roomSeq, message, fileType, flag?"1":"0");
            // The descriptor travels AES-encrypted in the custom content header, while the body
            // carries only the file bytes.
            urlConnection.setRequestProperty("content", AESForNodejs.encrypt(context, header));

            // Output stream
            OutputStream outputStream = urlConnection.getOutputStream();

            // 8192 byte buffer
            int bytesRead;
            byte[] buffer = new byte[8192];

            // Input stream
            if(file != null) {
                // When compression ran, this is the compressed copy rather than the original file.
                fileInputStream = new FileInputStream(file);
                // Read to output
                while((bytesRead = fileInputStream.read(buffer, 0, buffer.length)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }

            } else if(is != null) {
                // Read to output
                while((bytesRead = is.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);

                }
            }

            // The body has to be fully written and closed before the response is read.
            outputStream.flush();
            outputStream.close();

            urlConnection.connect();
            // getInputStream throws for an error status, which lands in the catch and leaves the
            // empty result.
            httpResult = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators.
            while((line = httpResult.readLine()) != null) {
                sb.append(line);
            }

            result = sb.toString();
            urlConnection.disconnect();

        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        } finally {
            // This runs on every path, early returns included, so the readers, the streams and the
            // connection are released.
            closeQuietly(httpResult);
            closeQuietly(fileInputStream);
            closeQuietly(is);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Close failures are printed and swallowed, so one failing stream does not stop the others
     * from being closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
