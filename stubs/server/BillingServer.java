// Stand-in for the billing server : visitor login, orders, Google Play save/consume, subscription
// reports and feedback under /billing/, with the accounts, orders and purchases it has seen in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BillingServer implements HttpHandler {

    private static final long MONTH_MS = 30L * 24 * 3600 * 1000;

    /** An order: what it buys, for whom, and how far its payment got (created, saved, delivered). */
    private static class Order {
        String orderNo, accountId, serverId, platformId, productId, amount, purchaseToken;
        String state = "created";
    }

    private final LocalServer local;
    private final Map<String, String[]> visitors = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> subsRoles = new HashMap<>();
    private int lastId = 10000;

    BillingServer(LocalServer local) {
        this.local = local;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = LocalServer.readBody(exchange);
        local.record(path, body);
        JSONObject answer;
        try {
            synchronized (this) {
                answer = answer(path.substring("/billing/".length()), form(body));
            }
        } catch (Exception e) {
            answer = new JSONObject();
        }
        LocalServer.reply(exchange, 200, answer.toString());
    }

    private JSONObject answer(String endpoint, Map<String, String> p) throws Exception {
        switch (endpoint) {
            case "visitor/login":
                if (p.get("deviceId").isEmpty()) {
                    return error(1001, "deviceId missing");
                }
                String[] visitor = visitors.get(p.get("deviceId"));
                if (visitor == null) {
                    String aid = String.valueOf(++lastId);
                    visitor = new String[]{aid, "Guest" + aid};
                    visitors.put(p.get("deviceId"), visitor);
                }
                return ok().put("aid", visitor[0]).put("name", visitor[1]).put("token", "visitor-" + visitor[0] + "-" + System.nanoTime());
            case "order/create":
                // an order belongs to an account; the product may come with the payment (orders made from
                // the game's server/account/extra request)
                if (p.get("accountId").isEmpty()) {
                    return error(2001, "accountId is required");
                }
                Order order = new Order();
                order.orderNo = "SO" + (++lastId);
                order.accountId = p.get("accountId");
                order.serverId = p.get("serverId");
                order.platformId = p.get("platformId");
                order.productId = p.get("productId");
                order.amount = p.get("amount");
                orders.put(order.orderNo, order);
                return ok().put("orderNo", order.orderNo);
            case "google/save":
                Order saving = orders.get(p.get("orderNo"));
                String token = p.get("purchaseToken");
                if (saving == null) {
                    return error(7001, "order not found");
                }
                if (token.equals(saving.purchaseToken)) {
                    return error(7003, "purchase already saved");
                }
                for (Order o : orders.values()) {
                    if (token.equals(o.purchaseToken)) {
                        return error(7002, "purchase belongs to order " + o.orderNo);
                    }
                }
                if (!saving.productId.equals(new JSONObject(p.get("purchaseData")).optString("productId"))) {
                    return error(7004, "purchase is not for the order's product");
                }
                saving.purchaseToken = token;
                saving.state = "saved";
                return ok();
            case "google/consume":
                Order consumed = orders.get(p.get("orderNo"));
                if (consumed == null || !p.get("purchaseToken").equals(consumed.purchaseToken)) {
                    return error(7005, "purchase not saved for this order");
                }
                if (!"0".equals(p.get("responseCode")) && !"8".equals(p.get("responseCode"))) {
                    return error(7006, "purchase not consumed");
                }
                consumed.state = "delivered";
                return ok();
            case "google/subs":
                String subsToken = p.get("purchaseToken");
                String bound = subsRoles.get(subsToken);
                if (bound != null && !bound.equals(p.get("roleId")) && !"1".equals(p.get("roleChanged"))) {
                    return error(53062, "subscription belongs to role " + bound);
                }
                subsRoles.put(subsToken, p.get("roleId"));
                long bought = new JSONObject(p.get("purchaseData")).optLong("purchaseTime");
                return ok().put("expiryTime", String.valueOf(bought + MONTH_MS));
            case "feedback":
                return ok();
            default:
                return error(404, "no endpoint " + endpoint);
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 1).put("message", "ok");
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    /** Form fields; a missing one reads "". */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
