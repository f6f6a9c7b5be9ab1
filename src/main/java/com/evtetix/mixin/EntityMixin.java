/*
 * Implements the pitch side of PreviewEntityAccessor on class_1297 by shadowing method_36455 and
 * field_6004; field_6004 is what getPrevPitch and setPrevPitch read and write, while alignYaws is
 * a no-op here and is supplied by LivingEntityMixin.
 */
package com.evtetix.mixin;

import com.evtetix.accessor.PreviewEntityAccessor;
import com.evtetix.gui.EvteTixScreen;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_1297.class)
public abstract class EntityMixin implements PreviewEntityAccessor {

    @Shadow
    public abstract float method_36455();

    @Shadow
    public float field_6004;

    @Override
    public void pcapes$alignPitch() {
        // During preview rendering the previous pitch is zeroed; otherwise it is copied from
        // method_36455 so previous and current agree.
        if (EvteTixScreen.isRenderingPreviewEntity) {
            field_6004 = 0f;
        } else {
            field_6004 =  method_36455();
        }
    }

    @Override
    public void pcapes$alignYaws() {}

    @Override
    public float pcapes$getPrevPitch() {
        return field_6004;
    }

    @Override
    public void pcapes$setPrevPitch(float pitch) {
        field_6004 = pitch;
    }
}
