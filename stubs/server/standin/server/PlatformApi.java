/*
 * /login/verify gives each "from:id" pair one platform user id, 900000 plus the shared counter
 * next, and returns the same id on later logins. /pay/order accepts only those user ids and
 * creates order "P" plus the counter with sku "coin_" plus the rounded amount, so 6.5 gives
 * coin_7. /pay marks an order paid once, checking and setting the flag under the order's lock.
 */
package standin.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The platform server's part of the stand-in server (see StandInServer): login verify (an own
 * account's uid with the token|time the account server issued it, or a Google / Facebook id),
 * platform users, pay orders, purchase verify and analytics events. Each app is registered under a
 * platform id, known by the request's appkey (see APPS).
 */
class PlatformApi {
    private static class Order {
        String id, uid, sku;
        double amount;
        boolean paid;
    }

    /** The registered apps' platform ids by appkey (the app's manifest names its PLATFORM_ID). */
    private static final Map<String, String> APPS = Map.of("yhdzz", "1");

    /** Platform user ids by "from:id". */
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private final AtomicInteger next = new AtomicInteger(1);

    PlatformApi(StandInServer server) {
        server.route("/login/verify", params -> {
            String platformId = APPS.get(need(params, "appkey"));
            if (platformId == null) {
                throw new StandInServer.Failure(7, "unknown appkey " + params.get("appkey"));
            }
            String from = need(params, "from");
            String id;
            if (from.equals("heitao")) {
                id = need(params, "uid");
                String issued = server.loginTokens.get(id);
                if (issued == null || !issued.equals(params.get("token") + "|" + params.get("time"))) {
                    throw new StandInServer.Failure(30000, "login expired, please log in again");
                }
            } else if (from.equals("google") || from.equals("facebook")) {
                id = need(params, "id");
                need(params, "access_token");
            } else {
                throw new StandInServer.Failure(1, "unknown from " + from);
            }
            String userId = users.computeIfAbsent(from + ":" + id, key -> "" + (900000 + next.getAndIncrement()));
            // Anti-addiction applies to the platform's own accounts only.
            return new JSONObject().put("user_id", userId).put("platform_user_id", id).put("platform_id", platformId)
                    .put("token", UUID.randomUUID().toString()).put("extend", "").put("anti_addiction", from.equals("heitao") ? 1 : 0);
        });
        server.route("/pay/order", params -> {
            Order order = new Order();
            order.uid = need(params, "uid");
            if (!users.containsValue(order.uid)) {
                throw new StandInServer.Failure(2, "unknown user " + order.uid);
            }
            order.amount = Double.parseDouble(need(params, "amount"));
            if (order.amount <= 0) {
                throw new StandInServer.Failure(3, "bad amount");
            }
            order.id = "P" + next.getAndIncrement();
            order.sku = "coin_" + Math.round(order.amount);
            orders.put(order.id, order);
            return new JSONObject().put("order_id", order.id).put("web_pay", 0)
                    .put("sdk", new JSONObject().put("sku", order.sku).put("type", 0).put("amount", Math.round(order.amount)));
        });
        server.route("/pay", params -> {
            Order order = orders.get(need(params, "order_number"));
            if (order == null || !order.sku.equals(params.get("sku"))) {
                throw new StandInServer.Failure(4, "no such order");
            }
            if (!"0".equals(params.get("purchase_state"))) {
                throw new StandInServer.Failure(5, "purchase not completed");
            }
            synchronized (order) {
                if (order.paid) {
                    throw new StandInServer.Failure(6, "order already paid");
                }
                order.paid = true;
            }
            return new JSONObject().put("order_id", order.id).put("amount", order.amount);
        });
        server.route("/analytics", params -> {
            need(params, "label");
            return null;
        });
    }

    private static String need(Map<String, String> params, String key) throws StandInServer.Failure {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new StandInServer.Failure(1000, "missing " + key);
        }
        return value;
    }
}
