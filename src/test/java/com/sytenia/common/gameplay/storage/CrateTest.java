/*
 * Checks storage crates from end to end on the server given by StandInStart. A crate item is
 * placed by using it on the block below, then filled by a shift-click, by the take and insert
 * payloads and by the loader's item storage. It is then broken and placed again to check that its
 * contents come back. The second test breaks a filled crate and checks that its dropped item
 * outlasts damage that removes a plain item. It then passes that item through the upgrade recipe
 * and places the result on a two-by-two stone base. Both tests use the shared player and the place
 * helper, and the after-each hook closes any menu the player left open.
 */
package com.sytenia.common.gameplay.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.Human;
import com.sytenia.PlayerGoesBack;
import com.sytenia.common.network.packet.C2SCrateInsertPayload;
import com.sytenia.common.network.packet.C2SCrateTakePayload;
import com.sytenia.common.registry.init.HumanCrates;
import com.sytenia.common.registry.init.block.HumanPlasticBlocks;

import java.util.List;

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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Storage crates with their packets and kept contents, the upgrade recipe, the protected crate item. */
@ExtendWith(PlayerGoesBack.class)
class CrateTest {
    /** A menu left open would follow the player into other tests. */
    @AfterEach
    void closeThePlayersMenu() {
        StandInStart.player().closeContainer();
    }

    /**
     * The first entry of CrateType.ALL is taken as the small crate, and BIG keeps its family and
     * variant but uses CrateSize.TWO, so the second test's item check passes only if the upgrade
     * recipe maps one to the other.
     */
    private static final CrateType SMALL = CrateType.ALL.get(0);
    private static final CrateType BIG = new CrateType(SMALL.family(), SMALL.variant(), CrateSize.TWO);

    @Test
    void aCrateTakesAndGivesByItsPacketsAndKeepsItsContentsWhenBrokenAndPlacedAgain() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // The crate goes at y 64 on a stone block set at y 63, with the player two and a half
        // blocks south (z + 2.5) and turned to yaw 180, which faces north toward the crate.
        BlockPos pos = new BlockPos(3200, 64, 3200);
        level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5, 180.0F, 0.0F);
        // place clicks the top face of the stone, so the crate is expected to land at pos itself,
        // which the instance check confirms.
        place(player, pos.below(), new ItemStack(HumanCrates.ITEM_BY_TYPE.get(SMALL).get()));
        assertInstanceOf(CrateBlock.class, level.getBlockState(pos).getBlock());

        // Right-click opens the crate; shift-click moves a stack in; the take packet gives half to the cursor.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Using the block with an empty main hand, with a hit on its top face at its center, opens
        // the crate's menu.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        CrateMenu menu = assertInstanceOf(CrateMenu.class, player.containerMenu);
        // The ingots go in inventory slot 9, and quickMoveStack is called on menu index 0, so the
        // count of 40 below holds only if menu slot 0 shows that inventory slot.
        player.getInventory().setItem(9, new ItemStack(Items.IRON_INGOT, 40));
        menu.quickMoveStack(player, 0);
        CrateInventory inventory = ((CrateBlockEntity) level.getBlockEntity(pos)).inventory();
        assertEquals(40, inventory.count(new ItemStack(Items.IRON_INGOT)));
        // TAKE_HALF on the 40 stored ingots puts 20 on the menu's cursor and leaves 20 in the
        // crate.
        Human.MOD.networking().sendToServer(new C2SCrateTakePayload(menu.containerId, CrateMenu.TAKE_HALF, new ItemStack(Items.IRON_INGOT)));
        assertEquals(20, menu.getCarried().getCount());
        // The insert payload with true puts one carried ingot back: the cursor goes from 20 to 19
        // and the crate from 20 to 21.
        Human.MOD.networking().sendToServer(new C2SCrateInsertPayload(menu.containerId, true));
        assertEquals(19, menu.getCarried().getCount());
        assertEquals(21, inventory.count(new ItemStack(Items.IRON_INGOT)));
        // Emptying the cursor first keeps the 19 carried ingots out of the player's inventory when
        // the menu closes.
        menu.setCarried(ItemStack.EMPTY);
        player.closeContainer();

        // Automation reaches the crate through the loader's item storage: NeoForge's item handler, Fabric's transfer API.
        if (System.getProperty("standin.loader", "neoforge").equals("neoforge")) {
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
            // insertItem with simulate false returns what it could not insert, so an empty stack
            // means all 5 dirt went into slot 1.
            assertTrue(handler.insertItem(1, new ItemStack(Items.DIRT, 5), false).isEmpty());
        } else {
            Storage<ItemVariant> storage = ItemStorage.SIDED.find(level, pos, Direction.UP);
            // With the Fabric transfer API, the insert lasts only if the outer transaction is
            // committed before it closes, so the commit inside the try block is what keeps the 5
            // dirt.
            try (Transaction transaction = Transaction.openOuter()) {
                assertEquals(5, storage.insert(ItemVariant.of(Items.DIRT), 5, transaction));
                transaction.commit();
            }
        }
        // Both branches must land in the same CrateInventory object that was read before the menu
        // was used.
        assertEquals(5, inventory.count(new ItemStack(Items.DIRT)));

        // Broken, it drops one crate item whose contents wait in the world's crate storage.
        level.destroyBlock(pos, true, player);
        // Item entities within two blocks of the crate's box are collected. Exactly one drop means
        // the contents did not spill out as separate stacks.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2));
        assertEquals(1, drops.size());
        // The stack is copied before the entity is discarded, so the test holds its own item after
        // the entity is gone.
        ItemStack packed = drops.get(0).getItem().copy();
        drops.get(0).discard();
        assertTrue(CrateItem.hasContents(packed));
        // The broken crate's old inventory object now reads empty, so the contents moved with the
        // item and were not copied.
        assertTrue(inventory.isEmpty());

        // Placing the packed item builds a new block entity. The 21 iron ingots and 5 dirt are the
        // totals from the steps above.
        place(player, pos.below(), packed);
        CrateInventory restored = ((CrateBlockEntity) level.getBlockEntity(pos)).inventory();
        assertEquals(21, restored.count(new ItemStack(Items.IRON_INGOT)));
        assertEquals(5, restored.count(new ItemStack(Items.DIRT)));
        // Setting air removes the crate without another drop.
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    @Test
    void aFullCrateOnTheGroundShrugsOffOrdinaryDamageAndTheUpgradeRecipeKeepsItsContents() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos pos = new BlockPos(3210, 64, 3200);
        level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        player.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5, 180.0F, 0.0F);
        place(player, pos.below(), new ItemStack(HumanCrates.ITEM_BY_TYPE.get(SMALL).get()));
        ((CrateBlockEntity) level.getBlockEntity(pos)).inventory().insert(new ItemStack(Items.GOLD_INGOT, 7), false);
        level.destroyBlock(pos, true, player);
        // The first item entity near the spot is the single drop of the broken crate.
        ItemEntity full = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2)).get(0);

        // A cobblestone item at the same spot is the control. An item entity has 5 health, so 10
        // cactus damage removes it.
        ItemEntity plain = new ItemEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, new ItemStack(Items.COBBLESTONE));
        level.addFreshEntity(plain);
        plain.hurt(level.damageSources().cactus(), 10.0F);
        full.hurt(level.damageSources().cactus(), 10.0F);
        assertTrue(plain.isRemoved());
        assertFalse(full.isRemoved(), "a crate with contents takes no ordinary damage");
        ItemStack packed = full.getItem().copy();
        full.discard();

        // The shipped upgrade (the small white crate ringed by eight white plastic) makes the bigger crate with the same contents.
        ItemStack plastic = new ItemStack(HumanPlasticBlocks.DYE_COLOR_TO_PLASTIC.get(DyeColor.WHITE).get());
        // The grid is read row by row, so index 4, the center of the 3 by 3, holds the packed
        // crate and the other eight hold white plastic.
        CraftingInput grid = CraftingInput.of(3, 3, List.of(plastic, plastic, plastic, plastic, packed, plastic, plastic, plastic, plastic));
        // orElseThrow fails the test if no crafting recipe matches the grid.
        CraftingRecipe recipe = server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, level).orElseThrow().value();
        assertInstanceOf(CrateUpgradeRecipe.class, recipe);
        ItemStack bigger = recipe.assemble(grid, level.registryAccess());
        assertEquals(HumanCrates.ITEM_BY_TYPE.get(BIG).get(), bigger.getItem());
        CrateContents contents = bigger.get(HumanCrates.CRATE_CONTENTS.get());
        assertNotNull(contents);
        // The upgraded item keeps the content id of the broken crate, and its slot total is the
        // slot count for CrateSize.TWO.
        assertEquals(packed.get(HumanCrates.CRATE_CONTENTS.get()).id(), contents.id());
        assertEquals(CrateSize.TWO.slots(), contents.totalSlots());

        BlockPos big = pos.east(5);
        // The stone goes under big and under its neighbors one block east and one block north,
        // since x runs 0..1 and z runs 0..-1. This makes a two-by-two floor for the larger crate.
        for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) level.setBlockAndUpdate(big.offset(x, -1, -z), Blocks.STONE.defaultBlockState());
        place(player, big.below(), bigger);
        CrateBlockEntity master = (CrateBlockEntity) level.getBlockEntity(big);
        // The contents are read through master() on the block entity at big, whose inventory holds
        // the 7 gold ingots and has as many slots as CrateSize.TWO.
        assertEquals(7, master.master().inventory().count(new ItemStack(Items.GOLD_INGOT)));
        assertEquals(CrateSize.TWO.slots(), master.master().inventory().size());
    }

    /**
     * Puts the stack in the main hand and uses it on the top face of ground, as a right-click
     * would. Callers pass the block below the spot where they want the crate.
     */
    private static void place(ServerPlayer player, BlockPos ground, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
    }
}
