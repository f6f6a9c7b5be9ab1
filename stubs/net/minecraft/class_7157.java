package net.minecraft;

/** Stand-in for the game's CommandRegistryAccess, handed to command registration. */
public interface class_7157 {
}
