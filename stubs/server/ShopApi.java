/*
 * Server stand-in (see StubServer): the paths of the carservice shop over data.json's "shop"
 * section: the products (with the brand/series/model they fit, "" = any), the orders with their
 * products, and the delivery addresses. The car's brand/series/model (loadCustCarInfo.do) and the
 * catalogue (carBSMList.do) are CarServiceApi's and CarOwnerApi's.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class ShopApi {

    static void register(final StubServer server) {
        final JsonObject shop = server.data.getAsJsonObject("shop");
        final JsonArray products = shop.getAsJsonArray("products");
        final JsonArray orders = shop.getAsJsonArray("orders");
        final JsonArray addresses = shop.getAsJsonArray("addresses");

        // The shop home: the carousel (recommendType 1) and one thumbnail per category (2).
        server.route("/appDIY.do", request -> {
            JsonArray results = new JsonArray();
            for (JsonElement p : products) {
                String type = s(p, "recommendType");
                if (type.equals("1") || type.equals("2")) {
                    results.add(p);
                }
            }
            JsonObject body = new JsonObject();
            body.add("results", results);
            return StubServer.body(body);
        });
        // Products of a category that fit the car ("-1" = any level), in a price range, with the
        // name part; sorted by orderType (sortType: 1 default, 2 price up, 3 price down, 4 sales),
        // one page of rows, with the count of all matches.
        server.route("/appProductList.do", request -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject();
                if (s(p, "productType").equals(request.get("productType"))
                        && fits(p, "brandId", request.get("carBrandId")) && fits(p, "seriesId", request.get("carSeriesId"))
                        && fits(p, "modelId", request.get("carModelId"))
                        && (request.get("busiId").isEmpty() || s(p, "busiId").equals(request.get("busiId")))
                        && (request.get("minPrice").isEmpty() || num(p, "price").compareTo(new BigDecimal(request.get("minPrice"))) >= 0)
                        && (request.get("maxPrice").isEmpty() || num(p, "price").compareTo(new BigDecimal(request.get("maxPrice"))) <= 0)
                        && s(p, "productName").contains(request.get("productName"))) {
                    found.add(p);
                }
            }
            String order = request.get("orderType");
            if (order.equals("2") || order.equals("3")) {
                Comparator<JsonObject> byPrice = Comparator.comparing(p -> num(p, "price"));
                found.sort(order.equals("2") ? byPrice : byPrice.reversed());
            } else if (order.equals("4")) {
                found.sort(Comparator.comparing((JsonObject p) -> num(p, "saleNum")).reversed());
            }
            return page(request, found);
        });
        server.route("/loadAppProductInfo.do", request -> {
            JsonObject p = find(products, "productId", request.get("product_id"));
            if (p == null) {
                return StubServer.result("商品不存在");
            }
            JsonObject body = new JsonObject();
            String[][] keys = {{"price", "price"}, {"product_desc", "productDesc"}, {"month_sale", "saleNum"},
                    {"product_score", "productScore"}, {"real_img", "realImg"}, {"local_img", "localImg"},
                    {"install_effect_img", "installEffectImg"}};
            for (String[] k : keys) {
                body.add(k[0], p.get(k[1]));
            }
            return StubServer.body(body);
        });

        // Orders: created waiting for payment (status 1, FLAG 1); each products line is
        // "productId,price,subtotal,num,points,buycolor,0".
        server.route("/addOrder.do", request -> {
            JsonObject reply = new JsonObject();
            JsonArray lines = new JsonArray();
            BigDecimal money = BigDecimal.ZERO;
            for (String line : request.all("products")) {
                String[] f = line.split(",");
                JsonObject p = f.length == 7 ? find(products, "productId", f[0]) : null;
                if (p == null) {
                    reply.addProperty("total", "0");
                    return reply;
                }
                JsonObject row = new JsonObject();
                row.addProperty("PRODUCT_ID", f[0]);
                row.add("PRODUCT_NAME", p.get("productName"));
                row.add("TITLE_IMG", p.get("titleImg"));
                row.add("PRODUCT_MODEL", p.get("modelDesc"));
                row.addProperty("PRODUCT_COLOR", f[5]);
                row.addProperty("PRICE", f[1]);
                row.addProperty("BUY_NUM", f[3]);
                row.addProperty("BUY_MONEY", f[2]);
                lines.add(row);
                money = money.add(new BigDecimal(f[2]));
            }
            if (lines.size() == 0) {
                reply.addProperty("total", "0");
                return reply;
            }
            int id = 9001 + orders.size();
            while (find(orders, "ORDER_ID", String.valueOf(id)) != null) {
                id++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("ORDER_ID", String.valueOf(id));
            o.addProperty("ORDER_CODE", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            o.addProperty("ORDER_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            o.addProperty("ORDER_STATUS", "1");
            o.addProperty("ORDER_MONEY", money.setScale(2).toPlainString());
            o.add("REAL_PAY", o.get("ORDER_MONEY"));
            o.addProperty("FLAG", "1");
            for (String k : new String[] {"userId", "addr", "contact", "tele"}) {
                o.addProperty(k, request.get(k));
            }
            o.add("products", lines);
            orders.add(o);
            reply.addProperty("total", "1");
            JsonArray rows = new JsonArray();
            rows.add(o.get("ORDER_CODE"));
            reply.add("rows", rows);
            return reply;
        });
        server.route("/alipayS.do", request -> {
            JsonObject o = find(orders, "ORDER_CODE", request.get("orderCode"));
            if (o != null) {
                o.addProperty("ORDER_STATUS", "2");
            }
            return header(o == null ? "1" : "0");
        });
        server.route("/appOrderList.do", request -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : orders) {
                if (s(e, "userId").equals(request.get("userId")) && s(e, "ORDER_STATUS").equals(request.get("status"))) {
                    found.add(StubServer.pick(e.getAsJsonObject(), "ORDER_ID", "ORDER_CODE", "ORDER_TIME", "ORDER_STATUS",
                            "ORDER_MONEY", "REAL_PAY", "FLAG"));
                }
            }
            return page(request, found);
        });
        server.route("/appOPList.do", request -> {
            JsonObject o = find(orders, "ORDER_ID", request.get("orderId"));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : o == null ? new JsonArray() : o.getAsJsonArray("products")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.add("ORDER_ID", o.get("ORDER_ID"));
                rows.add(row);
            }
            return page(null, rows);
        });
        server.route("/appCancelOrder.do", request -> {
            JsonObject o = find(orders, "ORDER_ID", request.get("orderId"));
            if (o == null || !s(o, "userId").equals(request.get("userId"))) {
                return header("1");
            }
            o.addProperty("FLAG", "0");
            o.addProperty("note", request.get("note"));
            return header("0");
        });
        server.route("/appDelOrder.do", request -> {
            JsonObject o = find(orders, "ORDER_ID", request.get("orderId"));
            return header(o != null && orders.remove(o) ? "0" : "1");
        });
        server.route("/appReceiveOK.do", request -> {
            JsonObject o = find(orders, "ORDER_ID", request.get("orderId"));
            if (o == null) {
                return header("1");
            }
            o.addProperty("ORDER_STATUS", "4");
            return header("0");
        });
        // One evaluation line per product: "productId,productText,rating,installText,installRating".
        server.route("/addEvaluat.do", request -> {
            JsonObject o = find(orders, "ORDER_ID", request.get("orderId"));
            if (o == null || request.all("evaluation").isEmpty()) {
                return header("1");
            }
            JsonArray evaluations = new JsonArray();
            for (String line : request.all("evaluation")) {
                evaluations.add(line);
            }
            o.add("evaluations", evaluations);
            o.addProperty("anonymous", request.get("flag"));
            o.addProperty("ORDER_STATUS", "7");
            JsonObject reply = new JsonObject();
            JsonObject header = new JsonObject();
            header.addProperty("code", 0);
            reply.add("header", header);
            return reply;
        });

        // Delivery addresses per user; FLAG "1" is the one default.
        server.route("/appAddressList.do", request -> page(null, addresses(addresses, request.get("userId"))));
        server.route("/appDefaultAddr.do", request -> {
            List<JsonObject> own = addresses(addresses, request.get("userId"));
            if (own.isEmpty()) {
                return StubServer.result("没有收货地址");
            }
            JsonObject chosen = own.get(0);
            for (JsonObject a : own) {
                if (s(a, "FLAG").equals("1")) {
                    chosen = a;
                }
            }
            JsonObject body = new JsonObject();
            body.add("name", chosen.get("NAME"));
            body.add("tele", chosen.get("TELE"));
            body.add("addr", chosen.get("ADDR"));
            return StubServer.body(body);
        });
        server.route("/setDefaultAddr.do", request -> {
            JsonObject a = own(addresses, request);
            if (a != null) {
                makeDefault(addresses, a);
            }
            return header(a == null ? "1" : "0");
        });
        server.route("/addAddress.do", request -> {
            int id = 801;
            while (find(addresses, "ADDR_ID", String.valueOf(id)) != null) {
                id++;
            }
            JsonObject a = new JsonObject();
            a.addProperty("ADDR_ID", String.valueOf(id));
            a.addProperty("userId", request.get("userId"));
            addresses.add(a);
            fill(addresses, a, request);
            return StubServer.result("添加收货地址成功");
        });
        server.route("/editAddress.do", request -> {
            JsonObject a = own(addresses, request);
            if (a == null) {
                return StubServer.result("收货地址不存在");
            }
            fill(addresses, a, request);
            return StubServer.result("修改收货地址成功");
        });
        server.route("/delAddress.do", request -> {
            JsonObject a = own(addresses, request);
            return StubServer.result(a != null && addresses.remove(a) ? "删除收货地址成功" : "收货地址不存在");
        });
    }

    private static String s(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static BigDecimal num(JsonObject o, String key) {
        return new BigDecimal(s(o, key));
    }

    /** A product fits a chosen brand, series or model when it names none or that one. */
    private static boolean fits(JsonObject p, String key, String chosen) {
        return chosen.isEmpty() || chosen.equals("-1") || s(p, key).isEmpty() || s(p, key).equals(chosen);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (s(e, key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** {"total": n, "rows": [...]}: page and rows (when sent) pick the rows; RN numbers them. */
    private static JsonObject page(StubServer.Request request, List<JsonObject> all) {
        int rows = request == null || request.get("rows").isEmpty() ? all.size() : Integer.parseInt(request.get("rows"));
        int from = request == null || request.get("page").isEmpty() ? 0 : (Integer.parseInt(request.get("page")) - 1) * rows;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + rows); i++) {
            JsonObject row = all.get(i).deepCopy();
            row.addProperty("RN", String.valueOf(i + 1));
            page.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("total", all.size());
        reply.add("rows", page);
        return reply;
    }

    private static JsonObject header(String code) {
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        return reply;
    }

    private static List<JsonObject> addresses(JsonArray addresses, String userId) {
        List<JsonObject> own = new ArrayList<JsonObject>();
        for (JsonElement e : addresses) {
            if (s(e, "userId").equals(userId)) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.remove("userId");
                own.add(a);
            }
        }
        return own;
    }

    /** The user's address of addrId, or null. */
    private static JsonObject own(JsonArray addresses, StubServer.Request request) {
        JsonObject a = find(addresses, "ADDR_ID", request.get("addrId"));
        return a != null && s(a, "userId").equals(request.get("userId")) ? a : null;
    }

    private static void makeDefault(JsonArray addresses, JsonObject chosen) {
        for (JsonElement e : addresses) {
            if (s(e, "userId").equals(s(chosen, "userId"))) {
                e.getAsJsonObject().addProperty("FLAG", e == chosen ? "1" : "0");
            }
        }
    }

    private static void fill(JsonArray addresses, JsonObject a, StubServer.Request request) {
        a.addProperty("NAME", request.get("name"));
        a.addProperty("TELE", request.get("tele"));
        a.addProperty("ADDR", request.get("addr"));
        a.addProperty("ZIP_CODE", request.get("zipCode"));
        a.addProperty("FLAG", "0");
        if (request.get("flag").equals("1")) {
            makeDefault(addresses, a);
        }
    }
}
