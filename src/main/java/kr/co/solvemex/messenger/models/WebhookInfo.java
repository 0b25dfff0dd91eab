/*
 * Holds a webhook's display name and photo, mapping five built-in icon names to drawable resource
 * ids written as strings. Setters return the instance so calls can be chained.
 */
package kr.co.solvemex.messenger.models;

import kr.co.solvemex.messenger.R;

public class WebhookInfo {

    private boolean isDefaultImg = true;
    private String photoUrl;
    private String webhookName;

    /**
     * The argument must be non-null, because a switch on a null String throws
     * NullPointerException; unmatched names come back unchanged.
     */
    public static String initPhotoUrl(String photoUrl) {
        switch (photoUrl){
            case "webhook_icon1":
                return String.valueOf(R.drawable.webhook_icon1);
            case "webhook_icon2":
                return String.valueOf(R.drawable.webhook_icon2);
            case "webhook_icon3":
                return String.valueOf(R.drawable.webhook_icon3);
            case "webhook_icon4":
                return String.valueOf(R.drawable.webhook_icon4);
            case "webhook_icon5":
                return String.valueOf(R.drawable.webhook_icon5);
            default:
                return photoUrl;
        }
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }
    public String getWebhookName() {
        return this.webhookName;
    }

    public boolean isDefaultImg(){
        return this.isDefaultImg;
    }

    public WebhookInfo setPhotoUrl(String photoUrl) {
        String photUrlInit = initPhotoUrl(photoUrl);
        // The flag is true only when the name was mapped: 'webhook_icon2' becomes the drawable id
        // text with the flag true, while any other string is kept with the flag false.
        this.isDefaultImg = !photoUrl.equals(photUrlInit);
        this.photoUrl = photUrlInit;
        return this;
    }

    public WebhookInfo setWebhookName(String webhookName) {
        this.webhookName = webhookName;
        return this;
    }
}
