package net.minecraft;

/** Stand-in for the game's SkinTextures record: skin, skin url, cape, elytra, model and whether it is secure. */
public record class_8685(class_2960 comp_1626, String comp_1911, class_2960 comp_1627, class_2960 comp_1628,
                         class_8685.class_7920 comp_1629, boolean comp_1630) {
    /** The skin model: slim, wide. */
    public enum class_7920 { field_41122, field_41123 }
}
