/*
 * A linear scan over a two-row table.
 */
package com.jh.adapters;

/**
 * The platform ids served by the own ad API (house ads) and the api id each one is asked for
 * with: {platId, apiId}. 21 is the api id whose splash covers the whole activity.
 */
public class DBTApiAdapterConfig {

    private static final int[][] DBT_API_IDS = {{521, 21}, {527, 27}};

    /**
     * @return {platId, apiId}, or null when the platform is not an own-API one
     */
    public static int[] getDbtApiIds(int platId) {
        for (int[] ids : DBT_API_IDS) {
            if (ids[0] == platId) {
                // Returns the table's own row, so a caller that writes into it changes later
                // lookups; e.g. 527 gives {527, 27}, 530 gives null.
                return ids;
            }
        }
        return null;
    }
}
