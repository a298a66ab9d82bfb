package com.weltaria.ad;

/**
 * Kinds of native ad data a native adapter hands on (value of its "type" entry).
 */
public class FeedAdsType {
    public static final String DATA_VIEW_ADMOB = "DATA_VIEW_ADMOB";
}
