/*
 * Base holder for a message's text, an alternative inner text, and its date and time strings.
 * getInnerMessage falls back to the main text whenever no inner text is usable.
 */
package kr.co.solvemex.messenger.models;

public class MessageBase {
    private String mDate;
    private String mMessage;
    private String mInnerMessage;
    private String mTime;


    public String getDate() {
        return mDate;
    }

    /**
     * Returns mMessage when the inner text is null or empty. For example, inner "" and message
     * "hi" gives "hi". The result is still null when both strings are null.
     */
    public String getInnerMessage() {
        if(mInnerMessage ==null)
            return mMessage;
        else if(mInnerMessage.equals(""))
            return mMessage;
        else
            return mInnerMessage;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTime() {
        return mTime;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setInnerMessage(String innerMessage) {
        mInnerMessage = innerMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setTime(String time) {
        mTime = time;
    }
}
