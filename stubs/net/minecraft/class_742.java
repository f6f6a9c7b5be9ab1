package net.minecraft;

/** Stand-in for the game's AbstractClientPlayerEntity: a player on the client, with the default skin and no cape. */
public abstract class class_742 extends class_1657 {
    public class_742(String name) {
        super(name);
    }

    public class_8685 method_52814() {
        return new class_8685(class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"),
                null, null, null, class_8685.class_7920.field_41123, true);
    }
}
