/*
 * Stand-in for the Fabric loader, which no registry here serves. The current folder is the game
 * folder, so the config folder is config/ in it.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of("config").toAbsolutePath();
    }

    Path getConfigDir();
}
