/*
 * Sets the mod up once at startup: it loads the config, seeds the config directory with the
 * built-in language files, loads the configured language into the shared LANG, and then registers
 * the command, tick and disconnect hooks, each of which hands off to TPACommand. The copy runs
 * before the load so that a fresh install already has editable language files for the load to pick
 * up.
 */
package epc.epcstpa.debug;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpcsTpaMod implements ModInitializer {
    public static final String MOD_ID = "epcs-tpa-mod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Both static fields are filled in onInitialize before any hook is registered, so code run
     * from those hooks can read them.
     */
    public static ModConfig CONFIG;
    public static LangManager LANG;

    @Override
    public void onInitialize() {
        LOGGER.info("EPCS TPA Mod initializing...");

        // Load config
        CONFIG = ModConfig.load();
        LOGGER.info("Config loaded, language: {}", CONFIG.getLanguage());

        // Copy lang files to config dir for multi-language support
        LangManager.copyBuiltinLangToConfig("en_us");
        LangManager.copyBuiltinLangToConfig("zh_cn");

        // Load language
        LANG = new LangManager();
        LANG.load(CONFIG.getLanguage());

        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            TPACommand.register(dispatcher);
        });

        // Register server tick for timeouts
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);

        // Drop a leaving player's requests and cached settings
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Hands the handler's field_14140 and the server to TPACommand so the leaving player's
            // pending state can be dropped.
            TPACommand.cleanupDisconnectedPlayer(handler.field_14140, server);
        });

        LOGGER.info("EPCS TPA Mod initialized! Use /tpa, /tpaccept, /tpadeny");
    }

    private void onServerTick(MinecraftServer server) {
        // Called at the end of every server tick, so timeout checks in TPACommand run once per
        // tick.
        TPACommand.tickTimeouts(server);
    }
}
