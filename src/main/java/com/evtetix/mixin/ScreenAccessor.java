/*
 * Generates a getter for the drawables field of class_437, so other code can read that list by
 * casting a screen to ScreenAccessor.
 */
package com.evtetix.mixin;

import java.util.List;

import net.minecraft.class_4068;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_437.class)
public interface ScreenAccessor {
    @Accessor("drawables")
    List<class_4068> getDrawables();
}
