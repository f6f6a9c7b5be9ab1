/*
 * Forces isPartVisible to return true for model part class_1664.field_7559 whenever
 * EvteTixScreen.isRenderingPreviewEntity is set, so whatever the original method would report for
 * that part is ignored in the preview; other parts, and all parts outside preview rendering, fall
 * through to the original method.
 */
package com.evtetix.mixin;

import com.evtetix.gui.EvteTixScreen;

import net.minecraft.class_1657;
import net.minecraft.class_1664;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {

    @Inject(
            method = "isPartVisible(Lnet/minecraft/entity/player/PlayerModelPart;)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private void pcapes$isPartVisible(class_1664 modelPart,
                                      CallbackInfoReturnable<Boolean> cir) {
        if (modelPart == class_1664.field_7559 &&
                EvteTixScreen.isRenderingPreviewEntity) {
            cir.setReturnValue(true);
        }
    }
}
