/*
 * Stand-in for the game's pay server: makes orders, verifies platform orders, answers order
 * status, failed and fixed orders and subscription status, and records delivery reports and test
 * devices. It keeps what the requests told it: an order is verified when its platform order
 * number and purchase token arrive for the product it was made for and the platform order was
 * not used by another order. It cannot ask Google Play, so a verified subscription runs for
 * SUBSCRIPTION_DAYS from its verification.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PayRoutes {
    static final int SUBSCRIPTION_DAYS = 30;
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Set<String> TEST_DEVICES = ConcurrentHashMap.newKeySet();
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis());

    private static final class Order {
        String orderNo, prodId, userId, ext2, platOrderNo, token;
        int orderType;
        /** 0 made, 1 verified, 2 goods delivered. */
        int payStatus;
        long verifiedAt;
        boolean resent;
    }

    private PayRoutes() {
    }

    public static void register() {
        StandInServer.route("/PayServer/pay/v2/newOrder", r -> newOrder(body(r)));
        StandInServer.route("/PayServer/payAuth/OrderToVerify", r -> verify(body(r)));
        StandInServer.route("/PayServer/pay/qryOrderStatus.do", r -> orderStatus(body(r)));
        StandInServer.route("/PayServer/pay/upSendResultNew.do", r -> delivered(body(r)));
        StandInServer.route("/PayServer/pay/upPayResultNew.do", r -> known(body(r)) != null ? ok(new JsonObject()) : fail("3", "unknown order"));
        StandInServer.route("/PayServer/pay/qryFixOrder.do", r -> fixOrders(body(r)));
        StandInServer.route("/PayServer/pay/upResendResult.do", r -> resent(body(r)));
        StandInServer.route("/PayServer/pay/qrySubsStatus.do", r -> subsStatus(body(r)));
        StandInServer.route("/testDeviceConf/reportAddTestDevice", r -> testDevice(body(r)));
    }

    private static JsonObject body(StandInServer.Request r) {
        JsonObject o = new Gson().fromJson(r.bodyText(), JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static StandInServer.Response ok(JsonObject o) {
        o.addProperty("code", "0");
        o.addProperty("msg", "ok");
        return StandInServer.Response.json(o.toString());
    }

    private static StandInServer.Response fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return StandInServer.Response.json(o.toString());
    }

    private static Order known(JsonObject in) {
        return ORDERS.get(str(in, "orderNo"));
    }

    private static StandInServer.Response newOrder(JsonObject in) {
        if (str(in, "prodId").isEmpty()) {
            return fail("1", "no product");
        }
        Order order = new Order();
        order.orderNo = "DBT" + NEXT.incrementAndGet();
        order.prodId = str(in, "prodId");
        order.userId = str(in, "userId");
        order.ext2 = str(in, "ext2");
        ORDERS.put(order.orderNo, order);
        JsonObject out = new JsonObject();
        out.addProperty("orderNo", order.orderNo);
        return ok(out);
    }

    private static synchronized StandInServer.Response verify(JsonObject in) {
        Order order = known(in);
        String plat = str(in, "platOrderNo");
        if (order == null) {
            return fail("3", "unknown order");
        }
        if (!order.prodId.equals(str(in, "productId")) || plat.isEmpty() || str(in, "credentials").isEmpty()
                || order.payStatus > 0 && !plat.equals(order.platOrderNo)) {
            return fail("2", "purchase does not match the order");
        }
        for (Order other : ORDERS.values()) {
            if (other != order && plat.equals(other.platOrderNo)) {
                return fail("2", "platform order used by another order");
            }
        }
        if (order.payStatus == 0) {
            order.payStatus = 1;
            order.platOrderNo = plat;
            order.token = str(in, "credentials");
            order.orderType = in.has("orderType") ? in.get("orderType").getAsInt() : 0;
            order.verifiedAt = System.currentTimeMillis();
        }
        return ok(new JsonObject());
    }

    private static JsonObject describe(Order order) {
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", order.orderNo);
        o.addProperty("prodId", order.prodId);
        o.addProperty("payStatus", order.payStatus);
        o.addProperty("ext2", order.ext2);
        return o;
    }

    private static StandInServer.Response orderStatus(JsonObject in) {
        JsonArray list = new JsonArray();
        for (String no : str(in, "orderNos").split(",")) {
            Order order = ORDERS.get(no.trim());
            if (order != null) {
                list.add(describe(order));
            }
        }
        JsonObject out = new JsonObject();
        out.add("orders", list);
        return ok(out);
    }

    private static StandInServer.Response delivered(JsonObject in) {
        Order order = known(in);
        if (order == null || order.payStatus == 0) {
            return fail("3", "no verified order");
        }
        order.payStatus = 2;
        return ok(new JsonObject());
    }

    /** The user's verified orders whose goods were never reported, nor compensated. */
    private static StandInServer.Response fixOrders(JsonObject in) {
        JsonArray list = new JsonArray();
        for (Order order : ORDERS.values()) {
            if (order.payStatus == 1 && !order.resent && order.userId.equals(str(in, "userId"))) {
                list.add(describe(order));
            }
        }
        JsonObject out = new JsonObject();
        out.add("orders", list);
        return ok(out);
    }

    private static StandInServer.Response resent(JsonObject in) {
        Order order = known(in);
        if (order == null || order.payStatus == 0) {
            return fail("3", "no verified order");
        }
        order.resent = true;
        if ("1".equals(str(in, "result"))) {
            order.payStatus = 2;
        }
        return ok(new JsonObject());
    }

    private static StandInServer.Response subsStatus(JsonObject in) {
        JsonArray list = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JsonArray items = in.has("spList") ? in.getAsJsonArray("spList") : new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            for (Order order : ORDERS.values()) {
                if (order.payStatus > 0 && order.orderType == 3 && order.token.equals(str(item, "purchaseToken"))
                        && order.prodId.equals(str(item, "subscriptionId"))) {
                    long expiry = order.verifiedAt + SUBSCRIPTION_DAYS * 86_400_000L;
                    JsonObject s = new JsonObject();
                    s.addProperty("paymentState", 1);
                    s.addProperty("subscriptionId", order.prodId);
                    s.addProperty("purchaseToken", order.token);
                    s.addProperty("isExpired", expiry < System.currentTimeMillis() ? 1 : 0);
                    s.addProperty("insertStatus", 0);
                    s.addProperty("expiryTimeStr", format.format(new Date(expiry)));
                    list.add(s);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("spList", list);
        return ok(out);
    }

    private static StandInServer.Response testDevice(JsonObject in) {
        if (str(in, "deviceId").isEmpty()) {
            return fail("1", "no device id");
        }
        TEST_DEVICES.add(str(in, "deviceId"));
        return ok(new JsonObject());
    }
}
