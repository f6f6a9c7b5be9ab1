/*
 * Swaps the cape texture into the getSkinTextures result, but only for the entity whose
 * method_5667 value equals the local client player's. While an EvteTixScreen is open and its
 * isRenderingPreviewEntity flag is set, the texture comes from EvteTixScreen.getPreviewTexture();
 * otherwise it comes from EvteTixMod.getCapeOverride(). A null texture from either source leaves
 * the original return value untouched.
 */
package com.evtetix.mixin;

import com.evtetix.EvteTixMod;
import com.evtetix.gui.EvteTixScreen;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public abstract class AbstractClientPlayerEntityMixin {
    @Inject(method = "getSkinTextures", at = @At("RETURN"), cancellable = true)
    private void pcapes$getSkinTextures(CallbackInfoReturnable<class_8685> cir) {
        class_742 player = (class_742) (Object) this;
        class_310 client = class_310.method_1551();

        // The null check covers the time before a local player exists; comparing method_5667
        // results with equals lets any instance carrying the same value match, not only the same
        // object.
        if (client.field_1724 != null && player.method_5667().equals(client.field_1724.method_5667())) {
            // While the preview entity is being rendered in the capes screen, use the preview texture
            // Otherwise, use the cape chosen from the GUI
            class_2960 customCape;

            if (client.field_1755 instanceof EvteTixScreen
                    && EvteTixScreen.isRenderingPreviewEntity) {
                customCape = EvteTixScreen.getPreviewTexture();
            } else {
                customCape = EvteTixMod.getCapeOverride();
            }

            if (customCape != null) {
                class_8685 original = cir.getReturnValue();

                // The record is rebuilt, not mutated: the first, second, fifth and sixth
                // components are copied from the original, and customCape fills both the third and
                // fourth.
                class_8685 modified = new class_8685(
                        original.comp_1626(),
                        original.comp_1911(),
                        customCape,
                        customCape,
                        original.comp_1629(),
                        original.comp_1630()
                );
                cir.setReturnValue(modified);
            }
        }
    }
}
