// Stand-in for NeoForge's LootTableLoadEvent: only what this project calls.
package net.neoforged.neoforge.event;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted on the game bus for each loot table the stand-in server loads; listeners may change or replace it. */
public class LootTableLoadEvent extends Event implements ICancellableEvent {
    private final ResourceLocation name;
    private LootTable table;

    public LootTableLoadEvent(ResourceLocation name, LootTable table) {
        this.name = name;
        this.table = table;
    }

    public ResourceLocation getName() {
        return name;
    }

    public ResourceKey<LootTable> getKey() {
        return ResourceKey.create(Registries.LOOT_TABLE, name);
    }

    public LootTable getTable() {
        return table;
    }

}
