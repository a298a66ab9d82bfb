package com.weltaria.ad;

/**
 * The products built into a game that is not an SDK app. This game is one (VALDARIXConfigure.initSDK
 * sets AppType.SDK) and lists its products in payConfig.json, so its built-in table is empty.
 */
public class PayConstant {
    public static class PayItem {
        public String title;
        /** 1 consumable, 2 one-time, 3 subscription. */
        public int type;
        public String price;
        public String des;

        /** Null for a product the table does not hold. */
        public static PayItem getItemByPayId(String payId) {
            return null;
        }
    }
}
