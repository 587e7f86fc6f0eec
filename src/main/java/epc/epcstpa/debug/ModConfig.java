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

import net.fabricmc.loader.api.FabricLoader;

/**
 * Mod settings, kept in config/epcs-tpa-mod/config.json under the config dir. Gson reads and
 * writes the fields by name.
 */
public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private String language = "en_us";

    public String getLanguage() {
        return language;
    }

    /**
     * A missing file is written with the defaults. An unreadable or malformed file, or one parsing
     * to null, yields the defaults and is left as it is. Errors are logged, never thrown.
     */
    public static ModConfig load() {
        File file = FabricLoader.getInstance().getConfigDir()
                .resolve(EpcsTpaMod.MOD_ID)
                .resolve("config.json")
                .toFile();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                ModConfig config = GSON.fromJson(reader, ModConfig.class);
                if (config != null) {
                    return config;
                }
            } catch (Exception e) {
                EpcsTpaMod.LOGGER.error("Failed to load config", e);
            }
            return new ModConfig();
        }

        ModConfig config = new ModConfig();
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            EpcsTpaMod.LOGGER.error("Failed to save config", e);
        }
        return config;
    }
}
