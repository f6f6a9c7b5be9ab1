package net.minecraft;

import java.util.UUID;

/** Stand-in for the game's LivingEntity: body and head yaws with their previous values, and the equipped stacks. */
public class class_1309 extends class_1297 {
    public float field_6283; // body yaw
    public float field_6220; // previous body yaw
    public float field_6241; // head yaw
    public float field_6259; // previous head yaw

    public class_1309(UUID uuid) {
        super(uuid);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipped(slot);
    }

    /** What the entity wears in a slot; a plain living entity wears nothing. */
    protected class_1799 equipped(class_1304 slot) {
        return class_1799.field_8037;
    }
}
