/*
 * Server stand-in (see StubServer): the owner's car and dealer paths, over data.json's "ownerCar"
 * section: per device the car's last status and position; the repair appointments (and those
 * made through appSaveOrders.do, in "carOwner"), messages per user, maintenance reminders,
 * alarms and fault codes per car, the dealers' service items, the bills of a maintenance, and the
 * dealers' shops with their positions.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;

class OwnerCarApi {

    static void register(final StubServer server) {
        final JsonObject owner = server.data.getAsJsonObject("ownerCar");
        final JsonObject devices = owner.getAsJsonObject("devices");

        // The car's current status, for the map wrapper's requestOneCarLocation: only the device's owner sees it.
        server.route("/appCarStatus.do", request -> {
            JsonObject d = devices.getAsJsonObject(request.get("deviceNo"));
            if (d == null || !d.get("userId").getAsString().equals(request.get("userId"))) {
                return StubServer.result("没有找到车辆信息");
            }
            return StubServer.body(StubServer.pick(d, "lat", "lon", "speed", "mile", "status", "obdtime", "azimuth",
                    "tele", "iconurl"));
        });

        // The car's repair appointments, those whose item contains mname if given; the time in milliseconds.
        server.route("/appQOrders.do", request -> {
            JsonArray all = owner.getAsJsonArray("appointments").deepCopy();
            all.addAll(server.data.getAsJsonObject("carOwner").getAsJsonArray("appointments"));
            JsonArray results = new JsonArray();
            for (JsonElement e : rows(all, "carId", request.get("carId"))) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("mname").getAsString().contains(request.get("mname"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("applyTime", new SimpleDateFormat("yyyy-MM-dd H:mm").parse(
                            a.get("applyTime").getAsString()).getTime());
                    row.addProperty("contentes", a.get("mname").getAsString() + " " + a.get("applyContent").getAsString());
                    results.add(row);
                }
            }
            return results(results);
        });

        server.route("/appMsgSend.do", request -> results(rows(owner.getAsJsonArray("messages"), "userId", request.get("userId"))));
        server.route("/appMaintenWarnList.do", request -> results(rows(owner.getAsJsonArray("maintenances"), "carId", request.get("carId"))));
        server.route("/appDeleteMsg.do", request -> {
            JsonArray rest = owner.getAsJsonArray("messages");
            JsonArray gone = rows(rest, "msgId", request.get("msgId"));
            for (JsonElement e : gone) {
                rest.remove(e);
            }
            return gone.size() == 0 ? coded("1", "信息不存在") : coded("0", null);
        });
        server.route("/appDeleteAllMsg.do", request -> {
            JsonArray rest = owner.getAsJsonArray("messages");
            for (JsonElement e : rows(rest, "userId", request.get("userId"))) {
                rest.remove(e);
            }
            return coded("0", null);
        });

        // The car's alarms of one kind (warnType) on one day (warnTime yyyy-MM-dd).
        server.route("/appCarWarn.do", request -> {
            JsonArray results = new JsonArray();
            for (JsonElement e : rows(rows(owner.getAsJsonArray("warns"), "carId", request.get("carId")),
                    "warnType", request.get("warnType"))) {
                if (e.getAsJsonObject().get("warnTime").getAsString().startsWith(request.get("warnTime") + " ")) {
                    results.add(StubServer.pick(e.getAsJsonObject(), "warnContent", "warnTime", "address"));
                }
            }
            return results(results);
        });

        // The car's fault codes, page by page, easyui grid style (no envelope).
        server.route("/loadAppCarObdDtcData.do", request -> {
            JsonArray faults = owner.getAsJsonObject("faults").getAsJsonArray(request.get("car_id"));
            faults = faults == null ? new JsonArray() : faults;
            JsonObject reply = new JsonObject();
            reply.addProperty("total", faults.size());
            reply.add("rows", StubServer.page(faults, request));
            return reply;
        });

        // Commands to the user's device: "ca" clears the car's fault codes and alarms, "i3d" calibrates the sensor.
        server.route("/appOtherSet.do", request -> {
            JsonObject d = devices.getAsJsonObject(request.get("deviceNo"));
            String reply;
            if (d == null || !d.get("userId").getAsString().equals(request.get("userId"))) {
                reply = "设备不存在";
            } else if ("ca".equals(request.get("commandtype"))) {
                String carId = d.get("carId").getAsString();
                owner.getAsJsonObject("faults").add(carId, new JsonArray());
                JsonArray warns = owner.getAsJsonArray("warns");
                for (JsonElement e : rows(warns, "carId", carId)) {
                    warns.remove(e);
                }
                reply = "清除报警成功";
            } else if ("i3d".equals(request.get("commandtype"))) {
                reply = "传感器校验指令发送成功";
            } else {
                reply = "未知指令";
            }
            return StubServer.reply(reply);
        });

        // The dealer's service item mId; no results when there is none.
        server.route("/appQService.do", request -> {
            JsonArray found = rows(rows(owner.getAsJsonArray("services"), "agentId", request.get("agentId")), "mId",
                    request.get("mId"));
            return found.size() == 0 ? StubServer.result("没有数据") : results(found);
        });
        server.route("/appFindPhoto.do", request -> results(rows(rows(owner.getAsJsonArray("bills"), "carId",
                request.get("carId")), "mId", request.get("mId"))));

        // The dealer's shops within distance metres of the car's last position, nearest first.
        server.route("/appSearchBusi.do", request -> {
            JsonObject d = devices.getAsJsonObject(request.get("deviceNo"));
            JsonArray results = new JsonArray();
            if (d == null) {
                return results(results, "无法获取车辆位置");
            }
            double lat = d.get("lat").getAsDouble();
            double lon = d.get("lon").getAsDouble();
            double limit = Double.parseDouble(request.get("distance"));
            java.util.List<JsonObject> found = new java.util.ArrayList<JsonObject>();
            for (JsonElement e : rows(owner.getAsJsonArray("shops"), "agentId", request.get("agentId"))) {
                JsonObject shop = e.getAsJsonObject().deepCopy();
                double m = metres(lat, lon, shop.get("latitude").getAsDouble(), shop.get("longitude").getAsDouble());
                if (m <= limit) {
                    shop.addProperty("metres", m);
                    found.add(shop);
                }
            }
            found.sort((a, b) -> Double.compare(a.get("metres").getAsDouble(), b.get("metres").getAsDouble()));
            for (JsonObject shop : found) {
                shop.addProperty("distances", String.format("%.1f公里", shop.remove("metres").getAsDouble() / 1000));
                shop.remove("agentId");
                results.add(shop);
            }
            return results(results, found.isEmpty() ? "该范围内没有商户" : null);
        });
    }

    /** The distance in metres between two points (degrees), on a sphere. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The elements whose key has the value. */
    private static JsonArray rows(JsonArray from, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : from) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                rows.add(e);
            }
        }
        return rows;
    }

    /** {"body": {"results": [...], "result": message if any}}. */
    private static JsonObject results(JsonArray results, String message) {
        JsonObject body = new JsonObject();
        body.add("results", results);
        if (message != null) {
            body.addProperty("result", message);
        }
        return StubServer.body(body);
    }

    private static JsonObject results(JsonArray results) {
        return results(results, null);
    }

    /** {"header": {"code": code}, "body": {"result": message if any}}. */
    private static JsonObject coded(String code, String message) {
        JsonObject reply = message == null ? StubServer.body(new JsonObject()) : StubServer.result(message);
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        reply.add("header", header);
        return reply;
    }
}
