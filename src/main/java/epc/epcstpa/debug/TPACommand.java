/*
 * Runs a player-to-player teleport request system on top of the Brigadier command dispatcher and
 * keeps all its state in two static concurrent maps. The /tpa command first checks the target's
 * cached settings for an automatic accept or deny. If neither applies, it queues a TPARequest
 * under the target's lower-cased name and sends the target a message with clickable accept and
 * deny buttons. /tpaccept and /tpadeny take a request off that queue, and /tpasetting edits and
 * saves the caller's per-player auto rules. Two outside hooks keep the state bounded: tickTimeouts
 * is meant to be called every server tick, and cleanupDisconnectedPlayer is meant to be called
 * when a player leaves.
 */
package epc.epcstpa.debug;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

public class TPACommand {
    /**
     * A request stays live while its age in ticks is at most this value. One created at tick 500
     * is still valid at tick 1700 and expires at tick 1701.
     */
    private static final int REQUEST_TIMEOUT_TICKS = 1200;
    /**
     * A settings cache entry is reused while it is at most this many ticks old. After that,
     * getPlayerSettings loads the settings again and tickTimeouts drops the stale entry.
     */
    private static final int SETTINGS_CACHE_TTL_TICKS = 6000;
    /**
     * tickTimeouts does its work only on ticks divisible by this value. An expired request can
     * therefore wait up to 19 extra ticks before its expiry messages go out.
     */
    private static final int TICK_CHECK_INTERVAL = 20;
    
    /**
     * Maps a target's lower-cased name to its incoming requests, oldest first. The map is
     * concurrent, but each list is a plain ArrayList, so every read or write of a list must hold
     * that list's own monitor.
     */
    private static final Map<String, List<TPARequest>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Keyed by the UUID the player object returns. Each entry holds the very PlayerSettings
     * instance that callers change and pass back to savePlayerSettings.
     */
    private static final Map<UUID, SettingsCacheEntry> settingsCache = new ConcurrentHashMap<>();
    
    /**
     * Pairs loaded settings with the tick at which they were stored, so they can be timed out.
     */
    private static class SettingsCacheEntry {
        final PlayerSettings settings;
        final int cachedAtTick;
        
        SettingsCacheEntry(PlayerSettings settings, int tick) {
            this.settings = settings;
            this.cachedAtTick = tick;
        }
        
        /**
         * Uses a strict greater-than, so an entry stored at tick 0 is still fresh at tick 6000 and
         * expired at tick 6001.
         */
        boolean isExpired(int currentTick) {
            return currentTick - cachedAtTick > SETTINGS_CACHE_TTL_TICKS;
        }
    }
    
    /**
     * Returns the cached settings while they are fresh. Otherwise it loads them from storage and
     * caches them at the current tick. Callers get the shared instance, not a copy.
     */
    public static PlayerSettings getPlayerSettings(MinecraftServer server, class_3222 player) {
        UUID uuid = player.method_5667();
        int currentTick = server.method_3780();
        
        // A missing entry and an expired entry both fall through to a reload.
        SettingsCacheEntry entry = settingsCache.get(uuid);
        if (entry != null && !entry.isExpired(currentTick)) {
            return entry.settings;
        }
        
        // The freshly loaded object replaces any stale entry, and its timestamp starts the TTL
        // again.
        PlayerSettings settings = PlayerSettings.load(server, uuid);
        settingsCache.put(uuid, new SettingsCacheEntry(settings, currentTick));
        return settings;
    }
    
    /**
     * Writes the settings to storage first, then refreshes the cache with the same object. A later
     * getPlayerSettings therefore sees the change without reloading.
     */
    public static void savePlayerSettings(MinecraftServer server, class_3222 player, PlayerSettings settings) {
        UUID uuid = player.method_5667();
        settings.save(server, uuid);
        // Restamping at the current tick gives the saved settings a full new TTL.
        settingsCache.put(uuid, new SettingsCacheEntry(settings, server.method_3780()));
    }

    /**
     * Removes every trace of a leaving player. That covers requests sent to them, requests they
     * sent to others, and their cached settings. None of the affected players get a message.
     */
    public static void cleanupDisconnectedPlayer(class_3222 player, MinecraftServer server) {
        String playerName = player.method_5477().getString();

        // Requests addressed to the leaving player are keyed by their lower-cased name, so the
        // whole list is dropped at once.
        pendingRequests.remove(playerName.toLowerCase());

        // Requests the leaving player sent sit in other players' lists and are matched by name
        // without regard to case. Each list is locked while it is filtered.
        for (Map.Entry<String, List<TPARequest>> entry : pendingRequests.entrySet()) {
            List<TPARequest> list = entry.getValue();
            synchronized (list) {
                list.removeIf(req -> req.fromPlayer.equalsIgnoreCase(playerName));
            }
        }

        // Dropping the cache entry makes the next getPlayerSettings for this UUID reload from
        // storage.
        settingsCache.remove(player.method_5667());

        // Lists emptied by the step above are removed from the map. The emptiness check is made
        // under the list's lock.
        pendingRequests.entrySet().removeIf(e -> {
            synchronized (e.getValue()) {
                return e.getValue().isEmpty();
            }
        });
    }
    
    /**
     * One pending request. With reverse false, accepting moves fromPlayer to toPlayer. With
     * reverse true, it moves toPlayer to fromPlayer. Names are stored as the players' own display
     * strings.
     */
    public static class TPARequest {
        public final String fromPlayer;
        public final String toPlayer;
        /**
         * Picks the direction of travel. It is also part of duplicate detection, so one sender can
         * have a forward and a reverse request open to the same target at once.
         */
        public final boolean reverse;
        public final int tickCreated;
        
        public TPARequest(String fromPlayer, String toPlayer, boolean reverse, int currentTick) {
            this.fromPlayer = fromPlayer;
            this.toPlayer = toPlayer;
            this.reverse = reverse;
            this.tickCreated = currentTick;
        }
        
        /**
         * Works the same way as the settings TTL check, but against REQUEST_TIMEOUT_TICKS.
         */
        public boolean isExpired(int currentTick) {
            return currentTick - tickCreated > REQUEST_TIMEOUT_TICKS;
        }
    }
    
    /**
     * Suggests each name returned by the server's player list for the player arguments of /tpa and
     * /tpasetting.
     */
    private static final SuggestionProvider<class_2168> ONLINE_PLAYERS = (context, builder) -> {
        MinecraftServer server = context.getSource().method_9211();
        for (String playerName : server.method_3760().method_14580()) {
            builder.suggest(playerName);
        }
        return builder.buildFuture();
    };
    
    /**
     * Suggests the senders of the caller's unexpired requests. Expired entries are skipped but
     * left in the list. If the command source has no player, it suggests nothing.
     */
    private static final SuggestionProvider<class_2168> PENDING_FROM = (context, builder) -> {
        class_3222 player = context.getSource().method_44023();
        if (player == null) return builder.buildFuture();
        
        String key = player.method_5477().getString().toLowerCase();
        // Looks up the list by the caller's lower-cased name, the same key that executeTPA uses
        // when storing requests.
        List<TPARequest> requests = pendingRequests.get(key);
        if (requests != null) {
            synchronized (requests) {
                int currentTick = context.getSource().method_9211().method_3780();
                for (TPARequest req : requests) {
                    if (!req.isExpired(currentTick)) {
                        builder.suggest(req.fromPlayer);
                    }
                }
            }
        }
        return builder.buildFuture();
    };
    
    /**
     * Registers four root commands. /tpa takes a target and an optional reverse flag that defaults
     * to false. /tpaccept and /tpadeny take an optional sender name. /tpasetting has four literal
     * sub-branches that each need a player and a boolean.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("tpa")
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(ONLINE_PLAYERS)
                .executes(ctx -> executeTPA(ctx, false))
                .then(class_2170.method_9244("reverse", BoolArgumentType.bool())
                    .executes(ctx -> executeTPA(ctx, BoolArgumentType.getBool(ctx, "reverse")))
                )
            )
        );
        
        // With no argument, the most recent request is handled. With a name, the first request
        // from that player is handled, whatever its direction.
        dispatcher.register(class_2170.method_9247("tpaccept")
            .executes(ctx -> executeAccept(ctx, null))
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(PENDING_FROM)
                .executes(ctx -> executeAccept(ctx, StringArgumentType.getString(ctx, "player")))
            )
        );
        
        dispatcher.register(class_2170.method_9247("tpadeny")
            .executes(ctx -> executeDeny(ctx, null))
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .suggests(PENDING_FROM)
                .executes(ctx -> executeDeny(ctx, StringArgumentType.getString(ctx, "player")))
            )
        );
        
        // The literal text of each branch is passed to executeAutoSetting, which switches on
        // exactly these four strings.
        dispatcher.register(class_2170.method_9247("tpasetting")
            .then(class_2170.method_9247("autoAccept")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(ONLINE_PLAYERS)
                    .then(class_2170.method_9244("value", BoolArgumentType.bool())
                        .executes(ctx -> executeAutoSetting(ctx, "autoAccept"))
                    )
                )
            )
            .then(class_2170.method_9247("autoDeny")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(ONLINE_PLAYERS)
                    .then(class_2170.method_9244("value", BoolArgumentType.bool())
                        .executes(ctx -> executeAutoSetting(ctx, "autoDeny"))
                    )
                )
            )
            .then(class_2170.method_9247("autoToAccept")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(ONLINE_PLAYERS)
                    .then(class_2170.method_9244("value", BoolArgumentType.bool())
                        .executes(ctx -> executeAutoSetting(ctx, "autoToAccept"))
                    )
                )
            )
            .then(class_2170.method_9247("autoToDeny")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .suggests(ONLINE_PLAYERS)
                    .then(class_2170.method_9244("value", BoolArgumentType.bool())
                        .executes(ctx -> executeAutoSetting(ctx, "autoToDeny"))
                    )
                )
            )
        );
    }
    
    /**
     * Returns 1 whenever the request was resolved or queued, including an automatic deny. Returns
     * 0 for a non-player source, a self-request, an unknown target or a duplicate.
     */
    private static int executeTPA(CommandContext<class_2168> context, boolean reverse) {
        class_2168 source = context.getSource();
        class_3222 sender = source.method_44023();
        String targetName = StringArgumentType.getString(context, "player");
        
        if (sender == null) {
            source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.player_only"));
            return 0;
        }
        
        // Compares the typed name without regard to case, so typing your own name in different
        // capitals is still refused.
        if (sender.method_5477().getString().equalsIgnoreCase(targetName)) {
            source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.self_tpa"));
            return 0;
        }
        
        MinecraftServer server = source.method_9211();
        // The typed name is looked up on the server's player list. From here on, the target's own
        // name is used for keys and stored requests, while the messages echo the name as typed.
        class_3222 target = server.method_3760().method_14566(targetName);
        
        if (target == null) {
            source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.player_not_found", targetName));
            return 0;
        }
        
        // Rules are read from the target's settings and keyed by the sender's name. The target
        // decides who is handled automatically.
        PlayerSettings targetSettings = getPlayerSettings(server, target);
        
        // Accept is checked before deny in each direction. If a sender is on both lists, the
        // accept rule wins.
        if (!reverse) {
            if (targetSettings.isAutoAccept(sender.method_5477().getString())) {
                teleport(sender, target);
                sender.method_43496(EpcsTpaMod.LANG.get("tpamod.tpaccept.requester", target.method_5477().getString()));
                target.method_43496(EpcsTpaMod.LANG.get("tpamod.tpaccept.auto", sender.method_5477().getString()));
                return 1;
            }
            
            if (targetSettings.isAutoDeny(sender.method_5477().getString())) {
                sender.method_43496(EpcsTpaMod.LANG.get("tpamod.tpadeny.auto", target.method_5477().getString()));
                target.method_43496(EpcsTpaMod.LANG.get("tpamod.tpadeny.auto_target", sender.method_5477().getString()));
                return 1;
            }
        } else {
            // In a reverse request the target is the one who moves, so an auto-to-accept teleports
            // the target to the sender.
            if (targetSettings.isAutoToAccept(sender.method_5477().getString())) {
                teleport(target, sender);
                target.method_43496(EpcsTpaMod.LANG.get("tpamod.tpaccept.auto_to_requester", sender.method_5477().getString()));
                sender.method_43496(EpcsTpaMod.LANG.get("tpamod.tpaccept.auto_to_sender", target.method_5477().getString()));
                return 1;
            }
            
            if (targetSettings.isAutoToDeny(sender.method_5477().getString())) {
                sender.method_43496(EpcsTpaMod.LANG.get("tpamod.tpadeny.auto_to", target.method_5477().getString()));
                target.method_43496(EpcsTpaMod.LANG.get("tpamod.tpadeny.auto_to_target", sender.method_5477().getString()));
                return 1;
            }
        }
        
        // Requests are stamped with the server tick, so expiry follows game ticks, not wall-clock
        // time.
        int currentTick = server.method_3780();
        
        // The key comes from the target's actual name, which matches what executeAccept and
        // executeDeny compute from the accepting player.
        String key = target.method_5477().getString().toLowerCase();
        // Creates the target's list on first use. Later steps lock this list, not the map.
        List<TPARequest> requests = pendingRequests.computeIfAbsent(key, k -> new ArrayList<>());
        
        synchronized (requests) {
            // Pruning first means an expired request from the same sender does not block a new
            // one. Requests removed here get no expiry message.
            requests.removeIf(r -> r.isExpired(currentTick));
            
            // A duplicate needs both the same sender, ignoring case, and the same direction.
            for (TPARequest req : requests) {
                if (req.fromPlayer.equalsIgnoreCase(sender.method_5477().getString()) && req.reverse == reverse) {
                    source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.already_requested", targetName));
                    return 0;
                }
            }
            
            // Appending keeps the list oldest first. That is why the no-argument accept and deny
            // take the last element.
            requests.add(new TPARequest(sender.method_5477().getString(), target.method_5477().getString(), reverse, currentTick));
        }
        
        // The confirmation sent back to the sender uses the reverse-specific text when reverse is
        // set.
        source.method_9226(() -> EpcsTpaMod.LANG.get(reverse ? "tpamod.tpa.sent_reverse" : "tpamod.tpa.sent", targetName), false);
        
        // Builds the target's message as a copy of the localized text, followed by a newline, the
        // two buttons and the instructions.
        class_5250 message = class_5250.method_43477(EpcsTpaMod.LANG.get(reverse ? "tpamod.tpa.received_reverse" : "tpamod.tpa.received", sender.method_5477().getString()).method_10851());
        message.method_10852(class_2561.method_43470("\n"));
        
        class_5250 acceptBtn = class_5250.method_43477(EpcsTpaMod.LANG.get("tpamod.button.accept").method_10851());
        // The accept button is styled bold in colour 0x55FF55. It carries a click event with the
        // text "/tpaccept " plus the sender's name, and hovering over it shows the sender's name.
        // Naming the sender makes the click pick this exact request even when newer ones arrive.
        acceptBtn.method_27694(style -> style
            .method_36139(0x55FF55)
            .method_10982(true)
            .method_10958(new class_2558(class_2558.class_2559.field_11750, "/tpaccept " + sender.method_5477().getString()))
            .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(sender.method_5477().getString()))));
        
        message.method_10852(acceptBtn);
        message.method_10852(class_2561.method_43470(" "));
        
        class_5250 denyBtn = class_5250.method_43477(EpcsTpaMod.LANG.get("tpamod.button.deny").method_10851());
        denyBtn.method_27694(style -> style
            .method_36139(0xFF5555)
            .method_10982(true)
            .method_10958(new class_2558(class_2558.class_2559.field_11750, "/tpadeny " + sender.method_5477().getString()))
            .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(sender.method_5477().getString()))));
        
        message.method_10852(denyBtn);
        message.method_10852(class_2561.method_43470(" "));
        message.method_10852(EpcsTpaMod.LANG.get("tpamod.tpa.instructions"));
        
        target.method_43496(message);
        
        return 1;
    }
    
    /**
     * Moves from to the world, coordinates and rotation that to has at the moment of the call.
     */
    private static void teleport(class_3222 from, class_3222 to) {
        from.method_14251(to.method_51469(), to.method_23317(), to.method_23318(), to.method_23321(), to.method_36454(), to.method_36455());
    }
    
    /**
     * Applies one pending request addressed to the caller. The request is removed from the queue
     * before the requester is looked up.
     */
    private static int executeAccept(CommandContext<class_2168> context, String playerName) {
        class_2168 source = context.getSource();
        class_3222 accepter = source.method_44023();
        
        if (accepter == null) {
            source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.player_only"));
            return 0;
        }
        
        MinecraftServer server = source.method_9211();
        int currentTick = server.method_3780();
        
        String key = accepter.method_5477().getString().toLowerCase();
        // A quick check without the lock. The list is tested again under the lock after expired
        // entries are pruned.
        List<TPARequest> requests = pendingRequests.get(key);
        
        if (requests == null || requests.isEmpty()) {
            source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.no_request"));
            return 0;
        }
        
        TPARequest found;
        synchronized (requests) {
            // Pruning here can empty a list that looked non-empty above. In that case the key is
            // dropped and the caller gets the same no-request error.
            requests.removeIf(r -> r.isExpired(currentTick));
            
            if (requests.isEmpty()) {
                pendingRequests.remove(key);
                source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.no_request"));
                return 0;
            }
            
            found = null;
            // A named accept takes the first matching request. If there is no match, the call
            // fails and the list is left as it was.
            if (playerName != null) {
                for (TPARequest req : requests) {
                    if (req.fromPlayer.equalsIgnoreCase(playerName)) {
                        found = req;
                        break;
                    }
                }
                if (found != null) {
                    requests.remove(found);
                } else {
                    source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.no_request_from", playerName));
                    return 0;
                }
            } else {
                // The unnamed form takes the newest request. The list cannot be empty here because
                // of the check above.
                found = requests.remove(requests.size() - 1);
            }
            
            // An emptied list is removed under its lock, so the map does not keep empty entries.
            if (requests.isEmpty()) {
                pendingRequests.remove(key);
            }
        }
        
        // The request is already consumed, so if the requester has gone offline it is discarded
        // and the caller sees an error.
        class_3222 requester = server.method_3760().method_14566(found.fromPlayer);
        
        if (requester == null) {
            source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.requester_offline"));
            return 0;
        }
        
        // For a reverse request the accepter travels to the requester. Otherwise the requester
        // travels to the accepter.
        if (found.reverse) {
            teleport(accepter, requester);
            accepter.method_43496(EpcsTpaMod.LANG.get("tpamod.tpaccept.accepter_reverse", requester.method_5477().getString()));
            requester.method_43496(EpcsTpaMod.LANG.get("tpamod.tpaccept.requester_reverse", accepter.method_5477().getString()));
        } else {
            teleport(requester, accepter);
            requester.method_43496(EpcsTpaMod.LANG.get("tpamod.tpaccept.requester", accepter.method_5477().getString()));
            source.method_9226(() -> EpcsTpaMod.LANG.get("tpamod.tpaccept.accepter", requester.method_5477().getString()), false);
        }
        
        return 1;
    }
    
    /**
     * Mirrors executeAccept's lookup, pruning and selection, but no one is teleported. The
     * requester is told only if still online.
     */
    private static int executeDeny(CommandContext<class_2168> context, String playerName) {
        class_2168 source = context.getSource();
        class_3222 denier = source.method_44023();
        
        if (denier == null) {
            source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.player_only"));
            return 0;
        }
        
        MinecraftServer server = source.method_9211();
        int currentTick = server.method_3780();
        
        String key = denier.method_5477().getString().toLowerCase();
        List<TPARequest> requests = pendingRequests.get(key);
        
        if (requests == null || requests.isEmpty()) {
            source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.no_request"));
            return 0;
        }
        
        TPARequest found;
        synchronized (requests) {
            requests.removeIf(r -> r.isExpired(currentTick));
            
            if (requests.isEmpty()) {
                pendingRequests.remove(key);
                source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.no_request"));
                return 0;
            }
            
            found = null;
            if (playerName != null) {
                for (TPARequest req : requests) {
                    if (req.fromPlayer.equalsIgnoreCase(playerName)) {
                        found = req;
                        break;
                    }
                }
                if (found != null) {
                    requests.remove(found);
                } else {
                    source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.no_request_from", playerName));
                    return 0;
                }
            } else {
                // When no name is given, the newest request is denied, just as in executeAccept.
                found = requests.remove(requests.size() - 1);
            }
            
            if (requests.isEmpty()) {
                pendingRequests.remove(key);
            }
        }
        
        // The sender's name is copied into a local so the feedback lambda below can capture it.
        String fromPlayer = found.fromPlayer;
        class_3222 requester = server.method_3760().method_14566(fromPlayer);
        
        // A denial still succeeds when the requester is offline. Only the notice to the requester
        // is skipped.
        if (requester != null) {
            requester.method_43496(EpcsTpaMod.LANG.get(found.reverse ? "tpamod.tpadeny.denied_reverse" : "tpamod.tpadeny.denied", denier.method_5477().getString()));
        }
        
        source.method_9226(() -> EpcsTpaMod.LANG.get("tpamod.tpadeny.denier", fromPlayer), false);
        return 1;
    }
    
    /**
     * Changes one of the caller's own per-player rules. The rule's key is the typed name, which is
     * not checked against the online players.
     */
    private static int executeAutoSetting(CommandContext<class_2168> context, String settingType) {
        class_2168 source = context.getSource();
        class_3222 player = source.method_44023();
        // Both arguments are read before the player check. Each /tpasetting branch defines them,
        // so the reads succeed for any caller.
        String targetName = StringArgumentType.getString(context, "player");
        boolean value = BoolArgumentType.getBool(context, "value");
        
        if (player == null) {
            source.method_9213(EpcsTpaMod.LANG.get("tpamod.error.player_only"));
            return 0;
        }
        
        MinecraftServer server = source.method_9211();
        // The cached instance is changed in place and then saved, which keeps the cache and
        // storage in step.
        PlayerSettings settings = getPlayerSettings(server, player);
        
        String langKey;
        switch (settingType) {
            case "autoAccept":
                settings.setAutoAccept(targetName, value);
                langKey = value ? "tpamod.setting.autoaccept.on" : "tpamod.setting.autoaccept.off";
                break;
            case "autoDeny":
                settings.setAutoDeny(targetName, value);
                langKey = value ? "tpamod.setting.autodeny.on" : "tpamod.setting.autodeny.off";
                break;
            case "autoToAccept":
                settings.setAutoToAccept(targetName, value);
                langKey = value ? "tpamod.setting.autotoaccept.on" : "tpamod.setting.autotoaccept.off";
                break;
            case "autoToDeny":
                settings.setAutoToDeny(targetName, value);
                langKey = value ? "tpamod.setting.autotodeny.on" : "tpamod.setting.autotodeny.off";
                break;
            // register passes only the four literal names above, so this branch is reached only if
            // another setting name is passed in.
            default:
                return 0;
        }
        
        // The setting is saved and the cache is restamped before the confirmation is sent.
        savePlayerSettings(server, player, settings);
        source.method_9226(() -> EpcsTpaMod.LANG.get(langKey, targetName), false);
        return 1;
    }
    
    /**
     * Expires queued requests, tells both sides, then prunes empty lists and stale settings cache
     * entries.
     */
    public static void tickTimeouts(MinecraftServer server) {
        // Only one call in TICK_CHECK_INTERVAL does any work. For example, ticks 20, 40 and 60 run
        // the sweep, and tick 21 returns at once.
        if (server.method_3780() % TICK_CHECK_INTERVAL != 0) return;
        
        int currentTick = server.method_3780();
        
        // Expired requests are collected under each list's lock, and the messages are sent after
        // the lock is released.
        for (Map.Entry<String, List<TPARequest>> entry : pendingRequests.entrySet()) {
            List<TPARequest> requests = entry.getValue();
            List<TPARequest> expiredList = new ArrayList<>();
            
            // Removing through the iterator while scanning avoids a concurrent modification error
            // on the ArrayList.
            synchronized (requests) {
                Iterator<TPARequest> it = requests.iterator();
                while (it.hasNext()) {
                    TPARequest req = it.next();
                    if (req.isExpired(currentTick)) {
                        expiredList.add(req);
                        it.remove();
                    }
                }
            }
            
            // The requester is told the target's stored name and the target is told the
            // requester's. Each message goes out only if that player can be found on the server.
            for (TPARequest req : expiredList) {
                class_3222 requester = server.method_3760().method_14566(req.fromPlayer);
                if (requester != null) {
                    requester.method_43496(EpcsTpaMod.LANG.get("tpamod.error.request_expired_to_requester", req.toPlayer));
                }
                class_3222 target = server.method_3760().method_14566(req.toPlayer);
                if (target != null) {
                    target.method_43496(EpcsTpaMod.LANG.get("tpamod.error.request_expired_to_target", req.fromPlayer));
                }
            }
        }
        
        // Lists emptied by this sweep or by earlier removals are dropped, and emptiness is checked
        // under each list's lock.
        pendingRequests.entrySet().removeIf(e -> {
            synchronized (e.getValue()) {
                return e.getValue().isEmpty();
            }
        });
        
        // Settings entries older than SETTINGS_CACHE_TTL_TICKS are evicted here, so players who
        // stay idle do not keep their settings cached forever.
        settingsCache.entrySet().removeIf(e -> e.getValue().isExpired(currentTick));
    }
}
