/*
 * Stand-in for the host's CommandRegistryAccess (Minecraft, which no registry here serves). The
 * mod reads none, so the stand-in server passes none.
 */
package net.minecraft;

public interface class_7157 {
}
