/*
 * Parses a note (sender, receivers, content and attachments) from server JSON and carries it
 * between Android components as a Parcelable. The JSON constructor fills the fields, and the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them; the nested
 * NoteUser and Attachment types keep the same write/read pairing. The copy constructor makes fresh
 * NoteUser objects for the sender and first receiver but shares the receiver and attachment
 * objects with its source. Display helpers turn HTML in content and subject into plain text and
 * build summaries of the receivers.
 */
package kr.co.solvemex.messenger.models;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Note implements Parcelable {
    long no;
    NoteUser sender;
    /**
     * Starts empty so that getAllReceiver and getAllReceiverText still work when the JSON has no
     * "receivers" key.
     */
    List<NoteUser> receivers = new ArrayList<>();
    NoteUser firstReceiver;
    /**
     * Read from the JSON separately, not taken from receivers.size(), so it can differ from the
     * length of the receivers list.
     */
    int receiverCount;
    String content;
    boolean isRead;
    String type;
    String subject;
    boolean hasAttach;
    boolean isStar;
    String createdAt;
    /**
     * Starts empty. It is replaced only when "attachments" is present and not JSON null.
     */
    ArrayList<Attachment> attachments = new ArrayList<>();

    /**
     * Throws JSONException when "receivers_count" is missing or not an int, or when a present
     * sender, receiver, receivers or attachments value has the wrong shape. The remaining keys are
     * optional and default to 0, false or "".
     */
    public Note(JSONObject jsonObject) throws JSONException {
        this.no = jsonObject.optLong("no");
        // has() is true even when the value is JSON null, and getJSONObject then throws, so a null
        // sender fails the whole parse.
        if (jsonObject.has("sender")) {
            JSONObject sender = jsonObject.getJSONObject("sender");
            this.sender = new NoteUser(sender);
        }
        if (jsonObject.has("receivers")) {
            receivers.clear();
            JSONArray receivers = jsonObject.getJSONArray("receivers");
            for (int i = 0; i < receivers.length(); i++) {
                JSONObject receiver = receivers.getJSONObject(i);
                this.receivers.add(new NoteUser(receiver));
            }
        }
        if (jsonObject.has("receiver")) {
            JSONObject receiver = jsonObject.getJSONObject("receiver");
            this.firstReceiver = new NoteUser(receiver);
        }
        // Unlike the other scalar fields, this uses getInt, so a note without receivers_count
        // cannot be parsed at all.
        this.receiverCount = jsonObject.getInt("receivers_count");
        this.content = jsonObject.optString("content");
        this.isRead = jsonObject.optBoolean("is_read");
        this.type = jsonObject.optString("type");
        this.subject = jsonObject.optString("subject");
        this.hasAttach = jsonObject.optBoolean("has_attach");
        this.isStar = jsonObject.optBoolean("is_star");
        this.createdAt = jsonObject.optString("created_at");
        // The isNull check lets a JSON null attachments value keep the empty default list instead
        // of throwing in getJSONArray.
        if (jsonObject.has("attachments") && !jsonObject.isNull("attachments")) {
            this.attachments = new ArrayList<>();
            JSONArray attachments = jsonObject.getJSONArray("attachments");
            for (int idx = 0; idx < attachments.length(); idx++) {
                JSONObject item = attachments.getJSONObject(idx);
                // Only no, name, mime_type and size come from the JSON. The upload and download
                // fields keep their defaults of false and 0.
                Attachment attachment = new Attachment();
                attachment.no = item.optLong("no");
                attachment.name = item.optString("name");
                attachment.mimeType = item.optString("mime_type");
                attachment.size = item.optLong("size");

                this.attachments.add(attachment);
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public List<NoteUser> getAllReceiver() {
        return receivers;
    }

    /**
     * Joins receiver names with ", " in list order. Names A, B and C give "A, B, C", and an empty
     * list gives "". A null name is appended as the text "null" by string concatenation.
     */
    public String getAllReceiverText() {
        String receiver = "";

        if (receivers != null && !receivers.isEmpty()) {
            for (NoteUser noteUser : receivers) {
                if (receiver.length() > 0) {
                    receiver += ", ";
                }
                receiver += noteUser.getName();
            }
        }

        return receiver;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Below Android N the raw content is returned unchanged, HTML included. From N up, newlines
     * become <br> before Html.fromHtml, because the HTML parse would otherwise fold them into
     * spaces, and the result is plain text.
     */
    public String getContent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return content;
        }

        return Html.fromHtml(content.replace("\n", "<br>")).toString();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getNo() {
        return no;
    }

    public NoteUser getSender() {
        return sender;
    }

    /**
     * Requires firstReceiver to be set, which means the JSON had a "receiver" object. A count of 1
     * gives only that name. Otherwise the method appends R.string.other formatted with
     * receiverCount - 1, so a count of 3 gives the first name followed by the text formatted with
     * 2.
     */
    public String getSimpleReceiver(Context context) {
        String receiver = "";
        if (receiverCount == 1) {
            receiver = firstReceiver.getName();
        } else {
            receiver = firstReceiver.getName() + " " + context.getString(R.string.other, receiverCount - 1);
        }

        return receiver;
    }

    /**
     * Trims and then strips HTML markup so the subject is plain text. After JSON parsing the
     * subject is at least "", because optString never returns null.
     */
    public String getSubject() {
        return Html.fromHtml(subject.trim()).toString();
    }

    public String getType() {
        return type;
    }

    public boolean isHasAttach() {
        return hasAttach;
    }

    /**
     * A sent note always reports read, whatever the stored flag says. Only received notes use
     * isRead.
     */
    public boolean isRead() {
        return isSend() ? true : isRead;
    }

    /**
     * Case-insensitive match on "send"; any other type, empty or null, counts as not sent.
     */
    public boolean isSend() {
        return "send".equalsIgnoreCase(type);
    }

    public boolean isStar() {
        return isStar;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    /**
     * This write order is the contract with Note(Parcel), so any added or reordered field needs
     * the same change there. Content is written after isStar even though it is declared earlier,
     * and the reader follows this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.no);
        dest.writeParcelable(this.sender, 0);
        // Lists are written as typed arrays and rebuilt into new ArrayLists on read.
        dest.writeTypedArray(this.receivers.toArray(new NoteUser[0]), 0);
        dest.writeParcelable(this.firstReceiver, 0);
        dest.writeInt(this.receiverCount);
        dest.writeInt(this.isRead ? 1 : 0);
        dest.writeString(this.type);
        dest.writeString(this.subject);
        dest.writeInt(this.hasAttach ? 1 : 0);
        dest.writeInt(this.isStar ? 1 : 0);
        dest.writeString(this.content);
        dest.writeString(this.createdAt);
        dest.writeTypedArray(this.attachments.toArray(new Attachment[0]), 0);
    }

    /**
     * The source's sender and firstReceiver must be non-null, because each is copied through the
     * NoteUser copy constructor. The receivers and attachments lists are new but hold the same
     * element objects, so changing an Attachment's progress through the copy is visible in the
     * original.
     */
    public Note(Note data) {
        this.no = data.no;
        this.sender = new NoteUser(data.sender);
        this.receivers.addAll(data.receivers);
        this.firstReceiver = new NoteUser(data.firstReceiver);
        this.receiverCount = data.receiverCount;
        this.isRead = data.isRead;
        this.type = data.type;
        this.subject = data.subject;
        this.hasAttach = data.hasAttach;
        this.isStar = data.isStar;
        this.content = data.content;
        this.createdAt = data.createdAt;

        // When the source's attachments is null, the copy keeps its own empty default list.
        if (data.attachments != null) {
            this.attachments = new ArrayList<>();
            this.attachments.addAll(data.attachments);
        }
    }

    /**
     * Reads in exactly the writeToParcel order. A mismatch would shift the value of every later
     * field without raising an error.
     */
    protected Note(Parcel in) {
        this.no = in.readLong();
        this.sender = in.readParcelable(NoteUser.class.getClassLoader());
        this.receivers = new ArrayList<>();
        for (NoteUser receiver : in.createTypedArray(NoteUser.CREATOR)) {
            this.receivers.add(receiver);
        }
        this.firstReceiver = in.readParcelable(NoteUser.class.getClassLoader());
        this.receiverCount = in.readInt();
        this.isRead = in.readInt() != 0;
        this.type = in.readString();
        this.subject = in.readString();
        this.hasAttach = in.readInt() != 0;
        this.isStar = in.readInt() != 0;
        this.content = in.readString();
        this.createdAt = in.readString();

        this.attachments = new ArrayList<>();
        for (Attachment attachment : in.createTypedArray(Attachment.CREATOR)) {
            this.attachments.add(attachment);
        }
    }

    /**
     * Android uses this CREATOR to rebuild Note objects and arrays from a Parcel.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    /**
     * Sender or receiver entry; missing JSON keys give 0 or "". readAt is written to and read from
     * the parcel, but no getter exposes it.
     */
    public static class NoteUser implements Parcelable {
        long userNo;
        String name;
        String readAt;

        public NoteUser(JSONObject jsonObject) {
            this.userNo = jsonObject.optLong("user_no");
            this.name = jsonObject.optString("name");
            this.readAt = jsonObject.optString("read_at");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getName() {
            return name;
        }

        public long getUserNo() {
            return userNo;
        }

        /**
         * The order userNo, name, readAt must match NoteUser(Parcel).
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.userNo);
            dest.writeString(this.name);
            dest.writeString(this.readAt);
        }

        /**
         * Field-by-field copy; data must be non-null.
         */
        public NoteUser(NoteUser data) {
            this.userNo = data.userNo;
            this.name = data.name;
            this.readAt = data.readAt;
        }

        protected NoteUser(Parcel in) {
            this.userNo = in.readLong();
            this.name = in.readString();
            this.readAt = in.readString();
        }

        public static final Creator<NoteUser> CREATOR = new Creator<NoteUser>() {
            @Override
            public NoteUser createFromParcel(Parcel source) {
                return new NoteUser(source);
            }

            @Override
            public NoteUser[] newArray(int size) {
                return new NoteUser[size];
            }
        };
    }

    /**
     * Server metadata for an attached file plus local upload and download progress. All of it goes
     * through the parcel, so progress is kept when a Note is passed to another component.
     */
    public static class Attachment implements Parcelable {
        long no;
        String name;
        String mimeType;
        long size;
        boolean isUpload = false;
        boolean isUploading = false;
        long uploadCompleteSize;
        boolean isDownloading = false;
        long downloadCompleteSize;

        @Override
        public int describeContents() {
            return 0;
        }

        public long getDownloadCompleteSize() {
            return downloadCompleteSize;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getName() {
            return name;
        }

        public long getNo() {
            return no;
        }

        public long getSize() {
            return size;
        }

        public long getUploadCompleteSize() {
            return uploadCompleteSize;
        }

        public boolean isDownloading() {
            return isDownloading;
        }

        public boolean isUpload() {
            return isUpload;
        }

        public boolean isUploading() {
            return isUploading;
        }

        public void setDownloadCompleteSize(long downloadCompleteSize) {
            this.downloadCompleteSize = downloadCompleteSize;
        }

        public void setDownloading(boolean downloading) {
            isDownloading = downloading;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNo(long no) {
            this.no = no;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setUpload(boolean upload) {
            isUpload = upload;
        }

        public void setUploadCompleteSize(long uploadCompleteSize) {
            this.uploadCompleteSize = uploadCompleteSize;
        }

        public void setUploading(boolean uploading) {
            isUploading = uploading;
        }

        /**
         * Nine values in the same order as Attachment(Parcel), with booleans written as 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.no);
            dest.writeString(this.name);
            dest.writeString(this.mimeType);
            dest.writeLong(this.size);
            dest.writeInt(this.isUpload ? 1 : 0);
            dest.writeInt(this.isUploading ? 1 : 0);
            dest.writeLong(this.uploadCompleteSize);
            dest.writeInt(this.isDownloading ? 1 : 0);
            dest.writeLong(this.downloadCompleteSize);
        }

        /**
         * Used by the Note JSON constructor, which fills the fields directly after construction.
         */
        public Attachment() {

        }

        protected Attachment(Parcel in) {
            this.no = in.readLong();
            this.name = in.readString();
            this.mimeType = in.readString();
            this.size = in.readLong();
            this.isUpload = in.readInt() != 0;
            this.isUploading = in.readInt() != 0;
            this.uploadCompleteSize = in.readLong();
            this.isDownloading = in.readInt() != 0;
            this.downloadCompleteSize = in.readLong();
        }

        public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
            @Override
            public Attachment createFromParcel(Parcel source) {
                return new Attachment(source);
            }

            @Override
            public Attachment[] newArray(int size) {
                return new Attachment[size];
            }
        };
    }
}
