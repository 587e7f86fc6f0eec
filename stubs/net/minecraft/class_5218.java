/*
 * Stand-in for the host's WorldSavePath (Minecraft, which no registry here serves): a path
 * relative to the world folder.
 */
package net.minecraft;

public record class_5218(String relativePath) {
    /** The world folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");
}
