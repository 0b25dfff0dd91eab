/*
 * Chat message model that extends MessageBase with room, user and message sequence numbers,
 * attachment or webhook payloads, an owner flag, a check flag and a send state. The string
 * constants name message kinds by short codes. No method in this class reads those constants, so
 * callers decide which string field carries them and how the codes are compared. Each field has a
 * plain getter and setter with no validation, and the defaults of note are a message sequence of
 * -1 and a state of MSG_COMPLETE.
 */
package kr.co.solvemex.messenger.models;

public class Message extends MessageBase {

    private String mFileType;
    /**
     * The codes are matched as exact strings, so case matters. INVALID is the only code longer
     * than one letter.
     */
    public static final String IMAGE = "I";
    public static final String FILE = "F";
    public static final String LINK= "L";
    public static final String MAP = "M";
    public static final String NORMAL = "N";
    public static final String INVALID = "invalid";
    public static final String WEBHOOK = "W";
    public static final String ADDRESS = "A";
    public static final String FACECCHAT = "B";
    public static final String DELETE = "D";


    private boolean mIsSystemMsg;
    private long mRoomSeq;
    private AttachInfo mAttachInfo;
    private WebhookInfo mWebhookInfo;
    private long mUserSeq;
    /**
     * Three-state status. A new Message starts at MSG_COMPLETE, so code that tracks an outgoing
     * message must set MSG_ING itself and then move it to MSG_COMPLETE or MSG_FAIL.
     */
    public static enum State {
        MSG_ING,
        MSG_COMPLETE,
        MSG_FAIL
    }

    private String mAttachType;
    /**
     * Starts at -1 rather than 0, so callers can tell a message that has no sequence yet from one
     * whose sequence was set to 0.
     */
    private long mMsgSeq = -1;
    private boolean mIsOwner;
    private boolean mIsCheck =false;
    private State mState = State.MSG_COMPLETE;
    private String mName;


    public AttachInfo getAttachInfo() {
        return mAttachInfo;
    }

    public String getAttachType() {
        return mAttachType;
    }

    public String getFileType() {
        return mFileType;
    }


    public long getMsgSeq() {
        return mMsgSeq;
    }


    public String getName() {
        return mName;
    }


    public long getRoomSeq() {
        return mRoomSeq;
    }


    public State getState() {
        return mState;
    }


    public long getUserSeq() {
        return mUserSeq;
    }


    public WebhookInfo getWebhookInfo() {
        return mWebhookInfo;
    }


    public boolean isCheck() {
        return mIsCheck;
    }


    public boolean isOwner() {
        return mIsOwner;
    }

    public boolean isSystemMsg() {
        return mIsSystemMsg;
    }

    public void setAttachInfo(AttachInfo attachInfo) {
        mAttachInfo = attachInfo;
    }

    public void setAttachType(String attachType) {
        mAttachType = attachType;
    }

    public void setCheck(boolean check) {
        mIsCheck = check;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    public void setMsgSeq(long msgSeq) {
        mMsgSeq = msgSeq;
    }


    public void setName(String name) {
        mName = name;
    }

    public void setOwner(boolean owner) {
        mIsOwner = owner;
    }

    public void setRoomSeq(long roomSeq) {
        mRoomSeq = roomSeq;
    }

    public void setState(State state) {
        mState = state;
    }

    public void setSystemMsg(boolean systemMsg) {
        this.mIsSystemMsg = systemMsg;
    }

    public void setUserSeq(long userSeq) {
        this.mUserSeq = userSeq;
    }


    public void setWebhookInfo(WebhookInfo webhookInfo) {
        this.mWebhookInfo = webhookInfo;
    }
}
