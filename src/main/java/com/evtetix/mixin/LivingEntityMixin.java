/*
 * Supplies the yaw side of PreviewEntityAccessor on class_1309, mapping body yaw, previous body
 * yaw, head yaw and previous head yaw onto four shadowed fields, and leaves pitch alignment to
 * EntityMixin. It also intercepts getEquippedStack for slot class_1304.field_6174 while
 * EvteTixScreen.isRenderingPreviewEntity is set, so the preview shows either a fresh
 * class_1802.field_8833 stack or the player's own stack from inventory index 38.
 * LivingEntityRendererMixin drives the accessor methods around render-state building; the getters
 * and setters here hold no logic of their own.
 */
package com.evtetix.mixin;

import com.evtetix.accessor.PreviewEntityAccessor;
import com.evtetix.gui.EvteTixScreen;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin implements PreviewEntityAccessor {

    @Shadow public float field_6259;
    @Shadow public float field_6220;
    @Shadow public float field_6241;
    @Shadow public float field_6283;

    @Override
    public void pcapes$alignPitch() {}

    @Override
    public void pcapes$alignYaws() {
        // In preview mode head yaw and both previous yaws are forced to the body yaw, e.g. body
        // yaw 90 makes all four 90, so blending previous with current values cannot turn the head
        // or body; outside preview only the two previous values catch up to their current ones.
        if (EvteTixScreen.isRenderingPreviewEntity) {
            field_6241 = field_6283;
            field_6259 = field_6283;
            field_6220 = field_6283;
        } else {
            field_6259 = field_6241;
            field_6220 = field_6283;
        }
    }

    @Override
    public float pcapes$getBodyYaw() {
        return field_6283; // bodyYaw
    }

    @Override
    public void pcapes$setBodyYaw(float yaw) {
        field_6283 = yaw; // bodyYaw
    }

    @Override
    public float pcapes$getPrevBodyYaw() {
        return field_6220; // prevBodyYaw
    }

    @Override
    public void pcapes$setPrevBodyYaw(float yaw) {
        field_6220 = yaw; // prevBodyYaw
    }

    @Override
    public float pcapes$getHeadYaw() {
        return field_6241; // headYaw
    }

    @Override
    public void pcapes$setHeadYaw(float yaw) {
        field_6241 = yaw; // headYaw
    }

    @Override
    public float pcapes$getPrevHeadYaw() {
        return field_6259; // prevHeadYaw
    }

    @Override
    public void pcapes$setPrevHeadYaw(float yaw) {
        field_6259 = yaw; // prevHeadYaw
    }

    @Inject(
            method = "getEquippedStack(Lnet/minecraft/entity/EquipmentSlot;)Lnet/minecraft/item/ItemStack;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void pcapes$getEquippedStack(
            class_1304 slot, CallbackInfoReturnable<class_1799> cir
    ) {
        // The hook runs at HEAD and is cancellable, so setting a return value skips the original
        // lookup; if the flag is set but the open screen is not an EvteTixScreen, or the mode is
        // not 1 and the entity is not a class_1657, nothing is set and the original method runs.
        if (slot == class_1304.field_6174 &&
                EvteTixScreen.isRenderingPreviewEntity) {
            class_310 client = class_310.method_1551();

            // If the open screen is not a EvteTixScreen, the flag alone changes nothing.
            if (client.field_1755 instanceof EvteTixScreen screen) {
                int mode = screen.getPreviewMode();

                if (mode == 1) {
                    // In elytra mode always wear elytra
                    cir.setReturnValue(new class_1799(class_1802.field_8833));
                } else {
                    // Otherwise show the player's actual chest item, hiding an equipped elytra
                    class_1309 entity = (class_1309) (Object) this;
                    if (entity instanceof class_1657 player) {
                        class_1799 actualChest =
                                player.method_31548().method_5438(38); // 38 = chest slot index
                        // Any stack matching class_1802.field_8833 through method_31574 is
                        // replaced with the empty stack, so outside mode 1 that item never shows
                        // in the preview even when it is actually in index 38.
                        if (actualChest.method_31574(class_1802.field_8833)) {
                            cir.setReturnValue(class_1799.field_8037); // EMPTY
                        } else {
                            cir.setReturnValue(actualChest);
                        }
                    }
                }
            }
        }
    }
}
