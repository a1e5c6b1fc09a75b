/*
 * Server stand-in (see StubServer): the car owner's paths of carservice over the "carOwner" section of
 * data.json: the car catalogue (brands, each with its series, each with its models); the plate
 * prefixes and, per prefix, the engine/VIN number rule; the cars registered for violation lookup
 * per phone (login name) and the violation records per plate; the dealers by id and the dealer
 * appointments per user.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registers one handler per path on the given server, each working on the server's shared
 * "carOwner" data object. Adding, editing and deleting cars, and saving appointments, change that
 * object in place, so later requests in the same run see the change. Cars are matched to a user by
 * their pHONE field against the request's phone. A plate's records are handed out as deep copies,
 * so no reply shares the stored arrays. Most replies are wrapped by StubServer.body, but the
 * catalogue, the plate-code list and the dealer card are returned bare.
 */
class CarOwnerApi {

    static void register(final StubServer server) {
        final JsonObject data = server.data.getAsJsonObject("carOwner");

        // The catalogue, a bare array with the placeholder "-1" first: _type 1 brands, 2 the series
        // of brand parent_id (attributes.childBrand), 3 the models of series parent_id.
        server.route("/carBSMList.do", request -> {
            JsonArray reply = new JsonArray();
            JsonObject select = new JsonObject();
            select.addProperty("id", "-1");
            select.addProperty("text", "请选择");
            reply.add(select);
            String type = request.get("_type");
            for (JsonElement b : data.getAsJsonArray("brands")) {
                JsonObject brand = b.getAsJsonObject();
                if (type.equals("1")) {
                    reply.add(StubServer.pick(brand, "id", "text"));
                    continue;
                }
                for (JsonElement s : brand.getAsJsonArray("series")) {
                    JsonObject series = s.getAsJsonObject();
                    if (type.equals("2") && brand.get("id").getAsString().equals(request.get("parent_id"))) {
                        JsonObject vo = StubServer.pick(series, "id", "text");
                        vo.add("attributes", StubServer.pick(series, "childBrand"));
                        reply.add(vo);
                    } else if (type.equals("3") && series.get("id").getAsString().equals(request.get("parent_id"))) {
                        reply.addAll(series.getAsJsonArray("models"));
                    }
                }
            }
            return reply;
        });

        server.route("/loadChePaiCodeList.do", request -> data.getAsJsonArray("plateCodes"));

        // The rule of the longest matching prefix ("粤A", else "粤"); result "0" for none.
        server.route("/getViolationQueryCondition.do", request -> {
            JsonObject conditions = data.getAsJsonObject("conditions");
            String prefix = request.get("carnumberprefix");
            JsonObject body = new JsonObject();
            for (String key : new String[] {prefix, prefix.isEmpty() ? "" : prefix.substring(0, 1)}) {
                if (conditions.has(key)) {
                    body.addProperty("result", "1");
                    body.add("carenginelen", conditions.getAsJsonObject(key).get("carenginelen"));
                    body.add("carcodelen", conditions.getAsJsonObject(key).get("carcodelen"));
                    return StubServer.body(body);
                }
            }
            body.addProperty("result", "0");
            return StubServer.body(body);
        });

        // The phone's cars with their brand and violations.
        server.route("/getViolationCarsAndVoiltion.do", request -> {
            JsonArray body = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("cars")) {
                JsonObject car = e.getAsJsonObject();
                if (car.get("pHONE").getAsString().equals(request.get("phone"))) {
                    JsonObject vo = car.deepCopy();
                    JsonObject brand = find(data.getAsJsonArray("brands"), "id", car.get("bRAND_ID").getAsString());
                    vo.add("bRAND_NAME", brand == null ? null : brand.get("text"));
                    vo.add("iCONURL", brand == null ? null : brand.get("icon"));
                    JsonArray records = records(data, car.get("cHEPAI").getAsString());
                    JsonObject info = new JsonObject();
                    info.addProperty("violationrecordnum", records.size());
                    info.addProperty("result", "1");
                    info.addProperty("tips", records.size() == 0 ? "恭喜，暂无违章记录" : "");
                    info.add("violationrecord", records);
                    vo.add("voiltionInfo", info);
                    body.add(vo);
                }
            }
            return StubServer.body(body);
        });

        // Adds a car; a plate is registered once per phone.
        server.route("/addViolationCar.do", request -> {
            JsonArray cars = data.getAsJsonArray("cars");
            for (JsonElement e : cars) {
                JsonObject car = e.getAsJsonObject();
                if (car.get("pHONE").getAsString().equals(request.get("phone"))
                        && car.get("cHEPAI").getAsString().equals(request.get("chepai"))) {
                    return tips("该车牌已添加");
                }
            }
            JsonObject car = new JsonObject();
            car.addProperty("iD", String.valueOf(maxId(cars) + 1));
            car.addProperty("pHONE", request.get("phone"));
            car.addProperty("sORT_ID", String.valueOf(cars.size() + 1));
            cars.add(fill(car, request));
            return tips("添加成功");
        });

        server.route("/updateViolation.do", request -> {
            JsonObject car = find(data.getAsJsonArray("cars"), "iD", request.get("id"));
            if (car == null || !car.get("pHONE").getAsString().equals(request.get("phone"))) {
                return tips("车辆不存在");
            }
            fill(car, request);
            return tips("修改成功");
        });

        server.route("/deleteViolation.do", request -> {
            JsonObject car = find(data.getAsJsonArray("cars"), "iD", request.get("id"));
            if (car != null && car.get("pHONE").getAsString().equals(request.get("phone"))) {
                data.getAsJsonArray("cars").remove(car);
            }
            return tips("删除成功");
        });

        // The records of a plate, paged by rows/page when sent.
        server.route("/vilationQuery.do", request -> {
            JsonObject body = new JsonObject();
            if (request.get("chepai").isEmpty()) {
                body.addProperty("result", "0");
                body.addProperty("tips", "车牌号不能为空");
                return StubServer.body(body);
            }
            JsonArray records = records(data, request.get("chepai"));
            body.addProperty("result", "1");
            body.addProperty("violationrecordnum", String.valueOf(records.size()));
            body.add("violationrecord", StubServer.page(records, request));
            body.addProperty("tips", records.size() == 0 ? "恭喜，暂无违章记录" : "");
            return StubServer.body(body);
        });

        // The dealer card: a bare object; {} for an unknown dealer.
        server.route("/appBusi.do", request -> {
            JsonObject dealer = data.getAsJsonObject("dealers").getAsJsonObject(request.get("busiId"));
            return dealer == null ? new JsonObject() : dealer;
        });

        // The user's last appointment with its phone (else the user's) and the user's name, or none.
        server.route("/appLoadOrderInfo.do", request -> {
            JsonArray results = new JsonArray();
            JsonObject last = null;
            for (JsonElement e : data.getAsJsonArray("appointments")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(request.get("userId"))) {
                    last = e.getAsJsonObject();
                }
            }
            if (last != null) {
                JsonObject order = StubServer.pick(last, "mname");
                for (JsonElement u : server.data.getAsJsonArray("users")) {
                    if (u.getAsJsonObject().get("userId").getAsString().equals(request.get("userId"))) {
                        order.add("phone", last.has("phone") ? last.get("phone") : u.getAsJsonObject().get("userName"));
                        order.add("userName", u.getAsJsonObject().get("nickName"));
                    }
                }
                results.add(order);
            }
            JsonObject body = new JsonObject();
            body.add("results", results);
            return StubServer.body(body);
        });

        server.route("/appSaveOrders.do", request -> {
            JsonObject order = new JsonObject();
            for (String key : new String[] {"userId", "carId", "mname", "phone", "applyTime", "applyContent"}) {
                order.addProperty(key, request.get(key));
            }
            data.getAsJsonArray("appointments").add(order);
            JsonObject body = new JsonObject();
            body.addProperty("results", "预约成功，我们会尽快与您联系！");
            return StubServer.body(body);
        });
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray records(JsonObject data, String chepai) {
        JsonArray records = data.getAsJsonObject("records").getAsJsonArray(chepai);
        return records == null ? new JsonArray() : records.deepCopy();
    }

    private static int maxId(JsonArray cars) {
        int max = 0;
        for (JsonElement e : cars) {
            max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("iD").getAsString()));
        }
        return max;
    }

    private static JsonObject fill(JsonObject car, StubServer.Request request) {
        car.addProperty("cHEPAI", request.get("chepai"));
        car.addProperty("bRAND_ID", request.get("brand_id"));
        car.addProperty("eNGINE_NO", request.get("engine_no"));
        car.addProperty("vIN", request.get("vin"));
        return car;
    }

    private static JsonObject tips(String tips) {
        JsonObject body = new JsonObject();
        body.addProperty("tips", tips);
        return StubServer.body(body);
    }
}
