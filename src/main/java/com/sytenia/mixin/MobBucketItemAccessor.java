package com.sytenia.mixin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.MobBucketItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the entity type a {@link MobBucketItem} holds.
 */
@Mixin(MobBucketItem.class)
public interface MobBucketItemAccessor {

    /**
     * The prefix keeps this name apart from any getType on the target.
     */
    @Accessor("type")
    EntityType<?> avp_human$getType();
}
