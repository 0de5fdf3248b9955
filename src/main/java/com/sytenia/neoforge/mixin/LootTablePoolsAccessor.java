package com.sytenia.neoforge.mixin;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a {@link LootTable}'s pool list so every pool of a table can have entries appended. */
@Mixin(LootTable.class)
public interface LootTablePoolsAccessor {
    /**
     * Only reading is exposed; pools are changed through their own entries rather than by
     * replacing this list.
     */
    @Accessor("pools")
    List<LootPool> avp_human$pools();
}
