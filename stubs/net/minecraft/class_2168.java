/*
 * Stand-in for the host's ServerCommandSource (Minecraft, which no registry here serves): a player
 * or, with no player, the console.
 */
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_3222 player;
    private final MinecraftServer server;

    public class_2168(class_3222 player, MinecraftServer server) {
        this.player = player;
        this.server = server;
    }

    /**
     * The player, or null for the console.
     */
    public class_3222 method_44023() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /**
     * Sends an error.
     */
    public void method_9213(class_2561 message) {
        method_9226(() -> message, false);
    }

    /**
     * Sends feedback.
     */
    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
        if (player != null) {
            player.method_43496(feedbackSupplier.get());
        } else {
            server.print("Server", feedbackSupplier.get());
        }
    }
}
