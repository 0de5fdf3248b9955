/*
 * Places a vaporizer, a gene separator and a fabricator on a stone strip and moves items into and
 * out of them the way automation does. Items go through the container a hopper finds on the block,
 * through an item pipe, and through the loader's item lookup. Each machine is reached on one of
 * its port blocks, not on the block that holds its block entity. The helper ports asks the block
 * for that container, and place uses an item from the main hand on a block's top face. The player
 * is moved for the test, then put back with an empty hand in the finally block.
 */
package com.sytenia.common.gameplay.item.pipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.fabrication.FabricatorBlockEntity;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlock;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlockEntity;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStoragePart;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanGeneSeparator;
import com.sytenia.common.registry.init.HumanGeneTubes;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.item.HumanBlockItems;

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
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.WorldlyContainerHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** Hoppers, item pipes and the loader's item handler reach the machines through their port views. */
class PortViewsTest {

    @Test
    void automationFillsInputPortsEmptiesOutputPortsAndIsRefusedWhereThePortDoesNotTakeTheItem() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        Vec3 home = player.position();
        BlockPos ground = new BlockPos(5300, 63, 5300);
        // Stone floor at y 63, from x offset -3 to 24 and z offset -3 to 3, so it lies under all
        // three machines at x offsets 0, 8 and 16.
        for (BlockPos pos : BlockPos.betweenClosed(ground.offset(-3, 0, -3), ground.offset(24, 0, 3))) level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        // Yaw 180 faces north, so the player has the same facing each time a block is placed.
        player.moveTo(ground.getX() + 0.5, 64.0, ground.getZ() + 3.5, 180.0F, 0.0F);
        try {
            // The vaporizer: a hopper above its top block feeds the input and refuses what no pass takes; the lower block offers pipes no port.
            place(player, ground, HumanVaporizer.VAPORIZER_ITEM.get());
            // The vaporizer sits on ground.above(), and its block entity is there; the block above
            // it, two up from ground, is the one hoppers feed.
            BlockPos top = ground.above(2);
            ElectricMachineBlockEntity vaporizer = (ElectricMachineBlockEntity) level.getBlockEntity(ground.above());
            // HopperBlockEntity.addItem returns what it could not insert, so a count of 1 means
            // the single dirt was refused whole; Direction.UP is the face entered, as a hopper
            // above would push.
            assertEquals(1, HopperBlockEntity.addItem(null, ports(level, top), new ItemStack(Items.DIRT), Direction.UP).getCount());
            // An empty remainder means the whole stack went in.
            assertTrue(HopperBlockEntity.addItem(null, ports(level, top), new ItemStack(HumanChemicals.ALUMINUM_TANK.get()), Direction.UP).isEmpty());
            assertTrue(vaporizer.getInput().is(HumanChemicals.ALUMINUM_TANK.get()));
            // The lower block gives a pipe on its east side nothing to open.
            assertFalse(PipeItemAccess.open(level, ground.above(), Direction.EAST).present());
            // An item pipe on the top block's side pulls the output into a chest and leaves the input.
            vaporizer.setItem(ElectricMachineBlockEntity.FIRST_OUTPUT, new ItemStack(HumanChemicals.INFERNIUM_TANK.get()));
            level.setBlockAndUpdate(top.east(2), HumanBlocks.LEAD_CHEST.get().defaultBlockState());
            place(player, top.east(), HumanBlockItems.ITEM_PIPE.get());
            // Twenty ticks give the pipe time to pull the output and push it into the chest two
            // blocks east.
            server.runTicks(20);
            assertTrue(((Container) level.getBlockEntity(top.east(2))).getItem(0).is(HumanChemicals.INFERNIUM_TANK.get()));
            assertTrue(vaporizer.getInput().is(HumanChemicals.ALUMINUM_TANK.get()));

            // The gene separator: only its side part's port face takes empty tubes.
            BlockPos separatorAt = ground.east(8);
            place(player, separatorAt, HumanGeneSeparator.GENE_SEPARATOR.get());
            BlockPos side = null;
            for (BlockPos pos : BlockPos.betweenClosed(separatorAt.offset(-2, 1, -2), separatorAt.offset(2, 1, 2))) {
                if (level.getBlockState(pos).getBlock() instanceof GeneSeparatorBlock && level.getBlockState(pos).getValue(GeneSeparatorBlock.PART) == GeneStoragePart.SIDE) side = pos.immutable();
            }
            Direction portFace = level.getBlockState(side).getValue(GeneSeparatorBlock.FACING).getClockWise();
            ItemStack tubes = new ItemStack(HumanGeneTubes.EMPTY_GENE_TUBE.get(), 2);
            // Tubes sent in through the face opposite the port all come back: 2 of 2 refused.
            assertEquals(2, HopperBlockEntity.addItem(null, ports(level, side), tubes.copy(), portFace.getOpposite()).getCount());
            // Even the port face refuses what is not an empty tube.
            assertEquals(1, HopperBlockEntity.addItem(null, ports(level, side), new ItemStack(Items.DIRT), portFace).getCount());
            assertTrue(HopperBlockEntity.addItem(null, ports(level, side), tubes.copy(), portFace).isEmpty());
            // The count is read from the block entity at corePos, which shows that the side part
            // hands its tubes to that block.
            assertEquals(2, ((GeneSeparatorBlockEntity) level.getBlockEntity(GeneSeparatorBlock.corePos(side, level.getBlockState(side)))).emptyTubes());

            // The fabricator, through the loader's own item lookup: storage takes items in, only the output gives them back.
            BlockPos fabricatorAt = ground.east(16);
            place(player, fabricatorAt, HumanFabrication.FABRICATOR_ITEM.get());
            BlockPos fab = fabricatorAt.above();
            FabricatorBlockEntity fabricator = (FabricatorBlockEntity) level.getBlockEntity(fab);
            // The slot at index STORAGE_SLOTS is the one the calls below drain: 3 iron bars are
            // put there first so there is something to take out.
            fabricator.portView().setItem(FabricatorBlockEntity.STORAGE_SLOTS, new ItemStack(Items.IRON_BARS, 3));
            // The property picks the access path: when it is unset or "neoforge", the NeoForge
            // capability is queried; otherwise the Fabric transfer API is used.
            if (System.getProperty("standin.loader", "neoforge").equals("neoforge")) {
                IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, fab, Direction.UP);
                assertTrue(handler.insertItem(0, new ItemStack(Items.IRON_INGOT, 7), false).isEmpty());
                // Slot 0 now holds the 7 ingots, yet nothing comes out of it.
                assertTrue(handler.extractItem(0, 7, false).isEmpty());
                // The three bars come back from the slot at STORAGE_SLOTS.
                assertEquals(3, handler.extractItem(FabricatorBlockEntity.STORAGE_SLOTS, 3, false).getCount());
            } else {
                Storage<ItemVariant> storage = ItemStorage.SIDED.find(level, fab, Direction.UP);
                try (Transaction transaction = Transaction.openOuter()) {
                    assertEquals(7, storage.insert(ItemVariant.of(Items.IRON_INGOT), 7, transaction));
                    assertEquals(0, storage.extract(ItemVariant.of(Items.IRON_INGOT), 7, transaction));
                    assertEquals(3, storage.extract(ItemVariant.of(Items.IRON_BARS), 3, transaction));
                    transaction.commit();
                }
            }
            // Both paths must leave the same state: 7 ingots stored and the bars' slot empty.
            assertEquals(7, fabricator.portView().countItem(Items.IRON_INGOT));
            assertTrue(fabricator.portView().getItem(FabricatorBlockEntity.STORAGE_SLOTS).isEmpty());
        } finally {
            // The server and player are reused by other tests, so the hand and position are put
            // back even when an assertion fails.
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            player.moveTo(home.x, home.y, home.z, 0.0F, 0.0F);
        }
    }

    /** What a hopper sees at {@code pos}: the block's own container. */
    private static Container ports(ServerLevel level, BlockPos pos) {
        // Vanilla hoppers find containers on blocks such as the composter the same way, so this
        // cast reaches exactly what a hopper would see.
        return ((WorldlyContainerHolder) level.getBlockState(pos).getBlock()).getContainer(level.getBlockState(pos), level, pos);
    }

    /** Uses the item on the top face of {@code on}, as a player places it. */
    private static void place(ServerPlayer player, BlockPos on, ItemLike item) {
        ItemStack stack = new ItemStack(item);
        // UseOnContext built from a player and hand reads the item from that hand, so the stack
        // must be held first.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is on the UP face of on, so the item is placed in the block above on.
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false)));
    }
}
