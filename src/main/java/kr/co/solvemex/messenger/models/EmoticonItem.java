/*
 * Holds one emoticon image entry: type, id, code, uri, image size and a use time. The copy
 * constructor copies all six fields, so changing the copy's use time through setUseDate leaves the
 * source unchanged.
 */
package kr.co.solvemex.messenger.models;

public class EmoticonItem {
    private int type;
    private int id;
    private String code;
    private String uri;
    /**
     * Starts at 0 with the no-argument constructor; the copy constructor takes the source's value
     * instead.
     */
    private long useDate = 0;
    private String imageSize;

    public EmoticonItem() {
    }

    public EmoticonItem(EmoticonItem emoticonItem) {
        this.type = emoticonItem.type;
        this.id = emoticonItem.id;
        this.code = emoticonItem.code;
        this.uri = emoticonItem.uri;
        this.useDate = emoticonItem.useDate;
        this.imageSize = emoticonItem.imageSize;
    }

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getImageSize() {
        return imageSize;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public long getUseDate() {
        return useDate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUseDate(long useDate) {
        this.useDate = useDate;
    }
}
