package com.sytenia.mixin;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the {@link LootParams} held by a {@link LootContext}.
 */
@Mixin(LootContext.class)
public interface MixinLootContext_Accessor {

    /**
     * Mixin generates the body that reads the private params field.
     */
    @Accessor("params")
    @NotNull
    LootParams getParams();
}
