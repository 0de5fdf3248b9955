package com.sytenia.neoforge.mixin;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a built {@link LootPool}'s entry list so a pool can have entries appended in place. */
@Mixin(LootPool.class)
public interface LootPoolEntriesAccessor {
    /**
     * Returns the pool's current entry list, which may be immutable, so callers copy it before
     * changing it.
     */
    @Accessor("entries")
    List<LootPoolEntryContainer> avp_human$entries();

    /**
     * Mutable strips the final modifier so the setter can replace the whole entry list.
     */
    @Mutable
    @Accessor("entries")
    void avp_human$setEntries(List<LootPoolEntryContainer> entries);
}
