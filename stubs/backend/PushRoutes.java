// Part of the back-end stand-in (see BackendServer): push registrations of devices (register, delete).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class PushRoutes {

    static void register(final BackendServer server) {
        final JsonObject push = server.data.getAsJsonObject("push");
        final JsonArray registrations = push.getAsJsonArray("registrations");
        server.route("POST", "push/registros", request -> {
            Object refused = refuse(push, request);
            if (refused != null) return refused;
            JsonObject body = request.json().getAsJsonObject();
            String handle = body.has("handle") ? body.get("handle").getAsString() : "";
            if (handle.isEmpty()) return BackendServer.reply(400, BackendServer.message("message", "Token do aparelho não informado"));
            JsonObject registration = find(registrations, "handle", handle, request.query.get("app"));
            if (registration == null) {
                registration = new JsonObject();
                registration.addProperty("registrationId", UUID.randomUUID().toString());
                registrations.add(registration);
            }
            for (String key : body.keySet()) registration.add(key, body.get(key));
            registration.addProperty("app", request.query.get("app"));
            registration.addProperty("owner", request.user.has("id") ? request.user.get("id").getAsString() : request.user.get("deviceId").getAsString());
            return BackendServer.message("registrationId", registration.get("registrationId").getAsString());
        });
        server.route("DELETE", "push/registros/([^/]+)", request -> {
            Object refused = refuse(push, request);
            if (refused != null) return refused;
            JsonObject registration = find(registrations, "registrationId", request.path.group(1), request.query.get("app"));
            if (registration == null) return BackendServer.reply(404, BackendServer.message("message", "Registro não encontrado"));
            registrations.remove(registration);
            return BackendServer.reply(204, null);
        });
    }

    /** Without a session 401, for an app the hub does not know 400; null when the call may go on. */
    static Object refuse(JsonObject push, BackendServer.Request request) {
        if (request.user == null) return BackendServer.reply(401, BackendServer.message("message", "Sessão expirada"));
        for (JsonElement app : push.getAsJsonArray("apps")) {
            if (app.getAsString().equals(request.query.get("app"))) return null;
        }
        return BackendServer.reply(400, BackendServer.message("message", "Aplicativo não cadastrado para notificações"));
    }

    static JsonObject find(JsonArray registrations, String field, String value, String app) {
        for (JsonElement element : registrations) {
            JsonObject registration = element.getAsJsonObject();
            if (registration.get(field).getAsString().equals(value) && registration.get("app").getAsString().equals(app)) return registration;
        }
        return null;
    }
}
