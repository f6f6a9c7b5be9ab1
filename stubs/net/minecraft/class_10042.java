package net.minecraft;

/** Stand-in for the game's LivingEntityRenderState, with what a player's state adds: what the renderer paints. */
public class class_10042 {
    public float bodyYaw;
    public float headYaw;
    public float pitch;
    public String label;
    public class_8685 skinTextures;
    public boolean capeShown;
    public class_1799 chestStack = class_1799.field_8037;
}
