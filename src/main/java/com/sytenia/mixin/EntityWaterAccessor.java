package com.sytenia.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Lets code set the entity's {@code wasTouchingWater} flag. */
@Mixin(Entity.class)
public interface EntityWaterAccessor {
    /**
     * Setter only; the name must match the vanilla field wasTouchingWater exactly.
     */
    @Accessor("wasTouchingWater")
    void avp_human$setWasTouchingWater(boolean value);
}
