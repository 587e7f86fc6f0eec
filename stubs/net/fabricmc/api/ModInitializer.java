/*
 * Stand-in for the Fabric loader's ModInitializer, which no registry here serves.
 */
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
