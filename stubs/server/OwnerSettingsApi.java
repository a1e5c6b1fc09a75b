/*
 * Server stand-in (see StubServer): the owner's settings paths over the users of data.json and the
 * state under "ownerSettings": the password change, the phone bound per customer, privacy per car
 * (GPS off, virtual location at a point), device commands, binding a device, feedback, and the
 * car's track per day.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

class OwnerSettingsApi {

    static void register(final StubServer server) {
        final JsonObject state = server.data.getAsJsonObject("ownerSettings");
        final JsonObject phones = state.getAsJsonObject("phones");

        server.route("/appEditPwd.do", request -> {
            JsonObject user = user(server, "userId", request.get("userId"));
            if (user == null || !user.get("password").getAsString().equals(request.get("oldPwd"))) {
                return StubServer.result("当前密码不正确！");
            }
            if (request.get("newPwd").trim().isEmpty()) {
                return StubServer.result("新密码不能为空！");
            }
            user.addProperty("password", request.get("newPwd"));
            return StubServer.body(new JsonObject());
        });
        server.route("/appIsBandPhone.do", request -> {
            JsonObject user = user(server, "userId", request.get("userId"));
            JsonElement bound = user == null ? null : phones.get(user.get("custId").getAsString());
            JsonObject body = new JsonObject();
            body.addProperty("isBindPhone", bound == null ? "0" : "1");
            body.addProperty("isPhone", bound != null && bound.getAsString().equals(request.get("phoneFlag")) ? "1" : "0");
            return StubServer.body(body);
        });
        server.route("/appBindPhone.do", request -> {
            if (user(server, "custId", request.get("custId")) == null || request.get("phoneFlag").isEmpty()) {
                return StubServer.result("绑定失败！");
            }
            phones.addProperty(request.get("custId"), request.get("phoneFlag"));
            return StubServer.result("绑定成功");
        });
        server.route("/appGetPersonPrivacyDetail.do", request -> StubServer.body(privacy(state, request.get("carId"))));
        server.route("/appColseGPS.do", request -> {
            privacy(state, request.get("carId")).addProperty("closeGPS", Integer.parseInt(request.get("statusId")));
            return StubServer.result("设置成功");
        });
        server.route("/appVirtualGPS.do", request -> {
            JsonObject privacy = privacy(state, request.get("carId"));
            if ("1".equals(request.get("statusId"))) {
                if (request.get("lon").isEmpty() || request.get("lat").isEmpty()) {
                    return StubServer.result("请选择虚拟位置！");
                }
                privacy.addProperty("lon", request.get("lon"));
                privacy.addProperty("lat", request.get("lat"));
            }
            privacy.addProperty("privacySet", Integer.parseInt(request.get("statusId")));
            return StubServer.result("设置成功");
        });
        server.route("/appOtherSet.do", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("reply", "i3d".equals(request.get("commandtype")) ? "传感器校验指令发送成功" : "清除报警成功");
            JsonArray replies = new JsonArray();
            replies.add(reply);
            return replies;
        });
        server.route("/bindOBD.do", request -> {
            String deviceNo = request.get("deviceNo").trim();
            if (!deviceNo.matches("\\d{15}")) {
                return StubServer.result("设备号应为15位数字！");
            }
            JsonObject car = null;
            for (JsonElement u : server.data.getAsJsonArray("users")) {
                for (JsonElement c : cars(u.getAsJsonObject())) {
                    String carId = c.getAsJsonObject().get("carId").getAsString();
                    if (deviceNo.equals(c.getAsJsonObject().get("deviceNo").getAsString()) && !carId.equals(request.get("carId"))) {
                        return StubServer.result("该设备已绑定其他车辆！");
                    }
                    if (carId.equals(request.get("carId")) && u.getAsJsonObject().get("userId").getAsString().equals(request.get("userId"))) {
                        car = c.getAsJsonObject();
                    }
                }
            }
            if (car == null) {
                return StubServer.result("车辆不存在！");
            }
            car.addProperty("deviceNo", deviceNo);
            car.addProperty("isBandObd", "1");
            return StubServer.result("绑定成功");
        });
        server.route("/appComment.do", request -> {
            if (request.get("content").trim().isEmpty()) {
                return StubServer.result("意见不能为空！");
            }
            state.getAsJsonArray("comments").add(StubServer.pick(StubServer.GSON.toJsonTree(request.params).getAsJsonObject(), "userId", "content"));
            return StubServer.result("提交成功，感谢您的反馈");
        });
        server.route("/appCarTrack.do", request -> {
            JsonArray day = new JsonArray();
            for (JsonElement p : track(state, request.get("carId"))) {
                if (p.getAsJsonObject().get("time").getAsString().startsWith(request.get("date"))) {
                    day.add(p);
                }
            }
            JsonObject body = new JsonObject();
            body.add("results", day);
            return StubServer.body(body);
        });
        server.route("/appDeleteCarTrack.do", request -> {
            Iterator<JsonElement> points = track(state, request.get("carId")).iterator();
            while (points.hasNext()) {
                if (points.next().getAsJsonObject().get("time").getAsString().startsWith(request.get("date"))) {
                    points.remove();
                }
            }
            return StubServer.result("删除成功");
        });
    }

    private static JsonObject user(StubServer server, String key, String value) {
        for (JsonElement u : server.data.getAsJsonArray("users")) {
            JsonElement v = u.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray cars(JsonObject user) {
        return user.has("carInfo") ? user.getAsJsonArray("carInfo") : new JsonArray();
    }

    /** The car's privacy settings, all off until set. */
    private static JsonObject privacy(JsonObject state, String carId) {
        JsonObject all = state.getAsJsonObject("privacy");
        if (!all.has(carId)) {
            JsonObject privacy = new JsonObject();
            privacy.addProperty("privacySet", 0);
            privacy.addProperty("closeGPS", 0);
            all.add(carId, privacy);
        }
        return all.getAsJsonObject(carId);
    }

    private static JsonArray track(JsonObject state, String carId) {
        JsonObject all = state.getAsJsonObject("tracks");
        return all.has(carId) ? all.getAsJsonArray(carId) : new JsonArray();
    }
}
