package net.fabricmc.api;

/** Stand-in for the mod loader's client entrypoint type: the launcher calls it once the client is being built. */
public interface ClientModInitializer {
    void onInitializeClient();
}
