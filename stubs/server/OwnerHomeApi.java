/*
 * Server stand-in (see StubServer): the paths of the owner's home over the "ownerHome" section of
 * data.json: the live-road registration (users "in" for live pushes), each device's arm state and
 * whether it is online (an offline device refuses commands), the commands (arm, disarm, the
 * mileage "sm", kept in the car's status of "ownerCar"), the trips per car (driving behaviour by day, and by month summed per day), the
 * news per dealer and the road reports.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

class OwnerHomeApi {
    static final String[] SUMS = {"mileage", "oil", "speedUp", "speedDown"};

    static void register(final StubServer server) {
        final JsonObject data = server.data.getAsJsonObject("ownerHome");
        final JsonArray live = new JsonArray();
        data.add("live", live);

        server.route("/appOutInRoad.do", request -> {
            JsonElement user = new com.google.gson.JsonPrimitive(request.get("userId"));
            live.remove(user);
            if (request.get("flag").equals("in")) {
                live.add(user);
            }
            JsonObject body = new JsonObject();
            body.addProperty("result", 1);
            return StubServer.body(body);
        });
        server.route("/appQDstatus.do", request -> {
            JsonObject device = data.getAsJsonObject("devices").getAsJsonObject(request.get("deviceNo"));
            return device == null ? StubServer.result("没有该设备") : StubServer.body(StubServer.pick(device, "dstatus"));
        });
        server.route("/appSendCommand.do", request -> {
            JsonObject device = data.getAsJsonObject("devices").getAsJsonObject(request.get("deviceNo"));
            String type = request.get("commandtype");
            String reply;
            if (device == null || !device.get("online").getAsBoolean()) {
                reply = "设备不在线，指令发送失败";
            } else if (type.equals("arm") || type.equals("disarm")) {
                device.addProperty("dstatus", type.equals("arm") ? "1" : "0");
                reply = type.equals("arm") ? "设防成功" : "解防成功";
            } else if (type.equals("sm")) {
                // the mileage that the car's status (OwnerCarApi's appCarStatus.do) shows
                server.data.getAsJsonObject("ownerCar").getAsJsonObject("devices")
                        .getAsJsonObject(request.get("deviceNo")).addProperty("mile", request.get("parameter"));
                reply = "里程设置成功";
            } else {
                reply = "指令发送成功";
            }
            return StubServer.reply(reply);
        });
        server.route("/appCurrentData.do", request -> {
            JsonArray results = new JsonArray();
            for (JsonElement trip : trips(data, request.get("carId"))) {
                if (trip.getAsJsonObject().get("startTime").getAsString().startsWith(request.get("rq") + " ")) {
                    results.add(trip);
                }
            }
            JsonObject body = new JsonObject();
            body.add("results", results);
            return StubServer.body(body);
        });
        // The month: one row per day with trips, the day's trip count and sums.
        server.route("/appMonthData.do", request -> {
            Map<String, JsonObject> days = new TreeMap<String, JsonObject>();
            for (JsonElement t : trips(data, request.get("carId"))) {
                JsonObject trip = t.getAsJsonObject();
                String day = trip.get("startTime").getAsString().substring(0, 10);
                if (!day.startsWith(request.get("rq") + "-")) {
                    continue;
                }
                JsonObject row = days.get(day);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("day", day);
                    row.addProperty("trips", 0);
                    for (String key : SUMS) {
                        row.addProperty(key, BigDecimal.ZERO);
                    }
                    days.put(day, row);
                }
                row.addProperty("trips", row.get("trips").getAsInt() + 1);
                for (String key : SUMS) {
                    row.addProperty(key, row.get(key).getAsBigDecimal().add(trip.get(key).getAsBigDecimal()));
                }
            }
            JsonArray results = new JsonArray();
            for (JsonObject row : days.values()) {
                results.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("results", results);
            return reply;
        });
        server.route("/appNewList.do", request -> {
            JsonArray results = new JsonArray();
            JsonArray news = data.getAsJsonObject("news").getAsJsonArray(request.get("agentId"));
            for (JsonElement item : news == null ? new JsonArray() : news) {
                if (item.getAsJsonObject().get("newType").getAsString().equals(request.get("newType"))) {
                    results.add(item);
                }
            }
            JsonObject body = new JsonObject();
            body.add("results", results);
            return StubServer.body(body);
        });
        server.route("/appAddRoad.do", request -> {
            JsonObject road = new JsonObject();
            for (String key : new String[]{"userId", "lat", "lon", "addr"}) {
                road.addProperty(key, request.get(key));
            }
            data.getAsJsonArray("roads").add(road);
            return StubServer.result("路况上报成功");
        });
    }

    static JsonArray trips(JsonObject data, String carId) {
        JsonArray trips = data.getAsJsonObject("trips").getAsJsonArray(carId);
        return trips == null ? new JsonArray() : trips;
    }
}
