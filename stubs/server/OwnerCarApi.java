/*
 * Server stand-in (see StubServer): the owner's car and dealer paths, over data.json's "ownerCar"
 * section (per device: the car's last status and position).
 */
package server;

import com.google.gson.JsonObject;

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
    }
}
