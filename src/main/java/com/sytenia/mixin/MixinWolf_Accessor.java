package com.sytenia.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.animal.Wolf;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Provides access to the private {@code DATA_COLLAR_COLOR} synched entity data on {@link Wolf}.
 */
@Mixin(Wolf.class)
public interface MixinWolf_Accessor {

    /**
     * Mixin replaces this body with a read of the private static field.
     */
    @Accessor("DATA_COLLAR_COLOR")
    @NotNull
    static EntityDataAccessor<Integer> getDataCollarColor() {
        return null; // replaced by Mixin
    }
}
