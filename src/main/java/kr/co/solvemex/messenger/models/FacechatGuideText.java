/*
 * Guide model that carries either an expiry date or prepared styled text, depending on the
 * constructor used; the other field stays null.
 */
package kr.co.solvemex.messenger.models;

import android.text.Spanned;

import java.util.Date;

public class FacechatGuideText extends FacechatBaseModel {
    private Date expiresAt;
    private Spanned spannedText;

    public FacechatGuideText(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    public FacechatGuideText(Spanned spannedText) {
        this.spannedText = spannedText;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public Spanned getSpannedText() {
        return spannedText;
    }

}
