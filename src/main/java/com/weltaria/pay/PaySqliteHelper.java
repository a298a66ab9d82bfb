/*
 * Stores pay orders in one SQLite table keyed by order number. Each row tracks two independent
 * columns: the local pay status and the server status. Rows enter through insertPayData (an
 * existing row is kept), insertOrderSign (an existing row is replaced) or modifyPayStatus (update,
 * or insert when missing). The query methods read rows back into PayData lists, selected by order
 * number or by status combinations. One helper per application context is shared through
 * getInstance.
 */
package com.weltaria.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local order table, one row for each order number, with its pay status and its status on
 * the pay server (see PayData).
 */
public class PaySqliteHelper extends SQLiteOpenHelper {
    private static final String TABLE = "pay_order";
    /**
     * Column order fixes the cursor indexes 0 to 6 read in query. purchase_token and quantity are
     * left out, so modifyPayStatus writes them but they are never read back into PayData.
     */
    private static final String COLUMNS = "order_num, plt_order_num, product_id, product_desc, product_price, status, server_status";
    /**
     * The shared helper, replaced whenever getInstance is handed a different application context.
     */
    private static PaySqliteHelper instance;
    private final Context appContext;

    /** Each status sets one column of the order's row to one value. */
    public enum PayStatus {
        /**
         * The SQL filters below use these numbers as literals (status 1 and 2, server_status 1, 2
         * and 3), so a changed value must be changed there too. A row's status is 0 until one of
         * these constants sets it.
         */
        PAY_FAILED("status", -1), PAY_SUCCESS("status", 1), DELIVERED("status", 2),
        NOT_VERIFIED("server_status", 0), VERIFIED("server_status", 1), REPORTED("server_status", 2),
        VERIFYING("server_status", 3);

        final String column;
        final int value;

        PayStatus(String column, int value) {
            this.column = column;
            this.value = value;
        }
    }

    public interface PayQueryCallback {
        void onResult(List<PayData> list);
    }

    private PaySqliteHelper(Context appContext) {
        super(appContext, "dbt_pay.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized PaySqliteHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PaySqliteHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order_num as primary key is what the CONFLICT_IGNORE and CONFLICT_REPLACE inserts and
        // the update in modify match on. The defaults fill columns that an insert from modify
        // leaves out, e.g. status 0 and quantity 1.
        db.execSQL("CREATE TABLE " + TABLE + " (order_num TEXT PRIMARY KEY, plt_order_num TEXT, product_id TEXT,"
                + " product_desc TEXT, product_price REAL, status INTEGER DEFAULT 0, server_status INTEGER DEFAULT 0,"
                + " purchase_token TEXT, quantity INTEGER DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues values(PayData data) {
        ContentValues v = new ContentValues();
        v.put("order_num", data.orderNum);
        v.put("plt_order_num", data.pltOrderNum);
        v.put("product_id", data.productId);
        v.put("product_desc", data.productDesc);
        v.put("product_price", data.productPrice);
        v.put("status", data.status);
        v.put("server_status", data.serverStatus);
        return v;
    }

    /** Keeps the row already held for this order number. */
    public void insertPayData(PayData data) {
        getWritableDatabase().insertWithOnConflict(TABLE, null, values(data), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Replaces the row held for this order number. */
    public void insertOrderSign(PayData data) {
        // SQLite's REPLACE deletes the old row before inserting, so purchase_token and quantity
        // fall back to NULL and 1.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values(data), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<PayData> query(String where, String... args) {
        List<PayData> list = new ArrayList<>();
        // where is pasted into the SQL text, while args bind to its ? placeholders in order.
        // try-with-resources closes the cursor even if reading throws, and no matching row gives
        // an empty list.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE " + where, args)) {
            while (c.moveToNext()) {
                PayData d = new PayData();
                d.orderNum = c.getString(0);
                d.pltOrderNum = c.getString(1);
                d.productId = c.getString(2);
                d.productDesc = c.getString(3);
                d.productPrice = c.getFloat(4);
                d.status = c.getInt(5);
                d.serverStatus = c.getInt(6);
                list.add(d);
            }
        }
        return list;
    }

    /**
     * Because order_num is the primary key, the list holds one order or none.
     */
    public List<PayData> queryAll(String orderNum) {
        return query("order_num = ?", orderNum);
    }

    public void queryAll(String orderNum, PayQueryCallback callback) {
        callback.onResult(queryAll(orderNum));
    }

    /** Paid orders that the pay server has not verified. */
    public List<PayData> queryFailureAllOrder() {
        // status 1 is PAY_SUCCESS. Excluding server_status 1 and 2 leaves NOT_VERIFIED (0) and
        // VERIFYING (3).
        return query("status = 1 AND server_status NOT IN (1, 2)");
    }

    public List<PayData> queryFailureOrder(String sku) {
        return query("status = 1 AND server_status NOT IN (1, 2) AND product_id = ?", sku);
    }

    /** Verified orders whose delivery the pay server has not heard of. */
    public List<PayData> queryFailureAllOrderUseToRestoreServer() {
        // server_status 1 is VERIFIED and status 2 is DELIVERED, so a verified row with status 0,
        // -1 or 1 matches.
        return query("server_status = 1 AND status != 2");
    }

    /** A verification cut short by the end of the last run counts as not done. */
    public void resetVerifyStatus() {
        ContentValues v = new ContentValues();
        v.put("server_status", 0);
        // Moves every VERIFYING row (3) back to NOT_VERIFIED (0), which brings it back into
        // queryFailureAllOrder.
        getWritableDatabase().update(TABLE, v, "server_status = ?", new String[]{"3"});
    }

    public void resetPayStatus(String orderNum) {
        ContentValues v = new ContentValues();
        // 0 is the column default and is set by none of the PayStatus constants, so the order
        // drops out of every query that looks for status 1.
        v.put("status", 0);
        getWritableDatabase().update(TABLE, v, "order_num = ?", new String[]{orderNum});
    }

    public void modifyPayStatus(String orderNo, PayStatus payStatus, String productId, String purchaseToken, int quantity) {
        ContentValues v = new ContentValues();
        v.put("product_id", productId);
        v.put("purchase_token", purchaseToken);
        v.put("quantity", quantity);
        modify(orderNo, payStatus, v);
    }

    /** A null platOrderNo leaves the one held. */
    public void modifyPayStatus(String orderNo, PayStatus payStatus, String platOrderNo) {
        ContentValues v = new ContentValues();
        if (platOrderNo != null) {
            v.put("plt_order_num", platOrderNo);
        }
        modify(orderNo, payStatus, v);
    }

    /** An order with no row yet gets one. */
    private void modify(String orderNo, PayStatus payStatus, ContentValues v) {
        v.put(payStatus.column, payStatus.value);
        // update returns the number of rows changed, and 0 means no row exists yet for orderNo.
        // Example: modifyPayStatus("A1", VERIFIED, null) on an empty table updates nothing, then
        // inserts A1 with server_status 1 and status 0 by default.
        if (getWritableDatabase().update(TABLE, v, "order_num = ?", new String[]{orderNo}) == 0) {
            v.put("order_num", orderNo);
            getWritableDatabase().insert(TABLE, null, v);
        }
    }
}
