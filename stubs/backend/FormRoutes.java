// Part of the back-end stand-in (see BackendServer): forms by id, their answers (required fields checked, then stored)
// and the offline sync (stores the answers sent, returns the locale's offline forms).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class FormRoutes {

    static void register(final BackendServer server) {
        final JsonObject forms = server.data.getAsJsonObject("forms").getAsJsonObject("items");
        server.route("GET", "formularios/([^/]+)", request -> request.user == null ? BackendServer.reply(401, null)
                : forms.has(request.path.group(1)) ? forms.get(request.path.group(1))
                : BackendServer.reply(404, BackendServer.message("errorMessage", "Formulário não encontrado")));
        server.route("POST", "formularios/([^/]+)/respostas", request -> store(server, forms, request.user, request.json().getAsJsonObject()));
        server.route("POST", "formularios/sincronizar", request -> {
            JsonObject body = request.json().getAsJsonObject();
            for (JsonElement answer : body.getAsJsonArray("answers")) {
                Object stored = store(server, forms, request.user, answer.getAsJsonObject());
                if (stored instanceof BackendServer.Reply) return stored;
            }
            JsonArray offline = new JsonArray();
            for (String id : forms.keySet()) {
                JsonObject form = forms.getAsJsonObject(id);
                if (form.get("offline").getAsBoolean() && form.get("companyId").equals(body.get("companyId"))) offline.add(form);
            }
            return offline;
        });
    }

    static Object store(BackendServer server, JsonObject forms, JsonObject user, JsonObject answer) {
        if (user == null) return BackendServer.reply(401, null);
        JsonObject form = forms.getAsJsonObject(answer.get("formId").getAsString());
        if (form == null) return BackendServer.reply(404, BackendServer.message("errorMessage", "Formulário não encontrado"));
        for (JsonElement field : form.getAsJsonArray("fields")) {
            JsonElement value = answer.getAsJsonObject("answers").get(field.getAsJsonObject().get("id").getAsString());
            JsonElement required = field.getAsJsonObject().get("required");
            if (required != null && required.getAsBoolean() && (value == null || value.getAsString().isEmpty())) {
                return BackendServer.reply(400, BackendServer.message("errorMessage", "Campo obrigatório: " + field.getAsJsonObject().get("label").getAsString()));
            }
        }
        answer.add("userId", user.has("id") ? user.get("id") : user.get("deviceId"));
        server.data.getAsJsonObject("forms").getAsJsonArray("answers").add(answer);
        return BackendServer.message("message", "Formulário recebido");
    }
}
