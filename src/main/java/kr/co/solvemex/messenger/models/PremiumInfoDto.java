/*
 * Builds a premium-plan record from a JSON object holding a type and an expiry. A type string that
 * matches no plan gives None, an expiry that cannot be parsed gives a null date, and a null object
 * makes fromJson return null.
 */
package kr.co.solvemex.messenger.models;

import java.util.Date;

import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONObject;

public class PremiumInfoDto {
    public Date expiresAt;
    public PremiumInfoType premiumInfoType;

    /**
     * A null obj makes optString throw, and the outer catch then prints the trace and returns
     * null. Any other input returns a record.
     */
    public static PremiumInfoDto fromJson(JSONObject obj) {
        try {
            PremiumInfoDto info = new PremiumInfoDto();
            String type = obj.optString("type", "");
            PremiumInfoType t = PremiumInfoType.None;
            // Matching uses the enum's toString text, so "premium_daily" gives PremiumDaily, and a
            // missing or unknown type stays None.
            if(PremiumInfoType.PremiumDaily.toString().equals(type)) {
                t = PremiumInfoType.PremiumDaily;
            } else if(PremiumInfoType.PremiumMonthly.toString().equals(type)) {
                t = PremiumInfoType.PremiumMonthly;
            }
            info.setPremiumInfoType(t);
            try {
                // A missing key passes an empty string to the parser; any exception it throws
                // leaves expiresAt null instead of failing the whole parse.
                String expires_at = obj.optString("expires_at", "");
                Date dt = Utility.parseIsoDate(expires_at);
                info.setExpiresAt(dt);
            } catch (Exception e) {
                info.setExpiresAt(null);
            }

            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public PremiumInfoType getPremiumInfoType() {
        return premiumInfoType;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setPremiumInfoType(PremiumInfoType premiumInfoType) {
        this.premiumInfoType = premiumInfoType;
    }
}
