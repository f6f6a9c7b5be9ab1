package net.minecraft;

import java.util.UUID;

/** Stand-in for the game's Entity: its uuid and pitch (field_6004 the previous pitch). */
public class class_1297 {
    private final UUID uuid;
    private float pitch;
    public float field_6004;

    public class_1297(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }
}
