/*
 * Registering puts onLoad on the NeoForge event bus, and onLoad then runs for each loot table as
 * it loads. It asks HumanVanillaLoot what belongs to that table's key and writes the results in
 * through the two mixin accessors. Pools are added with addPool, while archaeology items go into
 * each pool by replacing that pool's whole entry list. Any RuntimeException during the injection
 * is logged as a warning naming the table, so table loading goes on.
 */
package com.sytenia.neoforge.loot;

import com.sytenia.Human;
import com.sytenia.common.data.loot.HumanVanillaLoot;
import com.sytenia.neoforge.mixin.LootPoolEntriesAccessor;
import com.sytenia.neoforge.mixin.LootTablePoolsAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

/**
 * Injects mod loot into vanilla loot tables through a {@link LootTableLoadEvent} listener. Extra pools
 * are added to the live {@link LootTable}, and extra archaeology items are appended to each of its
 * existing pools.
 *
 * <p>Both injections are looked up by the table's resource key.
 */
public final class HumanNeoForgeLoot {

    private HumanNeoForgeLoot() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(HumanNeoForgeLoot::onLoad);
    }

    private static void onLoad(LootTableLoadEvent event) {
        ResourceKey<LootTable> key = event.getKey();
        LootTable table = event.getTable();
        // Rejecting a null key here also protects the catch block, which calls key.location() when
        // it logs.
        if (key == null || table == null || table.isFrozen()) return;
        try {
            for (LootPool.Builder pool : HumanVanillaLoot.extraPools(key)) {
                table.addPool(pool.build());
            }

            List<Item> archaeology = HumanVanillaLoot.extraArchaeologyEntries(key);
            if (!archaeology.isEmpty()) {
                // Every pool receives the full item list, so a table with two pools gets each
                // archaeology item twice, once per pool.
                for (LootPool pool : ((LootTablePoolsAccessor) table).avp_human$pools()) {
                    LootPoolEntriesAccessor accessor = (LootPoolEntriesAccessor) pool;
                    // Works on a mutable copy, so the pool's current list is never edited in
                    // place; the result is set back as an unmodifiable List.copyOf.
                    List<LootPoolEntryContainer> entries = new ArrayList<>(accessor.avp_human$entries());
                    for (Item item : archaeology) {
                        entries.add(LootItem.lootTableItem(item).build());
                    }
                    accessor.avp_human$setEntries(List.copyOf(entries));
                }
            }
        } catch (RuntimeException e) {
            Human.LOGGER.warn("avp_human: could not add ruin loot to {}", key.location(), e);
        }
    }
}
