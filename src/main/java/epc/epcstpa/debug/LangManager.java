/*
 * Holds one language's key-to-template map and turns keys into formatted text values for chat.
 * load fills the map from the first source that works: an editable file in the config directory,
 * then the jar resource, then a built-in English table. copyBuiltinLangToConfig seeds the config
 * directory from the jar without touching existing files, so it must run before load for a fresh
 * install to read from the config copy. get formats a template with String.format and wraps the
 * result in a class_2561.
 */
package epc.epcstpa.debug;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;

public class LangManager {
    private static final Gson GSON = new Gson();
    /**
     * Successful file loads replace this map outright, and the hardcoded fallback adds to
     * whichever map is current.
     */
    private Map<String, String> translations = new HashMap<>();

    /**
     * Lookup order is the config-dir file, then the jar resource, then the hardcoded English
     * table. A config file that cannot be read, is not valid JSON or is empty falls through to
     * the jar copy instead of aborting.
     */
    public void load(String language) {
        // Clearing matters on the hardcoded path, which adds to the existing map; without it, keys
        // from an earlier language would stay mixed into the English table.
        translations.clear();

        // First try to load from config dir (for user customization)
        Path configLangPath = FabricLoader.getInstance().getConfigDir()
                .resolve(EpcsTpaMod.MOD_ID).resolve("lang").resolve(language + ".json");
        
        File configLangFile = configLangPath.toFile();
        if (configLangFile.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(configLangFile), StandardCharsets.UTF_8)) {
                // The anonymous TypeToken subclass keeps the generic Map<String, String> type,
                // which erasure would otherwise lose, so Gson builds a string map.
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> loaded = GSON.fromJson(reader, type);
                // Gson returns null for an empty file; throwing here sends that case into the
                // catch below, so the jar copy is tried next.
                if (loaded == null) {
                    throw new JsonParseException("Language file is empty");
                }
                translations = loaded;
                EpcsTpaMod.LOGGER.info("Loaded language from config: {}", language);
                // Returning skips both the jar and the hardcoded fallback.
                return;
            } catch (IOException | JsonParseException e) {
                // The error is only logged, and control falls through to the jar resource.
                EpcsTpaMod.LOGGER.error("Failed to load config language file", e);
            }
        }

        // Fall back to built-in
        String path = "/assets/" + EpcsTpaMod.MOD_ID + "/lang/" + language + ".json";
        try (InputStream stream = LangManager.class.getResourceAsStream(path)) {
            // getResourceAsStream returns null when the jar has no file for this language, and
            // then control falls through to the English table.
            if (stream != null) {
                try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                    Type type = new TypeToken<Map<String, String>>(){}.getType();
                    translations = GSON.fromJson(reader, type);
                    EpcsTpaMod.LOGGER.info("Loaded language from mod jar: {}", language);
                    return;
                }
            }
        } catch (IOException e) {
            EpcsTpaMod.LOGGER.error("Failed to load built-in language file", e);
        }

        // Fall back to English if specified language not found
        EpcsTpaMod.LOGGER.warn("No language file found, using hardcoded English fallback");
        // Reached only when neither the config file nor the jar resource produced a map.
        loadFallbackEnglish();
    }

    /**
     * Every %s placeholder takes one player name, passed through get's args.
     */
    private void loadFallbackEnglish() {
        // Hardcoded English as ultimate fallback
        translations.put("tpamod.button.accept", "[Accept]");
        translations.put("tpamod.button.deny", "[Deny]");
        translations.put("tpamod.tpa.sent", "§aTPA request sent to §e%s§a.");
        translations.put("tpamod.tpa.sent_reverse", "§aRequest sent to §e%s §ato teleport to you.");
        translations.put("tpamod.tpa.received", "§e%s §6wants to teleport to you!");
        translations.put("tpamod.tpa.received_reverse", "§e%s §6requests you to teleport to them!");
        translations.put("tpamod.tpa.instructions", "§8(Expires in 60 seconds)");
        translations.put("tpamod.tpaccept.requester", "§aTeleporting to §e%s§a...");
        translations.put("tpamod.tpaccept.accepter", "§e%s §ahas been teleported to you!");
        translations.put("tpamod.tpaccept.requester_reverse", "§e%s §ahas teleported to you.");
        translations.put("tpamod.tpaccept.accepter_reverse", "§aYou have been teleported to §e%s§a.");
        translations.put("tpamod.tpaccept.auto", "§e%s §ahas been auto-teleported to you!");
        translations.put("tpamod.tpaccept.auto_to_requester", "§aAuto-accepted: teleporting to §e%s§a.");
        translations.put("tpamod.tpaccept.auto_to_sender", "§e%s §ahas auto-accepted your teleport request.");
        translations.put("tpamod.tpadeny.denied", "§cYour TPA request to §e%s §cwas denied.");
        translations.put("tpamod.tpadeny.denier", "§cYou denied the TPA request from §e%s§c.");
        translations.put("tpamod.tpadeny.denied_reverse", "§cYour request for §e%s §cto teleport to you was denied.");
        translations.put("tpamod.tpadeny.auto", "§cYour TPA request to §e%s §cwas auto-denied.");
        translations.put("tpamod.tpadeny.auto_target", "§cAuto-denied TPA request from §e%s§c.");
        translations.put("tpamod.tpadeny.auto_to", "§cYour request for §e%s §cto teleport to you was auto-denied.");
        translations.put("tpamod.tpadeny.auto_to_target", "§cAuto-denied request from §e%s §cto teleport to them.");
        translations.put("tpamod.setting.autoaccept.on", "§aAuto-accept enabled for §e%s§a.");
        translations.put("tpamod.setting.autoaccept.off", "§7Auto-accept disabled for §e%s§7.");
        translations.put("tpamod.setting.autodeny.on", "§cAuto-deny enabled for §e%s§c.");
        translations.put("tpamod.setting.autodeny.off", "§7Auto-deny disabled for §e%s§7.");
        translations.put("tpamod.setting.autotoaccept.on", "§aAuto-accept (they → you) enabled for §e%s§a.");
        translations.put("tpamod.setting.autotoaccept.off", "§7Auto-accept (they → you) disabled for §e%s§7.");
        translations.put("tpamod.setting.autotodeny.on", "§cAuto-deny (they → you) enabled for §e%s§c.");
        translations.put("tpamod.setting.autotodeny.off", "§7Auto-deny (they → you) disabled for §e%s§7.");
        translations.put("tpamod.error.player_only", "§cThis command can only be used by players!");
        translations.put("tpamod.error.self_tpa", "§cYou cannot send a TPA request to yourself!");
        translations.put("tpamod.error.player_not_found", "§cPlayer §e%s §cnot found!");
        translations.put("tpamod.error.already_requested", "§cYou already have a pending TPA request to §e%s§c!");
        translations.put("tpamod.error.no_request", "§cYou have no pending TPA requests!");
        translations.put("tpamod.error.no_request_from", "§cYou have no pending TPA request from §e%s§c!");
        translations.put("tpamod.error.request_expired", "§cThis TPA request has expired!");
        translations.put("tpamod.error.requester_offline", "§cThe player who sent the request is no longer online!");
        translations.put("tpamod.error.request_expired_to_requester", "§cYour TPA request to §e%s §chas expired.");
        translations.put("tpamod.error.request_expired_to_target", "§cThe TPA request from §e%s §chas expired.");
    }

    /**
     * A missing key is used as its own template, so the player sees the raw key. For example,
     * "tpamod.tpa.sent" with "Steve" yields "§aTPA request sent to §eSteve§a." String.format
     * ignores extra args but throws MissingFormatArgumentException when fewer args are passed than
     * the template has placeholders.
     */
    public class_2561 get(String key, Object... args) {
        String template = translations.getOrDefault(key, key);
        String formatted = String.format(template, args);
        return class_2561.method_43470(formatted);
    }

    /**
     * Copies a jar language file into the config directory only when no file exists there, so user
     * edits are never overwritten. If the jar has no file for the language, nothing is created.
     */
    public static void copyBuiltinLangToConfig(String language) {
        Path destDir = FabricLoader.getInstance().getConfigDir()
                .resolve(EpcsTpaMod.MOD_ID).resolve("lang");
        Path destFile = destDir.resolve(language + ".json");
        
        if (destFile.toFile().exists()) {
            return; // Don't overwrite existing config files
        }

        String path = "/assets/" + EpcsTpaMod.MOD_ID + "/lang/" + language + ".json";
        try (InputStream stream = LangManager.class.getResourceAsStream(path)) {
            if (stream != null) {
                // Files.copy needs the parent directory to exist; mkdirs is a no-op if it already
                // does.
                destDir.toFile().mkdirs();
                // Without options, Files.copy fails with FileAlreadyExistsException, an
                // IOException, if the target appears after the check above; the catch below logs
                // it.
                Files.copy(stream, destFile);
                EpcsTpaMod.LOGGER.info("Copied built-in language to config: {}", language);
            }
        } catch (IOException e) {
            EpcsTpaMod.LOGGER.error("Failed to copy language file", e);
        }
    }
}
