/*
 * Runs only when the system property standin.loader is fabric, and checks joins that exist only on
 * that loader. It places blocks in the overworld and reaches them through the Fabric item, fluid
 * and Team Reborn energy lookups, doing each insertion inside an outer Transaction that is
 * committed. It also reads vanilla loot tables to confirm they gained the blueprint entry. The
 * state that results is then read back from the mod's own block entities or items.
 */
package com.sytenia.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.sytenia.common.gameplay.fabrication.FabricatorBlockEntity;
import com.sytenia.common.gameplay.item.power.BatteryItem;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.InventoryStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

import team.reborn.energy.api.EnergyStorage;

/** The joins that only the Fabric entry (HumanFabric) makes: its callbacks, loot event and Transfer API bridges. */
@EnabledIfSystemProperty(named = "standin.loader", matches = "fabric")
class HumanFabricTest {

    @Test
    void fabricatorPortsTakeItemsThroughTheItemStorageLookup() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        // The shared player's position is saved and restored after placing, so its relocation near
        // the fabricator does not leak into other tests.
        Vec3 home = player.position();
        BlockPos ground = new BlockPos(4720, 64, 4700);
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        // The player is moved beside the target block, facing yaw 180, before the fabricator item
        // is used.
        player.moveTo(4720.5, 65.0, 4704.5, 180.0F, 0.0F);
        ItemStack item = new ItemStack(HumanFabrication.FABRICATOR_ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        // The hit is on the UP face of the stone, so the fabricator ends up at ground.above(),
        // which is the pos read below.
        item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        player.moveTo(home.x, home.y, home.z, 0.0F, 0.0F);
        BlockPos pos = ground.above();

        // The sided item lookup is queried from the top face of the placed fabricator.
        Storage<ItemVariant> storage = ItemStorage.SIDED.find(level, pos, Direction.UP);
        try (Transaction transaction = Transaction.openOuter()) {
            // insert returns the amount accepted, so all 7 ingots must be taken; without commit
            // the transaction would close as aborted and roll back the insertion.
            assertEquals(7, storage.insert(ItemVariant.of(Items.IRON_INGOT), 7, transaction));
            transaction.commit();
        }
        FabricatorBlockEntity fabricator = (FabricatorBlockEntity) level.getBlockEntity(pos);
        // The count is read through the block entity's port view, which confirms that the Transfer
        // API insert reached the fabricator's own inventory.
        assertEquals(7, fabricator.portView().countItem(Items.IRON_INGOT));
    }

    @Test
    void builtInLootTablesGetTheBlueprintsThroughLootTableEvents() {
        MinecraftServer server = StandInStart.boot();
        var trail = server.reloadableRegistries().getLootTable(BuiltInLootTables.TRAIL_RUINS_ARCHAEOLOGY_RARE);
        // The trail ruins rare table must have the blueprint in its first pool, while the
        // underwater ruin table may have it in any pool.
        assertTrue(trail.pools().get(0).entries().stream()
                .anyMatch(e -> e instanceof LootItem item && item.item() == HumanItems.BLUEPRINT_F903WE_RIFLE.get()));
        var ruin = server.reloadableRegistries().getLootTable(BuiltInLootTables.UNDERWATER_RUIN_BIG);
        assertTrue(ruin.pools().stream().flatMap(pool -> pool.entries().stream())
                .anyMatch(e -> e instanceof LootItem item && item.item() == HumanItems.BLUEPRINT_F903WE_RIFLE.get()));
    }

    @Test
    void transferApiFillsAPlacedCanisterFromTheTopOnly() {
        ServerLevel level = StandInStart.boot().overworld();
        BlockPos pos = new BlockPos(4740, 64, 4700);
        level.setBlockAndUpdate(pos, HumanBlocks.CANISTER_BLOCK.get().defaultBlockState());
        FluidVariant latex = FluidVariant.of(HumanFluids.LATEX.get());

        try (Transaction transaction = Transaction.openOuter()) {
            // 81,000 is one bucket in Fabric droplets, and the top face must accept all of it.
            assertEquals(81_000, FluidStorage.SIDED.find(level, pos, Direction.UP).insert(latex, 81_000, transaction));
            Storage<FluidVariant> below = FluidStorage.SIDED.find(level, pos, Direction.DOWN);
            // The bottom face either exposes no storage or accepts nothing, so the canister fills
            // from the top only.
            assertTrue(below == null || below.insert(latex, 81_000, transaction) == 0);
            transaction.commit();
        }
        // The 81,000 droplets inserted above read back as a FluidContent of 1,000 latex.
        assertEquals(FluidContent.of(HumanFluids.LATEX.get(), 1000), ((CanisterBlockEntity) level.getBlockEntity(pos)).getContent());
    }

    @Test
    void teamRebornEnergyChargesABatteryPackInAContainer() {
        StandInStart.boot();
        SimpleContainer container = new SimpleContainer(new ItemStack(HumanItems.BATTERY_PACK.get()));
        // The context wraps slot 0 of the container, so the energy written to the item lands in
        // the container's stack; null is passed as the side.
        ContainerItemContext context = ContainerItemContext.ofSingleSlot(InventoryStorage.of(container, null).getSlots().get(0));

        EnergyStorage energy = EnergyStorage.ITEM.find(container.getItem(0), context);
        try (Transaction transaction = Transaction.openOuter()) {
            // The battery pack must accept the full 1,000 offered.
            assertEquals(1_000, energy.insert(1_000, transaction));
            transaction.commit();
        }
        // The value is read from the stack now in the container, so 1,000 in gives 1,000 stored,
        // with no conversion factor.
        assertEquals(1_000, ((BatteryItem) HumanItems.BATTERY_PACK.get()).getStored(container.getItem(0)));
    }
}
