/*
 * Stand-in for the host's ServerPlayerEntity (Minecraft, which no registry here serves).
 */
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 {
    private final MinecraftServer server;
    private final class_2561 name;
    private final UUID uuid;
    private class_3218 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    /**
     * The UUID is the one an offline-mode server gives the name, so it stays across restarts.
     */
    public class_3222(MinecraftServer server, String name, class_3218 world, double x, double y, double z) {
        this.server = server;
        this.name = class_2561.method_43470(name);
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The name. */
    public class_2561 method_5477() {
        return name;
    }

    /** The UUID. */
    public UUID method_5667() {
        return uuid;
    }

    /** Sends the player a message. */
    public void method_43496(class_2561 message) {
        server.print(name.getString(), message);
    }

    /** Teleports the player. */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        server.log(name.getString() + " teleported to (" + x + ", " + y + ", " + z + ")");
    }

    /** The world the player is in. */
    public class_3218 method_51469() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** The yaw. */
    public float method_36454() {
        return yaw;
    }

    /** The pitch. */
    public float method_36455() {
        return pitch;
    }
}
