/*
 * Server stand-in (see StubServer): the paths of the install part, over the installers' devices
 * under test in data.json's "install" section (per device: position, GSM/GPS/OBD values, the
 * G-sensors with their events, the settings that commands change).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class InstallApi {
    /** Setting commands: code → the device field it sets and the name of the setting. */
    private static final Map<String, String[]> SETTINGS = Map.of(
            "sm", new String[]{"mileage", "里程"},
            "svt", new String[]{"carType", "车型"},
            "sos", new String[]{"overspeed", "超速告警"},
            "swt", new String[]{"waterTemp", "水温告警"},
            "ssos", new String[]{"sosPhone", "紧急救援号码"});

    static void register(final StubServer server) {
        final JsonObject install = server.data.getAsJsonObject("install");
        final JsonObject devices = install.getAsJsonObject("devices");

        server.route("/appOnlineOBDList.do", request -> {
            JsonArray results = new JsonArray();
            for (Map.Entry<String, JsonElement> e : devices.entrySet()) {
                if (e.getValue().getAsJsonObject().get("userId").getAsString().equals(request.get("userId"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("deviceNo", e.getKey());
                    results.add(row);
                }
            }
            return list(results);
        });
        server.route("/appQGsm.do", request -> {
            JsonObject d = devices.getAsJsonObject(request.get("deviceNo"));
            if (d == null) {
                return StubServer.result("设备不存在");
            }
            JsonObject body = StubServer.pick(d, "speed", "status", "isOnLine", "lon", "lat");
            body.add("mile", d.get("mileage"));
            return StubServer.body(body);
        });
        server.route("/appQGps.do", request -> {
            JsonObject d = devices.getAsJsonObject(request.get("deviceNo"));
            return d == null ? StubServer.result("设备不存在")
                    : StubServer.body(StubServer.pick(d, "speed", "azimuth", "times", "mileage", "lon", "lat"));
        });
        server.route("/appQObd.do", request -> {
            JsonObject d = devices.getAsJsonObject(request.get("deviceNo"));
            if (d == null) {
                return StubServer.result("设备不存在");
            }
            JsonObject body = d.getAsJsonObject("obd").deepCopy();
            body.add("mile", d.get("mileage"));
            return StubServer.body(body);
        });
        server.route("/appQGsensor.do", request -> {
            JsonObject d = devices.getAsJsonObject(request.get("deviceNo"));
            if (d == null) {
                return StubServer.result("设备不存在");
            }
            JsonArray results = new JsonArray();
            for (JsonElement s : d.getAsJsonArray("sensors")) {
                JsonObject sensor = s.getAsJsonObject();
                JsonArray events = sensor.getAsJsonArray("events");
                JsonObject row = StubServer.pick(events.get(events.size() - 1).getAsJsonObject(), "times", "speedval", "lon", "lat");
                row.add("names", sensor.get("names"));
                row.add("status", sensor.get("status"));
                results.add(row);
            }
            return list(results);
        });
        server.route("/appQGsensorList.do", request -> {
            JsonObject d = devices.getAsJsonObject(request.get("deviceNo"));
            if (d == null) {
                return StubServer.result("设备不存在");
            }
            for (JsonElement s : d.getAsJsonArray("sensors")) {
                JsonObject sensor = s.getAsJsonObject();
                if (sensor.get("names").getAsString().equals(request.get("names"))) {
                    JsonArray results = new JsonArray();
                    for (JsonElement event : sensor.getAsJsonArray("events")) {
                        JsonObject row = event.getAsJsonObject().deepCopy();
                        row.add("names", sensor.get("names"));
                        results.add(row);
                    }
                    return list(results);
                }
            }
            return StubServer.result("没有该传感器的历史记录");
        });
        server.route("/loadCarType.do", request -> list(install.getAsJsonArray("carTypes")));
        server.route("/obdSendCommand.do", request -> {
            JsonObject d = devices.getAsJsonObject(request.get("deviceNo"));
            String code = request.get("commandtype");
            String parameter = request.get("parameter");
            if (d == null) {
                return command("0", "设备不存在");
            }
            if (code.equals("cxzt")) {
                JsonArray rows = new JsonArray();
                rows.add(keyValue("GPS", d.get("gps")));
                rows.add(keyValue("CSQ", d.get("csq")));
                JsonObject reply = new JsonObject();
                reply.add("rows", rows);
                return command("1", reply);
            }
            if (code.equals("i3d")) {
                for (JsonElement s : d.getAsJsonArray("sensors")) {
                    s.getAsJsonObject().addProperty("status", "0");
                }
                return command("1", "传感器校准成功");
            }
            String[] setting = SETTINGS.get(code);
            if (setting == null) {
                return command("0", "不支持的指令");
            }
            if (parameter.trim().isEmpty()) {
                return command("0", setting[1] + "不能为空");
            }
            d.addProperty(setting[0], parameter);
            return command("1", setting[1] + "设置成功");
        });
    }

    /** {"body": {"results": rows}} */
    private static JsonObject list(JsonArray rows) {
        JsonObject body = new JsonObject();
        body.add("results", rows);
        return StubServer.body(body);
    }

    private static JsonObject keyValue(String key, JsonElement value) {
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.add("value", value);
        return row;
    }

    /** A command's reply: [{"resultFlag": flag, "reply": message or rows}]. */
    private static JsonArray command(String flag, Object reply) {
        JsonObject result = new JsonObject();
        result.addProperty("resultFlag", flag);
        if (reply instanceof JsonElement) {
            result.add("reply", (JsonElement) reply);
        } else {
            result.addProperty("reply", (String) reply);
        }
        JsonArray array = new JsonArray();
        array.add(result);
        return array;
    }
}
