/*
 * Stand-in for the host's PlayerManager (Minecraft, which no registry here serves).
 */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_3324 {
    private final Map<String, class_3222> players = new LinkedHashMap<>();

    /**
     * The online player of that name in any case, or null.
     */
    public class_3222 method_14566(String name) {
        return players.get(name.toLowerCase());
    }

    /**
     * The names of the online players.
     */
    public String[] method_14580() {
        return players.values().stream().map(player -> player.method_5477().getString()).toArray(String[]::new);
    }

    public void add(class_3222 player) {
        players.put(player.method_5477().getString().toLowerCase(), player);
    }

    public void remove(class_3222 player) {
        players.remove(player.method_5477().getString().toLowerCase());
    }
}
