package com.facebook.biddingkitsample.adapters.amazon.controller;

import com.weltaria.common.UserApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Amazon price points to eCPM in dollars, from the table in assets/amazon_price_points.json
 * ({"<price point>": dollars}); an unknown point is worth 0.
 */
class AmazonPriceUtils {
    private static JSONObject sTable;

    static synchronized double getPrice(String pricePoint) {
        if (sTable == null) {
            try (InputStream in = UserApp.curApp().getAssets().open("amazon_price_points.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                sTable = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return pricePoint == null ? 0 : sTable.optDouble(pricePoint, 0);
    }
}
