// Part of the back-end stand-in (see BackendServer): sign-in, tokens, terms of use and the user's profile.
package backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AuthRoutes {

    static void register(final BackendServer server) {
        final Map<String, JsonObject> refreshTokens = new HashMap<>();
        server.route("POST", "oauth/token", request -> {
            String grant = request.form.getOrDefault("grant_type", "");
            JsonObject user;
            if (grant.equals("password")) {
                user = server.userByEmail(request.form.getOrDefault("username", ""));
                if (user == null || !user.get("password").getAsString().equals(request.form.get("password"))) {
                    return BackendServer.reply(400, tokenError("Usuário ou senha inválidos"));
                }
            } else if (grant.equals("refresh_token")) {
                user = refreshTokens.get(request.form.getOrDefault("refresh_token", ""));
                if (user == null) {
                    return BackendServer.reply(401, tokenError("Sessão expirada"));
                }
            } else if (grant.equals("authorization_code")) {
                user = SignInRoutes.govBrUser(server, request.form.getOrDefault("code", ""));
                if (user == null) {
                    return BackendServer.reply(400, tokenError("Código de autorização inválido"));
                }
            } else if (grant.equals("device") && !request.form.getOrDefault("device_id", "").isEmpty()) {
                user = new JsonObject();
                user.addProperty("deviceId", request.form.get("device_id"));
            } else {
                return BackendServer.reply(400, tokenError("Tipo de acesso não suportado"));
            }
            String refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, user);
            JsonObject token = new JsonObject();
            token.addProperty("access_token", server.issueToken(user));
            token.addProperty("refresh_token", refresh);
            token.addProperty("token_type", "bearer");
            // OAuth 2 gives expires_in as the access token's lifetime in seconds; this stub sends
            // a fixed 3600 but never removes an entry from the server's tokens map, so the tokens
            // it issues stay valid until the server stops.
            token.addProperty("expires_in", 3600);
            if (user.has("id")) token.addProperty("userId", user.get("id").getAsString());
            return token;
        });
        server.route("GET", "termos-de-uso", request -> server.data.get("terms"));
        server.route("GET", "usuarios/([^/]+)/perfil", request -> {
            if (request.user == null || !request.user.has("id") || !request.user.get("id").getAsString().equals(request.path.group(1))) {
                return BackendServer.reply(401, tokenError("Sessão expirada"));
            }
            JsonObject profile = request.user.getAsJsonObject("profile");
            String hash = sha256(profile.toString());
            if (hash.equals(request.query.get("hash"))) {
                return BackendServer.reply(204, null);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("hash", hash);
            reply.add("result", profile);
            return reply;
        });
    }

    static JsonObject tokenError(String description) {
        JsonObject error = BackendServer.message("error", "invalid_grant");
        error.addProperty("error_description", description);
        return error;
    }

    static String sha256(String text) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
