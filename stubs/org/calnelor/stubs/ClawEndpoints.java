package org.calnelor.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the assistant bot service (claw/*): claw/profile answers a bot's agent with its
 * models (one active) and skills; claw/command takes "/model <full_id>" and makes that model the
 * active one (404 for an unknown model or bot); claw/skill/called counts each skill's uses. Bots
 * and their catalogs are kept in memory.
 */
public final class ClawEndpoints {
    /** The profile of each bot by its id, as the service answers it. */
    public final Map<Integer, JSONObject> profiles = new ConcurrentHashMap<>();
    public final Map<String, Integer> skillCalls = new ConcurrentHashMap<>();

    public static ClawEndpoints install(HttpStubServer server) {
        ClawEndpoints claw = new ClawEndpoints();
        server.route("claw/profile", claw::profile)
                .prefix("claw/command", claw::command)
                .prefix("claw/skill/called", claw::skillCalled);
        return claw;
    }

    /** Adds a bot with its models (the first active) and skills. */
    public void addBot(int botId, String name, String[] modelIds, String[] skills) throws Exception {
        JSONArray models = new JSONArray();
        for (int i = 0; i < modelIds.length; i++) {
            models.put(new JSONObject().put("full_id", "provider/" + modelIds[i]).put("model_id", modelIds[i])
                    .put("name", modelIds[i].toUpperCase()).put("is_active", i == 0).put("provider_key", "provider"));
        }
        JSONArray skillList = new JSONArray();
        for (String skill : skills) {
            skillList.put(new JSONObject().put("skill_name", skill).put("description", skill));
        }
        profiles.put(botId, new JSONObject().put("agent_id", "agent" + botId).put("name", name).put("robot_id", botId)
                .put("models", new JSONObject().put("agent_id", "agent" + botId).put("models", models))
                .put("skills", skillList));
    }

    private String profile(HttpStubServer.Received r) throws Exception {
        JSONObject profile = profiles.get(Integer.parseInt(CloudDiskEndpoints.form(r.query).get("bot_id")));
        if (profile == null) {
            return new JSONObject().put("status", 404).put("message", "no such bot").toString();
        }
        return new JSONObject().put("status", 0).put("data", profile).toString();
    }

    private HttpStubServer.Reply command(HttpStubServer.Received r) throws Exception {
        Map<String, String> form = CloudDiskEndpoints.form(r.body);
        JSONObject profile = profiles.get(Integer.parseInt(form.get("bot_id")));
        String command = form.get("command");
        if (profile == null || command == null || !command.startsWith("/model ")) {
            return new HttpStubServer.Reply(404, "");
        }
        String fullId = command.substring("/model ".length()).trim();
        JSONArray models = profile.getJSONObject("models").getJSONArray("models");
        boolean found = false;
        for (int i = 0; i < models.length(); i++) {
            found |= fullId.equals(models.getJSONObject(i).getString("full_id"));
        }
        if (!found) {
            return new HttpStubServer.Reply(404, "");
        }
        for (int i = 0; i < models.length(); i++) {
            models.getJSONObject(i).put("is_active", fullId.equals(models.getJSONObject(i).getString("full_id")));
        }
        return new HttpStubServer.Reply(200, "");
    }

    private HttpStubServer.Reply skillCalled(HttpStubServer.Received r) {
        Map<String, String> form = CloudDiskEndpoints.form(r.body);
        skillCalls.merge(form.get("bot_id") + "/" + form.get("skill_name"), 1, Integer::sum);
        return new HttpStubServer.Reply(200, "");
    }
}
