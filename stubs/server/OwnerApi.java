/*
 * Server stand-in (see StubServer): the owner's way in besides appLogin.do (LoginApi): the
 * account check, the SMS codes (generated, remembered per phone and returned, as the app
 * compares them itself), registration, the forgotten password and binding a car's device, over
 * the users of data.json. The codes sent are kept by phone in the state's "smsCodes".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

class OwnerApi {

    static void register(final StubServer server) {
        final JsonObject codes = new JsonObject();
        server.data.add("smsCodes", codes);
        final Random random = new Random();

        server.route("/checkUser.do", request -> {
            JsonObject header = new JsonObject();
            header.addProperty("code", LoginApi.findUser(server, request.get("account")) != null ? "1" : "0");
            JsonObject reply = new JsonObject();
            reply.add("header", header);
            return reply;
        });
        server.route("/smsValdate.do", request -> {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.addProperty(request.get("tele"), code);
            return StubServer.result(code);
        });
        server.route("/registerUser.do", request -> {
            String account = request.get("account");
            if (LoginApi.findUser(server, account) != null) {
                return StubServer.result("该帐号已注册不能再注册！");
            }
            String id = String.valueOf(nextId(server));
            JsonObject car = new JsonObject();
            car.addProperty("carId", "5" + id.substring(1));
            car.addProperty("deviceNo", "");
            car.addProperty("isBandObd", "0");
            for (String key : new String[]{"chePai", "carBrandId", "carSeriesId", "carModelId"}) {
                car.addProperty(key, request.get(key));
            }
            JsonObject user = new JsonObject();
            user.addProperty("userName", account);
            user.addProperty("password", request.get("password"));
            user.addProperty("typeId", "3");
            user.addProperty("isLoginFlag", "0");
            user.addProperty("userId", id);
            user.addProperty("custId", "2" + id.substring(1));
            user.addProperty("agentId", "300");
            user.addProperty("channelId", "owner" + id);
            user.addProperty("nickName", request.get("nickName"));
            user.addProperty("custName", request.get("custName"));
            user.addProperty("tele", request.get("tele"));
            JsonArray cars = new JsonArray();
            cars.add(car);
            user.add("carInfo", cars);
            server.data.getAsJsonArray("users").add(user);
            JsonObject body = new JsonObject();
            body.addProperty("result", "注册成功");
            body.addProperty("account", account);
            return StubServer.body(body);
        });
        server.route("/appForgetPwd.do", request -> {
            if (LoginApi.findUser(server, request.get("phone")) == null) {
                return StubServer.result("该手机号未注册！");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.addProperty(request.get("phone"), code);
            return StubServer.result(code);
        });
        server.route("/appResetPwd.do", request -> {
            JsonObject user = LoginApi.findUser(server, request.get("phone"));
            if (user == null) {
                return StubServer.result("该手机号未注册！");
            }
            if (request.get("pwd").isEmpty()) {
                return StubServer.result("密码不能为空！");
            }
            user.addProperty("password", request.get("pwd"));
            return StubServer.result("密码重置成功");
        });
        server.route("/appCarBind.do", request -> {
            JsonObject car = null;
            JsonObject owner = null;
            for (JsonElement u : server.data.getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("userId").getAsString().equals(request.get("userId"))
                        && u.getAsJsonObject().has("carInfo")) {
                    for (JsonElement c : u.getAsJsonObject().getAsJsonArray("carInfo")) {
                        if (c.getAsJsonObject().get("carId").getAsString().equals(request.get("carId"))) {
                            owner = u.getAsJsonObject();
                            car = c.getAsJsonObject();
                        }
                    }
                }
            }
            if (car == null) {
                return StubServer.result("车辆不存在！");
            }
            if (request.get("deviceNo").isEmpty()) {
                return StubServer.result("设备号不能为空！");
            }
            car.addProperty("deviceNo", request.get("deviceNo"));
            owner.addProperty("isLoginFlag", "1");
            return StubServer.result("绑定成功");
        });
    }

    /** The next free user id: one above the highest. */
    private static int nextId(StubServer server) {
        int max = 0;
        for (JsonElement u : server.data.getAsJsonArray("users")) {
            max = Math.max(max, u.getAsJsonObject().get("userId").getAsInt());
        }
        return max + 1;
    }
}
