/*
 * Stand-in for the host's ServerWorld (Minecraft, which no registry here serves).
 */
package net.minecraft;

public class class_3218 {
}
