/*
 * Stand-in for the host's dedicated server start (Minecraft with the Fabric loader, which no
 * registry here serves). The current folder is the game folder (config/, world/). It ticks 20
 * times a second on one server thread, runs each line typed on standard input on that thread too,
 * and stops at "stop" or the end of the input.
 */
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Main {
    public static void main(String[] args) throws Exception {
        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor();
        MinecraftServer server = serverThread.submit(() -> new MinecraftServer(System.out)).get();
        serverThread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        System.out.println("Server started. Lines: " + MinecraftServer.LINES);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String typed = line;
            serverThread.submit(() -> server.handle(typed)).get();
        }
        serverThread.shutdown();
        System.out.println("Server stopped");
    }
}
