/*
 * Stand-in for the messenger server's bot manager (user 6, not to be had here): keeps each
 * group's bots, answers the plain-text commands the account sends it (/mybots, /newbot,
 * /editbot) with a JSON message back to the account, and takes a bot out of a group when the
 * client removes that member.
 */
package org.calnelor.stubs.server;

import com.google.gson.Gson;

import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RobotsService implements MessengerServer.Service {
    public static final int BOT_FATHER_ID = 6;
    /** The group seeded with two bots. */
    public static final int SEED_CHAT_ID = 2001;

    /** One bot in a group, with the JSON names the client reads. */
    static class Bot {
        int bot_id;
        long chat_id;
        String bot_name;
        int bot_type;
        String token;
        String description;
        Map<String, String> privacy;
        int status;
        long creator;
        String creator_name;
        String head_img;
        String webhook_url;
    }

    /** The reply to a command, with the JSON names the client reads. */
    static class Result {
        boolean success;
        String message;
        Integer bot_id;
        String command_line;
        Map<String, List<Bot>> data;
    }

    /** The bots of each group, by chat id, in the order they were added. */
    final Map<Long, Map<Integer, Bot>> chatBots = new HashMap<>();
    private int lastBotId = 1100;
    private final Gson gson = new Gson();

    /** The groups, which hold each bot as a member. */
    private final ChatsService chats;

    RobotsService(MessengerServer server, ChatsService chats) {
        this.chats = chats;
        server.addUser(BOT_FATHER_ID, "BotFather", "", "").bot = true;
        addBot(server, SEED_CHAT_ID, "BuildBot", 1, "Posts build results");
        addBot(server, SEED_CHAT_ID, "IssueBot", 4, "Posts issue tracker events");
    }

    Bot addBot(MessengerServer server, long chatId, String name, int type, String description) {
        Bot bot = new Bot();
        bot.bot_id = ++lastBotId;
        bot.chat_id = chatId;
        bot.bot_name = name;
        bot.bot_type = type;
        bot.token = UUID.randomUUID().toString().replace("-", "");
        bot.description = description;
        bot.status = 1;
        TLRPC.User creator = server.users.get(MessengerServer.SELF_ID);
        bot.creator = creator.id;
        bot.creator_name = creator.first_name + " " + creator.last_name;
        bot.webhook_url = "/bot/" + bot.token + "/message";
        server.addUser(bot.bot_id, name, "", "").bot = true;
        chatBots.computeIfAbsent(chatId, k -> new LinkedHashMap<>()).put(bot.bot_id, bot);
        if (chats.fulls.containsKey((int) chatId)) {
            chats.addParticipant((int) chatId, bot.bot_id, creator.id);
        }
        return bot;
    }

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof TLRPC.TL_messages_deleteChatUser) {
            TLRPC.TL_messages_deleteChatUser req = (TLRPC.TL_messages_deleteChatUser) request;
            Map<Integer, Bot> bots = chatBots.get((long) req.chat_id);
            if (bots != null) {
                bots.remove(server.userId(req.user_id));
            }
        }
        // the group itself (ChatsService) removes the member and answers
        return null;
    }

    @Override
    public void onMessageSent(MessengerServer server, int account, TLRPC.TL_message message) {
        if (!(message.peer_id instanceof TLRPC.TL_peerUser) || message.peer_id.user_id != BOT_FATHER_ID) {
            return;
        }
        server.sendToSelf(account, BOT_FATHER_ID, gson.toJson(run(server, message.message)));
    }

    /** Runs one command line ("/cmd key=value key=value ...") on the bots kept here. */
    Result run(MessengerServer server, String commandLine) {
        String[] parts = commandLine.trim().split(" ");
        Map<String, String> params = new HashMap<>();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                params.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
        }
        Result result = new Result();
        result.command_line = commandLine;
        long chatId;
        try {
            chatId = Long.parseLong(params.get("chat"));
        } catch (NumberFormatException e) {
            result.message = "chat is required";
            return result;
        }
        Map<Integer, Bot> bots = chatBots.computeIfAbsent(chatId, k -> new LinkedHashMap<>());
        switch (parts[0]) {
            case "/mybots": {
                String ids = params.get("bot");
                List<Bot> list = new ArrayList<>();
                for (Bot bot : bots.values()) {
                    if (ids == null || ids.isEmpty() || ("," + ids + ",").contains("," + bot.bot_id + ",")) {
                        list.add(bot);
                    }
                }
                return success(result, list);
            }
            case "/newbot": {
                String name = params.get("name");
                if (name == null || name.isEmpty()) {
                    result.message = "name is required";
                    return result;
                }
                int type = params.containsKey("type") ? Integer.parseInt(params.get("type")) : 1;
                Bot bot = addBot(server, chatId, name, type, params.get("desc"));
                if (params.containsKey("secret")) {
                    bot.privacy = new HashMap<>();
                    bot.privacy.put("secret", params.get("secret"));
                }
                result.bot_id = bot.bot_id;
                List<Bot> list = new ArrayList<>();
                list.add(bot);
                return success(result, list);
            }
            case "/editbot": {
                Bot bot;
                try {
                    bot = bots.get(Integer.parseInt(params.get("bot")));
                } catch (NumberFormatException e) {
                    bot = null;
                }
                if (bot == null) {
                    result.message = "no such bot in this group";
                    return result;
                }
                String name = params.get("name");
                if (name == null || name.isEmpty()) {
                    result.message = "name is required";
                    return result;
                }
                bot.bot_name = name;
                server.users.get(bot.bot_id).first_name = name;
                result.bot_id = bot.bot_id;
                List<Bot> list = new ArrayList<>();
                list.add(bot);
                return success(result, list);
            }
            default:
                result.message = "unknown command " + parts[0];
                return result;
        }
    }

    private static Result success(Result result, List<Bot> bots) {
        result.success = true;
        result.data = new HashMap<>();
        result.data.put("bots", bots);
        return result;
    }
}
