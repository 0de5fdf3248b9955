/*
 * Wires the shared Human module into Fabric at mod initialization. Fabric-specific hooks are
 * installed first, then Human.initialize() runs, then storages, server events and lookups are
 * registered. Fluid access goes through the Transfer API's sided FluidStorage lookup, either per
 * block entity type or, for quarry terminals, per block and side. PowerSystem is cleared when the
 * server stops and unloaded per level. Built-in loot tables are edited in applyLootModifiers,
 * which runs for each table reported by Fabric's MODIFY event.
 */
package com.sytenia.fabric;

import com.sytenia.Human;
import com.sytenia.common.data.loot.HumanVanillaLoot;
import com.sytenia.common.data.loot.LootTableModifiers;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.gameplay.item.canister.CanisterPlacement;
import com.sytenia.common.gameplay.manual.ManualGrant;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlock;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanCreativeBlocks;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.HumanQuarry;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.fabric.common.worldgen.WorldGen;
import com.sytenia.fabric.fluid.FabricCanisterFluidStorage;
import com.sytenia.fabric.fluid.FabricFluidConnections;
import com.sytenia.fabric.fluid.FabricFluidEndpointStorage;
import com.sytenia.fabric.fluid.FabricPipeFluidAccess;
import com.sytenia.fabric.fluid.FabricPipeItemAccess;
import com.sytenia.fabric.power.FabricBatteryEnergy;
import com.sytenia.fabric.power.FabricCableEnergy;
import com.sytenia.fabric.power.FabricExternalEnergy;
import com.sytenia.fabric.power.FabricItemEnergyBridge;
import com.sytenia.fabric.quarry.FabricQuarryProtection;
import com.sytenia.fabric.storage.FabricCrateItemStorage;
import com.sytenia.fabric.storage.FabricPortItemStorage;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;

/**
 * Fabric bootstrapper for the shared {@link Human} module.
 */
public class HumanFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        FabricItemEnergyBridge.install();
        FabricExternalEnergy.install();
        FabricPipeFluidAccess.install();
        FabricPipeItemAccess.install();
        FabricQuarryProtection.install();
        FabricFluidConnections.install();
        // Registry entries read below through get(), such as the block entity types and quarry
        // terminal blocks, are only read after this shared initializer has run.
        Human.initialize();

        FabricCanisterFluidStorage.register();
        FabricBatteryEnergy.register();
        FabricCableEnergy.register();
        ServerTickEvents.END_SERVER_TICK.register(Human::tickServer);
        // The whole PowerSystem is cleared as the server stops, while the next line drops only one
        // level's part when that level unloads.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> PowerSystem.clear());
        ServerWorldEvents.UNLOAD.register((server, level) -> PowerSystem.unload(level));
        // The shared code receives Fabric's register function as a callback rather than calling
        // Fabric's attribute registry itself.
        HumanEntityTypes.registerAttributes(FabricDefaultAttributeRegistry::register);
        // A joining player gets the first manual once.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> ManualGrant.grantIfNeeded(handler.getPlayer()));
        FabricCrateItemStorage.register();
        FabricPortItemStorage.register();
        // The method reference forSide is used directly for the canister, fluid tank and cryotube
        // controller types, so their block entities must be accepted by forSide as they are.
        FluidStorage.SIDED.registerForBlockEntity(
                FabricFluidEndpointStorage::forSide,
                HumanBlockEntityTypes.CANISTER.get());
        FluidStorage.SIDED.registerForBlockEntity(
                FabricFluidEndpointStorage::forSide,
                HumanBlockEntityTypes.FLUID_TANK.get());
        FluidStorage.SIDED.registerForBlockEntity(
                FabricFluidEndpointStorage::forSide,
                HumanBlockEntityTypes.CRYOTUBE_CONTROLLER.get());
        // For these six types the block entity arrives as a plain BlockEntity, so it is checked
        // against FluidEndpoint first; a null result means no fluid storage is exposed on that
        // side.
        FluidStorage.SIDED.registerForBlockEntities(
                (blockEntity, direction) -> blockEntity instanceof FluidEndpoint endpoint
                        ? FabricFluidEndpointStorage.forSide(endpoint, direction)
                        : null,
                HumanBlockEntityTypes.ELECTRIC_PRESS.get(),
                HumanBlockEntityTypes.ELECTRIC_HYDRATOR.get(),
                HumanBlockEntityTypes.ELECTRIC_FREEZER.get(),
                HumanVaporizer.VAPORIZER_BLOCK_ENTITY.get(),
                HumanDistributor.DISTRIBUTOR_BLOCK_ENTITY.get(),
                HumanCreativeBlocks.CREATIVE_FLUID_TANK_BLOCK_ENTITY.get());
        // Quarry terminals expose fluid storage only on the sides that are
        // liquid ports.
        FluidStorage.SIDED.registerForBlocks(
                (level, pos, state, blockEntity, side) -> {
                    // liquidPort works from level, position, state and side rather than from the
                    // block entity, and its null result is passed on as null so Fabric finds no
                    // storage there.
                    var port = QuarryTerminalBlock.liquidPort(level, pos, state, side);
                    return port == null ? null : FabricFluidEndpointStorage.forSide(port, side);
                },
                HumanQuarry.QUARRY_TERMINAL.get(),
                HumanQuarry.WY_QUARRY_TERMINAL.get(),
                HumanQuarry.USCM_QUARRY_TERMINAL.get());
        // Attacking a block may place a canister instead; a successful
        // placement consumes the attack.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) ->
                CanisterPlacement.tryPlace(player, level, hand, pos, direction)
                        ? InteractionResult.SUCCESS : InteractionResult.PASS);
        WorldGen.initialize();
        // Fabric calls applyLootModifiers for each loot table as it loads, with the table's
        // builder still open for changes.
        LootTableEvents.MODIFY.register(HumanFabric::applyLootModifiers);
    }

    /**
     * Edits one loot table per call: first the named modifiers, then whole extra pools, then
     * archaeology items added to the pools. Because the extra pools are added first, the
     * archaeology loop also reaches them.
     */
    private static void applyLootModifiers(ResourceKey<LootTable> key,
                                           LootTable.Builder builder,
                                           LootTableSource source,
                                           HolderLookup.Provider provider) {
        // Only tables from the built-in source, the game and mods, are edited; a table supplied by
        // a data pack is left as the pack wrote it.
        if (!source.isBuiltin()) {
            return;
        }
        // Mutate the vanilla tables in place.
        LootTableModifiers.VILLAGE_LOOT_TABLE_MODIFIER.apply(key, builder);
        // Every modifier is called with every built-in table key, so any choice of which tables to
        // change is made inside each modifier.
        LootTableModifiers.EARLY_GAME_LOOT_TABLE_MODIFIER.apply(key, builder);
        LootTableModifiers.MID_GAME_LOOT_TABLE_MODIFIER.apply(key, builder);
        LootTableModifiers.NETHER_BRIDGE_LOOT_TABLE_MODIFIER.apply(key, builder);
        LootTableModifiers.BASTION_TREASURE_LOOT_TABLE_MODIFIER.apply(key, builder);
        LootTableModifiers.END_GAME_LOOT_TABLE_MODIFIER.apply(key, builder);
        LootTableModifiers.SPIDER_COBWEB_LOOT_TABLE_MODIFIER.apply(key, builder);

        // Extra whole pools added to this table.
        for (var pool : HumanVanillaLoot.extraPools(key)) {
            // Each returned pool is appended as a new pool; an empty list for this key leaves the
            // pool count unchanged.
            builder.withPool(pool);
        }

        // Extra archaeology items, added to every pool of this table.
        var entries = HumanVanillaLoot.extraArchaeologyEntries(key);
        // The empty check skips walking the pools for tables with no extra archaeology items.
        if (!entries.isEmpty()) {
            builder.modifyPools(pool -> {
                // Each item becomes a plain entry in each pool; a table with two pools and three
                // items gains six entries.
                for (Item item : entries) {
                    pool.add(LootItem.lootTableItem(item));
                }
            });
        }
    }
}
