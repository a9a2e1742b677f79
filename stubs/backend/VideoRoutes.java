// Part of the back-end stand-in (see BackendServer): the state of the video-call sessions.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class VideoRoutes {

    static void register(final BackendServer server) {
        server.route("PUT", "videochamadas/([^/]+)", request -> {
            if (request.user == null) {
                return BackendServer.reply(401, BackendServer.message("errorMessage", "Sessão expirada"));
            }
            for (JsonElement element : server.data.getAsJsonObject("video").getAsJsonArray("sessions")) {
                JsonObject session = element.getAsJsonObject();
                if (session.get("sessionId").getAsString().equals(request.path.group(1))) {
                    JsonObject body = request.json().getAsJsonObject();
                    if (!body.has("active")) {
                        return BackendServer.reply(400, BackendServer.message("errorMessage", "Estado da sessão ausente"));
                    }
                    session.add("active", body.get("active"));
                    session.add("updatedBy", request.user.has("id") ? request.user.get("id") : request.user.get("deviceId"));
                    return BackendServer.message("message", "Sessão atualizada");
                }
            }
            return BackendServer.reply(404, BackendServer.message("errorMessage", "Sessão não encontrada"));
        });
    }
}
