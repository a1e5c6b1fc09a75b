/*
 * Server stand-in (see StubServer): the paths of the recreation part, over the "recreation"
 * section of data.json: the modules (programme channels) and their items (audio), each user's
 * subscriptions with their order (orders: userId -> {modules_id: position}; a module with
 * modules_flag "1" is always subscribed), KaoLa openIds by phone, favourites and recent plays.
 * The audio and image files that the replies name are served by StubServer's placeholders.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RecreationApi {

    static void register(final StubServer server) {
        final JsonObject data = server.data.getAsJsonObject("recreation");

        // The user's subscribed modules, in their order.
        server.route("/getPlayOrderList.do", request -> {
            String userId = request.get("userId");
            JsonArray body = new JsonArray();
            for (JsonObject module : subscribed(data, userId)) {
                JsonObject vo = StubServer.pick(module, "modules_id", "modules_code", "modules_name",
                        "modules_desc", "modules_type", "modules_img");
                vo.addProperty("user_id", userId);
                vo.addProperty("orders", order(data, userId, module));
                body.add(vo);
            }
            return StubServer.body(body);
        });

        // A stable openId per phone.
        server.route("/appLoadKaoLaOpenId.do", request -> {
            JsonObject openIds = data.getAsJsonObject("openIds");
            String phone = request.get("phoneFlag");
            if (!openIds.has(phone)) {
                openIds.addProperty(phone, "kaola" + (1000 + openIds.size()));
            }
            JsonObject body = new JsonObject();
            body.add("openId", openIds.get(phone));
            return StubServer.body(body);
        });

        // The items of one module, paged; COLLECTION_FLAG per user.
        server.route("/loadEnPlayList.do", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("MODULES_ID").getAsString().equals(request.get("modules_id"))) {
                    JsonObject row = item.deepCopy();
                    row.addProperty("COLLECTION_FLAG",
                            collection(data, request.get("user_id"), item.get("ID").getAsString()) != null ? "1" : "0");
                    rows.add(row);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total", rows.size());
            reply.add("rows", StubServer.page(rows, request));
            return reply;
        });

        // Every module by type group, with the user's subscription (falg) and order.
        server.route("/appLoadShowDetailList.do", request -> {
            String userId = request.get("userId");
            Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
            for (JsonElement e : data.getAsJsonArray("modules")) {
                JsonObject module = e.getAsJsonObject();
                JsonObject vo = StubServer.pick(module, "modules_id", "modules_name", "modules_desc",
                        "modules_type", "modules_img", "modules_flag");
                boolean on = isSubscribed(data, userId, module);
                vo.addProperty("falg", on ? "1" : "0");
                vo.addProperty("orders", on ? order(data, userId, module) : "0");
                groups.computeIfAbsent(module.get("name").getAsString(), k -> new JsonArray()).add(vo);
            }
            JsonArray body = new JsonArray();
            for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
                JsonObject type = new JsonObject();
                type.addProperty("name", group.getKey());
                type.add("content", group.getValue());
                body.add(type);
            }
            return StubServer.body(body);
        });

        // The new order of the user's subscriptions; a module left out is unsubscribed.
        server.route("/setPlayOrder.do", request -> {
            JsonObject map = JsonParser.parseString(request.get("playOrderMap")).getAsJsonObject();
            JsonObject orders = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
                if (module(data, entry.getKey()) != null) {
                    orders.add(entry.getKey(), entry.getValue());
                }
            }
            data.getAsJsonObject("orders").add(request.get("userId"), orders);
            return StubServer.result("设置成功");
        });

        // Subscribes a module, placed last.
        server.route("/addPlayOrder.do", request -> {
            JsonObject module = module(data, request.get("modulesId"));
            if (module == null) {
                return StubServer.result("节目不存在");
            }
            String userId = request.get("userId");
            int last = 0;
            for (JsonObject m : subscribed(data, userId)) {
                last = Math.max(last, Integer.parseInt(order(data, userId, m)));
            }
            orders(data, userId).addProperty(request.get("modulesId"), String.valueOf(last + 1));
            return StubServer.result("订阅成功");
        });

        server.route("/setRecentlyPlay.do", request -> {
            JsonArray recently = data.getAsJsonArray("recently");
            JsonObject vo = new JsonObject();
            vo.addProperty("recentlyPlay_id", String.valueOf(recently.size() + 1));
            vo.addProperty("userId", request.get("userId"));
            vo.addProperty("modules_name", request.get("modulesName"));
            vo.addProperty("img_url", request.get("imgUrl"));
            vo.addProperty("file_url", request.get("fileUrl"));
            vo.addProperty("recentlyPlay_desc", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            recently.add(vo);
            return StubServer.result("成功");
        });

        server.route("/collectNewsOrMusic.do", request -> {
            if (item(data, request.get("coId")) == null) {
                return StubServer.result("内容不存在");
            }
            if (collection(data, request.get("userId"), request.get("coId")) == null) {
                JsonObject vo = new JsonObject();
                vo.addProperty("userId", request.get("userId"));
                vo.addProperty("modulesId", request.get("modulesId"));
                vo.addProperty("coId", request.get("coId"));
                data.getAsJsonArray("collections").add(vo);
            }
            return StubServer.result("收藏成功");
        });

        // The user's favourites joined with the items, paged.
        server.route("/getCollectionList.do", request -> {
            JsonArray body = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("collections")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject item = item(data, c.get("coId").getAsString());
                if (c.get("userId").getAsString().equals(request.get("userId")) && item != null) {
                    JsonObject vo = new JsonObject();
                    vo.add("collect_id", item.get("ID"));
                    vo.add("collect_name", item.get("NAME"));
                    vo.add("collect_desc", item.get("DES"));
                    vo.add("collect_img", item.get("IMG_URL"));
                    vo.add("collect_url", item.get("FILE_URL"));
                    body.add(vo);
                }
            }
            return StubServer.body(StubServer.page(body, request));
        });

        // The user's recent plays, newest first, paged.
        server.route("/getRecentlyPlayList.do", request -> {
            JsonArray body = new JsonArray();
            JsonArray recently = data.getAsJsonArray("recently");
            for (int i = recently.size() - 1; i >= 0; i--) {
                JsonObject r = recently.get(i).getAsJsonObject();
                if (r.get("userId").getAsString().equals(request.get("userId"))) {
                    JsonObject vo = r.deepCopy();
                    vo.remove("userId");
                    body.add(vo);
                }
            }
            return StubServer.body(StubServer.page(body, request));
        });
    }

    private static JsonObject orders(JsonObject data, String userId) {
        JsonObject all = data.getAsJsonObject("orders");
        if (!all.has(userId)) {
            all.add(userId, new JsonObject());
        }
        return all.getAsJsonObject(userId);
    }

    private static boolean isSubscribed(JsonObject data, String userId, JsonObject module) {
        return "1".equals(module.get("modules_flag").getAsString())
                || orders(data, userId).has(module.get("modules_id").getAsString());
    }

    /** The module's position for the user; "0" for a fixed module that was never placed. */
    private static String order(JsonObject data, String userId, JsonObject module) {
        JsonElement order = orders(data, userId).get(module.get("modules_id").getAsString());
        return order == null ? "0" : order.getAsString();
    }

    private static List<JsonObject> subscribed(JsonObject data, String userId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("modules")) {
            if (isSubscribed(data, userId, e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Integer.parseInt(order(data, userId, a)) - Integer.parseInt(order(data, userId, b)));
        return list;
    }

    private static JsonObject module(JsonObject data, String id) {
        return find(data.getAsJsonArray("modules"), "modules_id", id);
    }

    private static JsonObject item(JsonObject data, String id) {
        return find(data.getAsJsonArray("items"), "ID", id);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject collection(JsonObject data, String userId, String coId) {
        for (JsonElement e : data.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsString().equals(userId) && c.get("coId").getAsString().equals(coId)) {
                return c;
            }
        }
        return null;
    }
}
