// Part of the back-end stand-in (see BackendServer): the state of the video-call sessions, the call-events socket
// (socket.io) and the calling side's part: ringing a user and hanging up.
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.UUID;

final class VideoRoutes {

    static void register(final BackendServer server) {
        final JsonArray sessions = server.data.getAsJsonObject("video").getAsJsonArray("sessions");
        server.route("PUT", "videochamadas/([^/]+)", request -> {
            if (request.user == null) {
                return BackendServer.reply(401, BackendServer.message("errorMessage", "Sessão expirada"));
            }
            JsonObject session = find(sessions, request.path.group(1));
            if (session == null) {
                return BackendServer.reply(404, BackendServer.message("errorMessage", "Sessão não encontrada"));
            }
            JsonObject body = request.json().getAsJsonObject();
            if (!body.has("active")) {
                return BackendServer.reply(400, BackendServer.message("errorMessage", "Estado da sessão ausente"));
            }
            session.add("active", body.get("active"));
            session.add("updatedBy", request.user.has("id") ? request.user.get("id") : request.user.get("deviceId"));
            return BackendServer.message("message", "Sessão atualizada");
        });
        // the calling side rings a user: a new session, announced to the sockets the user registered
        server.route("POST", "videochamadas", request -> {
            JsonObject body = request.json().getAsJsonObject();
            String userId = body.has("userId") ? body.get("userId").getAsString() : "";
            if (server.events.getRoomOperations(userId).getClients().isEmpty()) {
                return BackendServer.reply(404, BackendServer.message("errorMessage", "Usuário não conectado"));
            }
            JsonObject session = BackendServer.message("sessionId", UUID.randomUUID().toString());
            session.addProperty("token", UUID.randomUUID().toString());
            session.addProperty("active", true);
            session.addProperty("userId", userId);
            sessions.add(session);
            server.events.getRoomOperations(userId).sendEvent("callReceived",
                    Map.of("sessionId", session.get("sessionId").getAsString(), "sessionToken", session.get("token").getAsString()));
            return session;
        });
        // and hangs up: the session ends and the user's sockets are told
        server.route("POST", "videochamadas/([^/]+)/encerrar", request -> {
            JsonObject session = find(sessions, request.path.group(1));
            if (session == null || !session.has("userId")) {
                return BackendServer.reply(404, BackendServer.message("errorMessage", "Sessão não encontrada"));
            }
            session.addProperty("active", false);
            server.events.getRoomOperations(session.get("userId").getAsString()).sendEvent("callEnded", Map.of("sessionId", request.path.group(1)));
            return BackendServer.message("message", "Chamada encerrada");
        });
    }

    static JsonObject find(JsonArray sessions, String sessionId) {
        for (JsonElement element : sessions) {
            if (element.getAsJsonObject().get("sessionId").getAsString().equals(sessionId)) return element.getAsJsonObject();
        }
        return null;
    }

    /** The call-events socket on 127.0.0.1 (a free port for 0): "register" puts the client in its user id's room. */
    static SocketIOServer events(int port) throws IOException {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketIOServer events = new SocketIOServer(config);
        events.addEventListener("register", Map.class, (client, data, ack) -> client.joinRoom(String.valueOf(data.get("userId"))));
        events.start();
        return events;
    }
}
