/*
 * Server stand-in (see StubServer): the paths of carservice part 3 over the "carOwner" section of
 * data.json: the car catalogue (brands, each with its series, each with its models).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    }
}
