package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/** Stand-in for Fabric API's client command source: feedback goes to the chat, errors in red. */
public interface FabricClientCommandSource {
    default void sendFeedback(class_2561 message) {
        class_310.method_1551().field_1705.method_1743().method_1812(message);
    }

    default void sendError(class_2561 message) {
        sendFeedback(class_2561.method_43470("").method_10852(message).method_27692(class_124.field_1061));
    }
}
