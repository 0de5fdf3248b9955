package com.sytenia.common.data.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Extra loot for a set of vanilla loot tables, kept as one loot table of its own. On Fabric its pools are added to
 * the target tables as they load ({@link #apply}); on NeoForge a global loot modifier rolls it after a target table
 * ({@link #roll}). Tables that are not targets are left alone by both.
 */
public class BLibLootModifier {
    private final List<ResourceKey<LootTable>> targets;
    private final Supplier<LootTable.Builder> table;
    private LootTable built;

    /** The table is built on first use, once the mod's items are registered. */
    public BLibLootModifier(Supplier<LootTable.Builder> table, List<ResourceKey<LootTable>> targets) {
        this.table = table;
        this.targets = List.copyOf(targets);
    }

    public boolean isTarget(ResourceLocation id) {
        for (ResourceKey<LootTable> target : targets) {
            if (target.location().equals(id)) return true;
        }
        return false;
    }

    /** The modifier's own loot table. */
    public LootTable getLootTable() {
        if (built == null) built = table.get().build();
        return built;
    }

    /** Adds this modifier's pools to the builder of a target table. */
    public void apply(ResourceKey<LootTable> key, LootTable.Builder builder) {
        if (!isTarget(key.location())) return;
        for (LootPool pool : getLootTable().pools()) builder.pool(pool);
    }

    /** Rolls this modifier's table for a roll of the given table; nothing for a table that is not a target. */
    public ObjectArrayList<ItemStack> roll(ResourceLocation id, LootContext context) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        if (id == null || !isTarget(id)) return items;
        getLootTable().getRandomItemsRaw(context, items::add);
        return items;
    }
}
