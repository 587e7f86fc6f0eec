/*
 * Stores one player's four auto-handling lists of player names and persists them as one
 * pretty-printed JSON file per player UUID, which Gson reads and writes directly from the four set
 * fields. Names are lowercased on every read and write, so lookups ignore case. Enabling accept
 * for a name removes deny for it, and the reverse, within each of the two independent pairs. A
 * missing, empty or unreadable file yields empty settings.
 */
package epc.epcstpa.debug;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class PlayerSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    /**
     * Each set holds lowercased names; "Steve" and "steve" map to the same entry.
     */
    private final Set<String> autoAccept = new HashSet<>();
    private final Set<String> autoDeny = new HashSet<>();
    private final Set<String> autoToAccept = new HashSet<>();
    private final Set<String> autoToDeny = new HashSet<>();

    public boolean isAutoAccept(String playerName) {
        return autoAccept.contains(playerName.toLowerCase());
    }

    public boolean isAutoDeny(String playerName) {
        return autoDeny.contains(playerName.toLowerCase());
    }

    public boolean isAutoToAccept(String playerName) {
        return autoToAccept.contains(playerName.toLowerCase());
    }

    public boolean isAutoToDeny(String playerName) {
        return autoToDeny.contains(playerName.toLowerCase());
    }

    /**
     * Enabling clears the name from autoDeny, so these setters never leave a name in both sets.
     * Disabling touches only autoAccept.
     */
    public void setAutoAccept(String playerName, boolean value) {
        String key = playerName.toLowerCase();
        if (value) {
            autoAccept.add(key);
            autoDeny.remove(key);
        } else {
            autoAccept.remove(key);
        }
    }

    public void setAutoDeny(String playerName, boolean value) {
        String key = playerName.toLowerCase();
        if (value) {
            autoDeny.add(key);
            autoAccept.remove(key);
        } else {
            autoDeny.remove(key);
        }
    }

    /**
     * This pair works like autoAccept and autoDeny but is kept apart from them, so one name can
     * carry a flag in each pair.
     */
    public void setAutoToAccept(String playerName, boolean value) {
        String key = playerName.toLowerCase();
        if (value) {
            autoToAccept.add(key);
            autoToDeny.remove(key);
        } else {
            autoToAccept.remove(key);
        }
    }

    public void setAutoToDeny(String playerName, boolean value) {
        String key = playerName.toLowerCase();
        if (value) {
            autoToDeny.add(key);
            autoToAccept.remove(key);
        } else {
            autoToDeny.remove(key);
        }
    }

    /**
     * Gson returns null for an empty file, and any exception while reading or parsing is logged.
     * Both cases, like a missing file, fall through to a new empty instance.
     */
    public static PlayerSettings load(MinecraftServer server, UUID playerUuid) {
        File file = getFile(server, playerUuid);
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                PlayerSettings settings = GSON.fromJson(reader, PlayerSettings.class);
                if (settings != null) {
                    return settings;
                }
            } catch (Exception e) {
                EpcsTpaMod.LOGGER.error("Failed to load player settings for {}", playerUuid, e);
            }
        }
        return new PlayerSettings();
    }

    /**
     * Each save rewrites the whole file with the current sets. Errors are only logged, so the
     * in-memory settings can differ from the file after a failed write.
     */
    public void save(MinecraftServer server, UUID playerUuid) {
        File file = getFile(server, playerUuid);
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            EpcsTpaMod.LOGGER.error("Failed to save player settings for {}", playerUuid, e);
        }
    }

    /**
     * The path is <dir from
     * server.method_27050(class_5218.field_24188)>/config/epcs-tpa-mod/playerdata/<uuid>.json, and
     * load and save both go through it so they always use the same file.
     */
    private static File getFile(MinecraftServer server, UUID playerUuid) {
        return server.method_27050(class_5218.field_24188)
                .resolve("config")
                .resolve(EpcsTpaMod.MOD_ID)
                .resolve("playerdata")
                .resolve(playerUuid.toString() + ".json")
                .toFile();
    }
}
