/*
 * Premium plan kinds, each overriding toString with the lowercase text that PremiumInfoDto matches
 * against the JSON type field.
 */
package kr.co.solvemex.messenger.models;

public enum PremiumInfoType {

    None {
        @Override
        public final String toString() {
            return "none";
        }
    }, PremiumDaily {
        @Override
        public final String toString() {
            return "premium_daily";
        }
    }, PremiumMonthly {
        @Override
        public final String toString() {
            return "premium_monthly";
        }
    }
}
