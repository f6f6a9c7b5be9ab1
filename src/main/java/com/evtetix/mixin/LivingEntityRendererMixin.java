/*
 * Changes how class_922 renders while EvteTixScreen.isRenderingPreviewEntity is set: the name
 * label is suppressed, and the entity is posed to face EvteTixScreen.previewRotationYaw with zero
 * pitch only for the span of updateRenderState. The HEAD injection saves six rotation values into
 * this renderer's fields and overwrites them; the RETURN injection writes the saved values back,
 * so the entity keeps its real rotation once the render state has captured the pose. The flag must
 * hold the same value at both injections of one call, or the pose and the saved values fall out of
 * step.
 */
package com.evtetix.mixin;

import com.evtetix.accessor.PreviewEntityAccessor;
import com.evtetix.gui.EvteTixScreen;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    /**
     * Saved rotations live on the renderer instance, not on the entity, so each save and restore
     * pair must finish before the next preview updateRenderState call on the same renderer.
     */
    private float pcapes$savedBodyYaw;
    private float pcapes$savedPrevBodyYaw;
    private float pcapes$savedHeadYaw;
    private float pcapes$savedPrevHeadYaw;
    private float pcapes$savedPitch;
    private float pcapes$savedPrevPitch;

    @Inject(
            method = "hasLabel",
            at = @At("HEAD"),
            cancellable = true
    )
    private void pcapes$hasLabel(class_1309 entity,
                              double squaredDistance,
                              CallbackInfoReturnable<Boolean> cir) {
        // Forcing false at HEAD cancels the original label check for every entity this renderer
        // draws while the flag is set.
        if (EvteTixScreen.isRenderingPreviewEntity) {
            cir.setReturnValue(false);
        }
    }

    // Save the entity's rotations and face the preview direction before the render state is built
    @Inject(
            method = "updateRenderState(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;F)V",
            at = @At("HEAD")
    )
    private void pcapes$beforeUpdateRenderState(class_1309 entity,
                                         class_10042 state,
                                         float tickDelta,
                                         CallbackInfo ci) {
        if (EvteTixScreen.isRenderingPreviewEntity) {
            PreviewEntityAccessor acc = (PreviewEntityAccessor) entity;

            pcapes$savedBodyYaw = acc.pcapes$getBodyYaw();
            pcapes$savedPrevBodyYaw = acc.pcapes$getPrevBodyYaw();
            pcapes$savedHeadYaw = acc.pcapes$getHeadYaw();
            pcapes$savedPrevHeadYaw = acc.pcapes$getPrevHeadYaw();
            pcapes$savedPitch = entity.method_36455();
            pcapes$savedPrevPitch = acc.pcapes$getPrevPitch();

            acc.pcapes$alignPitch();
            acc.pcapes$alignYaws();

            // Every current and previous rotation gets one value, e.g. previewRotationYaw 180 sets
            // all four yaws to 180 and both pitches to 0, so blending previous and current values
            // by tickDelta always yields the same pose.
            float yaw = EvteTixScreen.previewRotationYaw;
            entity.method_36457(0f);
            acc.pcapes$setPrevPitch(0f);

            acc.pcapes$setBodyYaw(yaw);
            acc.pcapes$setPrevBodyYaw(yaw);
            acc.pcapes$setHeadYaw(yaw);
            acc.pcapes$setPrevHeadYaw(yaw);
        }
    }

    @Inject(
            method = "updateRenderState(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;F)V",
            at = @At("RETURN")
    )
    private void pcapes$afterUpdateRenderState(class_1309 entity,
                                        class_10042 state,
                                        float tickDelta,
                                        CallbackInfo ci) {
        if (EvteTixScreen.isRenderingPreviewEntity) {
            PreviewEntityAccessor acc = (PreviewEntityAccessor) entity;

            // Restore original values
            acc.pcapes$setBodyYaw(pcapes$savedBodyYaw);
            acc.pcapes$setPrevBodyYaw(pcapes$savedPrevBodyYaw);
            acc.pcapes$setHeadYaw(pcapes$savedHeadYaw);
            acc.pcapes$setPrevHeadYaw(pcapes$savedPrevHeadYaw);
            entity.method_36457(pcapes$savedPitch); // Pitch
            acc.pcapes$setPrevPitch(pcapes$savedPrevPitch); // Previous pitch
        }
    }
}
