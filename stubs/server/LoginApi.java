/* Server stand-in (see StubServer): the login, appLogin.do, over the users of data.json. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LoginApi {

    static void register(final StubServer server) {
        server.route("/appLogin.do", request -> {
            JsonObject user = findUser(server, request.get("userName"));
            if (user == null || !user.get("password").getAsString().equals(request.get("password"))) {
                return StubServer.result("用户名或密码不正确！");
            }
            JsonObject body = user.deepCopy();
            body.remove("password");
            body.remove("userName");
            return StubServer.body(body);
        });
    }

    static JsonObject findUser(StubServer server, String userName) {
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("userName").getAsString().equals(userName)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }
}
