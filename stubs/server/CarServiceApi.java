/*
 * Server stand-in (see StubServer): the carservice part's own paths for the car's DIY products,
 * the branch finder, the maintenance reservations and their evaluations, over data.json's
 * "carservice" section (cars, diy products, branch services, evaluations, reservations).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class CarServiceApi {
    /** Reservation status texts: APPLY_STATUS → CH_APPLY_STATUS. */
    private static final String[] STATUS = {"", "待确认", "已确认", "预约已取消", "已拒绝", "已完成"};

    static void register(final StubServer server) {
        final JsonObject data = server.data.getAsJsonObject("carservice");
        final JsonArray services = data.getAsJsonArray("services");
        final JsonArray evaluations = data.getAsJsonArray("evaluations");
        final JsonArray reservations = data.getAsJsonArray("reservations");

        server.route("/loadCustCarInfo.do", request -> {
            JsonObject car = data.getAsJsonObject("cars").getAsJsonObject(request.get("car_id"));
            return StubServer.body(car == null ? new JsonObject() : car);
        });
        server.route("/laodAppProductList.do", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("diy")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("productType").getAsString().equals(request.get("product_type"))
                        && p.get("modelId").getAsString().equals(request.get("model_id"))) {
                    rows.add(StubServer.pick(p, "productName", "price", "titleImg"));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("rows", StubServer.page(rows, request));
            return reply;
        });
        server.route("/loadBusiServiceList.do", request -> {
            double lat = Double.parseDouble(request.get("lat"));
            double lon = Double.parseDouble(request.get("lon"));
            double within = Double.parseDouble(request.get("distance"));
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : services) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                double km = km(lat, lon, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble());
                if (s.get("service_type").getAsString().equals(request.get("serviceType")) && km <= within) {
                    s.addProperty("distance", String.format(Locale.US, "%.1f", km));
                    s.addProperty("maintainflag", booked(reservations, request, s) ? "1" : "0");
                    found.add(s);
                }
            }
            found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
            JsonArray rows = new JsonArray();
            found.forEach(rows::add);
            return list(rows.size(), StubServer.page(rows, request));
        });
        server.route("/loadBusiServiceEvaList.do", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : evaluations) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("busiId").getAsString().equals(request.get("busiId"))
                        && v.get("serviceId").getAsString().equals(request.get("serviceId"))) {
                    rows.add(StubServer.pick(v, "SERVICE_ATTITUDE", "INSTALL_EVA", "SERVICE_SCORE", "INSTALL_SCORE",
                            "EVA_NAME", "SERVICE_NAME", "HANDLE_TIME"));
                }
            }
            return list(rows.size(), StubServer.page(rows, request));
        });
        server.route("/carMaintainBusiService.do", request -> {
            JsonObject service = find(services, "service_id", request.get("serviceId"));
            if (service == null || request.get("serviceTime").isEmpty()) {
                return StubServer.body(new JsonPrimitive(0));
            }
            JsonObject r = new JsonObject();
            r.addProperty("ORDER_ID", String.valueOf(data.get("nextOrderId").getAsInt()));
            data.addProperty("nextOrderId", data.get("nextOrderId").getAsInt() + 1);
            r.addProperty("userId", request.get("userId"));
            r.addProperty("carId", request.get("carId"));
            r.addProperty("SERVICE_ID", request.get("serviceId"));
            r.addProperty("SERVICE_NAME", service.get("service_name").getAsString());
            r.addProperty("SERVICE_PRICE", service.get("service_price").getAsString());
            r.addProperty("SERVICE_TIME", request.get("serviceTime"));
            r.addProperty("APPLY_CONTENT", request.get("applyContent"));
            r.addProperty("COMFIRM_TIME", "");
            r.addProperty("COMFIRM_CONTENT", "");
            r.addProperty("EVA_TYPE", "0");
            status(r, 1);
            reservations.add(r);
            return StubServer.body(new JsonPrimitive(1));
        });
        server.route("/loadCarMaintainBusiServiceList.do", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : reservations) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("userId").getAsString().equals(request.get("userId"))
                        && r.get("carId").getAsString().equals(request.get("carId"))) {
                    JsonObject row = StubServer.pick(r, "SERVICE_NAME", "SERVICE_PRICE", "SERVICE_TIME", "APPLY_CONTENT",
                            "APPLY_STATUS", "CH_APPLY_STATUS", "SERVICE_ID", "ORDER_ID", "COMFIRM_TIME", "COMFIRM_CONTENT",
                            "EVA_TYPE");
                    row.addProperty("RN", String.valueOf(rows.size() + 1));
                    rows.add(row);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("rows", StubServer.page(rows, request));
            return reply;
        });
        server.route("/carCancelMaintainBusiServiceStatus.do", request -> {
            JsonObject r = find(reservations, "ORDER_ID", request.get("orderId"));
            if (r == null || "345".contains(r.get("APPLY_STATUS").getAsString())) {
                return StubServer.body(new JsonPrimitive(0));
            }
            status(r, 3);
            return StubServer.body(new JsonPrimitive(1));
        });
        server.route("/delMaintainOrders.do", request -> {
            JsonObject r = find(reservations, "ORDER_ID", request.get("order_id"));
            return StubServer.body(new JsonPrimitive(r != null && reservations.remove(r) ? 1 : 0));
        });
        server.route("/carBusiServiceEvaAction.do", request -> {
            JsonObject r = find(reservations, "ORDER_ID", request.get("orderId"));
            if (r == null || !r.get("APPLY_STATUS").getAsString().equals("5") || r.get("EVA_TYPE").getAsString().equals("1")) {
                return StubServer.body(new JsonPrimitive(0));
            }
            JsonObject service = find(services, "service_id", r.get("SERVICE_ID").getAsString());
            JsonObject user = null;
            for (JsonElement u : server.data.getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("userId").getAsString().equals(request.get("userId"))) {
                    user = u.getAsJsonObject();
                }
            }
            JsonObject v = new JsonObject();
            v.addProperty("busiId", service.get("busi_id").getAsString());
            v.addProperty("serviceId", service.get("service_id").getAsString());
            v.addProperty("SERVICE_ATTITUDE", request.get("serviceAttitude"));
            v.addProperty("INSTALL_EVA", request.get("installEva"));
            v.addProperty("SERVICE_SCORE", request.get("serviceScore"));
            v.addProperty("INSTALL_SCORE", request.get("installScore"));
            v.addProperty("EVA_NAME", request.get("isAnonymous").equals("1") || user == null ? "匿名" : user.get("nickName").getAsString());
            v.addProperty("SERVICE_NAME", service.get("service_name").getAsString());
            v.addProperty("HANDLE_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            evaluations.add(v);
            r.addProperty("EVA_TYPE", "1");
            return StubServer.body(new JsonPrimitive(1));
        });
    }

    /** Whether the user's car has a reservation of the service that is pending or confirmed. */
    private static boolean booked(JsonArray reservations, StubServer.Request request, JsonObject service) {
        for (JsonElement e : reservations) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsString().equals(request.get("userId")) && r.get("carId").getAsString().equals(request.get("carId"))
                    && r.get("SERVICE_ID").getAsString().equals(service.get("service_id").getAsString())
                    && "12".contains(r.get("APPLY_STATUS").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static void status(JsonObject reservation, int status) {
        reservation.addProperty("APPLY_STATUS", String.valueOf(status));
        reservation.addProperty("CH_APPLY_STATUS", STATUS[status]);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject list(int total, JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.addProperty("total", String.valueOf(total));
        reply.add("rows", rows);
        return reply;
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
