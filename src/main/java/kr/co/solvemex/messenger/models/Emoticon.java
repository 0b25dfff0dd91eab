/*
 * Models one emoticon record with image codes, order, image size and a download flag. equals
 * compares all eleven fields and treats two nulls as equal. hashCode hashes the same eleven
 * fields, so equal records hash alike and can be used as keys. isBasicEmoticon tests a type number
 * alone, with no instance needed.
 */
package kr.co.solvemex.messenger.models;

import java.util.Arrays;

public class Emoticon {
    private int type;
    private String name;
    private String description;
    private String baseImgCode;
    private String selectImgCode;
    private String colorImgCode;
    private String previewImgCode;
    private String updateDate;
    private int order;
    private String imageSize;

    private boolean isDownload;

    /**
     * Returns true only for types 1, 3, 10 and 13; for example, 3 gives true and 2 gives false.
     */
    public static boolean isBasicEmoticon(int type){
        int[] basicTypes = new int[]{1, 3, 10, 13};
        for(int basicType : basicTypes){
            if(type == basicType) return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object v) {
        boolean retVal = false;

        // instanceof also accepts subclasses, so a subclass instance with the same field values
        // compares equal.
        if (v != null && v instanceof Emoticon) {
            Emoticon emoticon = (Emoticon) v;
            // Each String field is compared with a null check on both sides, so a null field never
            // throws and two nulls match.
            if (emoticon.type == type &&
                    (name == null ? emoticon.name == null : name.equals(emoticon.name)) &&
                    (description == null ? emoticon.description == null : description.equals(emoticon.description)) &&
                    (baseImgCode == null ? emoticon.baseImgCode == null : baseImgCode.equals(emoticon.baseImgCode)) &&
                    (selectImgCode == null ? emoticon.selectImgCode == null : selectImgCode.equals(emoticon.selectImgCode)) &&
                    (colorImgCode == null ? emoticon.colorImgCode == null : colorImgCode.equals(emoticon.colorImgCode)) &&
                    (previewImgCode == null ? emoticon.previewImgCode == null : previewImgCode.equals(emoticon.previewImgCode)) &&
                    (updateDate == null ? emoticon.updateDate == null : updateDate.equals(emoticon.updateDate)) &&
                    emoticon.isDownload == isDownload && emoticon.order == order &&
                    (imageSize == null ? emoticon.imageSize == null : imageSize.equals(emoticon.imageSize))
                    ) {
                retVal = true;
            }
        }

        return retVal;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode boxes the int and boolean fields and counts null elements as 0, which
        // agrees with the null rules in equals. Every setter changes this hash, so an Emoticon
        // must not be modified while it sits in a HashSet or serves as a HashMap key.
        return Arrays.hashCode(new Object[]{type, name, description, baseImgCode, selectImgCode,
                colorImgCode, previewImgCode, updateDate, isDownload, order, imageSize});
    }

    public String getBaseImgCode() {
        return baseImgCode;
    }

    public String getColorImgCode() {
        return colorImgCode;
    }

    public String getDescription() {
        return description;
    }

    public String getImageSize() {
        return imageSize;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getPreviewImgCode() {
        return previewImgCode;
    }

    public String getSelectImgCode() {
        return selectImgCode;
    }

    public int getType() {
        return type;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setBaseImgCode(String baseImgCode) {
        this.baseImgCode = baseImgCode;
    }

    public void setColorImgCode(String colorImgCode) {
        this.colorImgCode = colorImgCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * This setter pairs with the isDownload() getter.
     */
    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPreviewImgCode(String previewImgCode) {
        this.previewImgCode = previewImgCode;
    }

    public void setSelectImgCode(String selectImgCode) {
        this.selectImgCode = selectImgCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

}
