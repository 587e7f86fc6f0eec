/*
 * Stand-in for the host's server (Minecraft with the Fabric loader, which no registry here
 * serves). It loads the mod through fabric.mod.json as the loader would, keeps the players and
 * the ticks, and runs the lines typed on its console.
 */
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5250;

public class MinecraftServer {
    public static final String LINES = "join NAME, leave NAME, NAME /command args, /command args, NAME tab /command words, stop";

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_3324 playerManager = new class_3324();
    private final class_3218 world = new class_3218();
    private final PrintStream out;
    private int ticks;
    private int joins;

    /**
     * Creates the main entrypoints that fabric.mod.json names and initializes them, then fires the
     * command registration with this server's dispatcher.
     */
    public MinecraftServer(PrintStream out) throws Exception {
        this.out = out;
        JsonObject mod;
        try (Reader reader = new InputStreamReader(MinecraftServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    /** The ticks run so far. */
    public int method_3780() {
        return ticks;
    }

    /** The player manager. */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** A save path, under the world folder world/. */
    public Path method_27050(class_5218 path) {
        return Path.of("world").resolve(path.relativePath()).toAbsolutePath().normalize();
    }

    /**
     * One tick: the count goes up, then END_SERVER_TICK fires.
     */
    public void tick() {
        ticks++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /**
     * Runs one console line; see LINES.
     */
    public void handle(String line) {
        String[] words = line.trim().split(" +", 2);
        String rest = words.length > 1 ? words[1] : "";
        class_3222 typing = playerManager.method_14566(words[0]);
        if (words[0].startsWith("/")) {
            run(new class_2168(null, this), line.trim().substring(1));
        } else if (words[0].equals("join") && !rest.isEmpty()) {
            joins++;
            playerManager.add(new class_3222(this, rest, world, 100.0 * joins, 64.0, 0.0));
            log(rest + " joined at (" + 100.0 * joins + ", 64.0, 0.0)");
        } else if (words[0].equals("leave") && playerManager.method_14566(rest) != null) {
            class_3222 player = playerManager.method_14566(rest);
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), this);
            playerManager.remove(player);
            log(rest + " left");
        } else if (typing != null && rest.startsWith("/")) {
            run(new class_2168(typing, this), rest.substring(1));
        } else if (typing != null && rest.startsWith("tab /")) {
            class_2168 source = new class_2168(typing, this);
            log("[" + words[0] + "] tab: " + String.join(" ", dispatcher.getCompletionSuggestions(rest.substring(5), source).getList()));
        } else if (!line.isBlank()) {
            log("Not understood (is the player online?). Lines: " + LINES);
        }
    }

    private void run(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    /**
     * Shows a message someone gets as [NAME] text, one line at a time, without colour codes.
     */
    public void print(String name, class_2561 message) {
        for (String line : class_5250.render(message).replaceAll("§.", "").split("\n")) {
            log("[" + name + "] " + line);
        }
    }

    public void log(String line) {
        out.println(line);
    }
}
