// Part of the back-end stand-in (see BackendServer): the user's locales (style, menu, terms) with their hashes,
// adding a locale by its code, deleting the account.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MenuRoutes {

    static void register(final BackendServer server) {
        final JsonArray locales = server.data.getAsJsonObject("menu").getAsJsonArray("locales");
        server.route("POST", "locais", request -> {
            if (request.user == null) return BackendServer.reply(401, AuthRoutes.tokenError("Sessão expirada"));
            JsonObject known = request.json().getAsJsonObject();
            JsonArray list = new JsonArray();
            boolean changed = false;
            for (JsonElement element : locales) {
                JsonObject company = element.getAsJsonObject().deepCopy();
                JsonArray users = company.remove("users").getAsJsonArray();
                company.remove("code");
                // a user sees the locales they belong to, a guest (device token) the public ones
                if (request.user.has("id") ? !users.contains(request.user.get("id")) : !company.get("public").getAsBoolean()) continue;
                String id = company.get("id").getAsString(), hash = AuthRoutes.sha256(company.toString());
                JsonObject entry = BackendServer.message("appCompanyId", id);
                entry.addProperty("hash", hash);
                if (!known.has(id) || !known.remove(id).getAsString().equals(hash)) {
                    entry.add("appCompany", company);
                    changed = true;
                }
                list.add(entry);
            }
            return changed || known.size() > 0 ? list : BackendServer.reply(204, null);
        });
        server.route("POST", "locais/adicionar", request -> {
            if (request.user == null || !request.user.has("id")) return BackendServer.reply(401, AuthRoutes.tokenError("Sessão expirada"));
            for (JsonElement locale : locales) {
                if (locale.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(request.form.get("code"))) {
                    locale.getAsJsonObject().getAsJsonArray("users").add(request.user.get("id"));
                    return BackendServer.message("appCompanyId", locale.getAsJsonObject().get("id").getAsString());
                }
            }
            return BackendServer.reply(404, BackendServer.message("errorMessage", "Código de local não encontrado"));
        });
        server.route("POST", "usuarios/([^/]+)/excluir", request -> {
            JsonObject user = request.user;
            if (user == null || !user.has("id") || !user.get("id").getAsString().equals(request.path.group(1))) {
                return BackendServer.reply(401, AuthRoutes.tokenError("Sessão expirada"));
            }
            if (!user.get("password").getAsString().equals(request.form.get("password"))) {
                return BackendServer.reply(401, AuthRoutes.tokenError("Senha inválida"));
            }
            server.users().remove(user);
            server.tokens.values().removeIf(user::equals);
            return BackendServer.message("message", "Sua conta foi excluída.");
        });
    }
}
