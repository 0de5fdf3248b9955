/*
 * Tests the cosmetic crafter machine and the decor blocks whose clicks do something. The crafter
 * test places the crafter from its item, wires one of its cable cells through MachineRig with the
 * generator off, opens the menu and selects a W-Y small table. It then fills the slots step by
 * step and follows the status through LOCKED, MISSING, a started craft, NO_POWER and finally IDLE
 * with the output made. The decor test places one Industrial-style piece of each kind along a row
 * and uses each with a fitting item or an empty hand. The stove test fills every burner and checks
 * that the extra food stays in hand.
 */
package com.sytenia.common.gameplay.cosmetic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.PlayerGoesBack;
import com.sytenia.common.gameplay.machine.MachineRig;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The cosmetic crafter and the working decor pieces. */
@ExtendWith(PlayerGoesBack.KeepingItsLook.class)
class CosmeticCrafterAndDecorTest {

    /**
     * One value serves as both x and z, so every piece here sits near (-2000, -2000), apart from
     * other files' coordinates.
     */
    private static final int X = -2000;

    private static BlockHitResult hit(BlockPos pos) {
        // Every click aims at the block's centre on its up face, as a player clicking from above
        // would.
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    /** Places a whole piece facing north with its core at {@code core}, as its block item does. */
    private static BlockState place(ServerLevel level, ServerPlayer player, CosmeticMultiblock block, BlockPos core) {
        // Fixing the facing to NORTH makes cell positions predictable. setPlacedBy then runs the
        // step the block item runs after placing, which the whole piece needs.
        BlockState state = block.defaultBlockState().setValue(CosmeticMultiblock.FACING, Direction.NORTH);
        level.setBlockAndUpdate(core, state);
        block.setPlacedBy(level, core, state, player, new ItemStack(block));
        // The state is read back after setPlacedBy rather than returning the one built above, so
        // later calls see any property that step set.
        return level.getBlockState(core);
    }

    private static CosmeticBlock decor(CosmeticDesign design) {
        // Every decor lookup here uses the INDUSTRIAL style's block name for the design.
        return (CosmeticBlock) HumanCosmetics.DECOR_BLOCKS.get(design.blockName(CosmeticStyle.INDUSTRIAL)).get();
    }

    /** Carries the stack onto a menu slot and clicks it down. */
    private static void put(AbstractContainerMenu menu, ServerPlayer player, int slot, ItemStack stack) {
        // Setting the carried stack and then left-clicking a slot with PICKUP drops it there, as a
        // cursor drop does, so the menu's own slot rules apply.
        menu.setCarried(stack);
        menu.clicked(slot, 0, ClickType.PICKUP, player);
    }

    private static Item item(String path) {
        // Looks up an avp_human item by registry path, for items this test has no registry field
        // for.
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("avp_human", path));
    }

    @Test
    void crafterMakesWyDecorOnlyWithItsLicenceItsMaterialsAndPower() {
        MinecraftServer server = MachineRig.server();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // The inventory is emptied so nothing carried over from earlier tests reaches the menu.
        player.getInventory().clearContent();
        BlockPos floor = new BlockPos(X, 63, X);
        // Lays a 5x5 stone floor centred on (X, 63, X).
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) level.setBlockAndUpdate(floor.offset(dx, 0, dz), Blocks.STONE.defaultBlockState());
        // The player stands three blocks along z from the floor centre, and the yaw set next fixes
        // the facing that placement reads.
        player.setPos(X + 0.5, 64, X + 3.5);
        player.setYRot(0);
        // The player sets the crafter down on the floor; it faces them.
        CosmeticCrafterBlock block = (CosmeticCrafterBlock) HumanCosmetics.COSMETIC_CRAFTER.get();
        ItemStack item = new ItemStack(HumanCosmetics.COSMETIC_CRAFTER_ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        // Using the item on the stone's top face places the crafter in the cell above it, because
        // stone is not replaceable.
        item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false)));
        // corePos maps the placed cell and its state to the piece's core cell. All later state,
        // click and block entity calls go through that core.
        BlockPos core = block.corePos(floor.above(), level.getBlockState(floor.above()));
        BlockState state = level.getBlockState(core);
        assertTrue(state.is(block));
        // Cables join the back of the crafter's side cells; the first one is wired, its generator comes later.
        List<BlockPos> cables = new ArrayList<>();
        // cableFaces reports each cell and face where a cable can join, and stepping one block
        // through the face gives the cable's position outside the crafter.
        block.cableFaces(core, state, (cell, face) -> cables.add(cell.relative(face)));
        // Only the first cable position is wired. false leaves it without power here, and the
        // later call with true powers the same cable.
        MachineRig.wire(cables.getFirst(), false);

        // An empty-hand click on the core opens the crafter's menu as the player's containerMenu.
        state.useWithoutItem(level, player, hit(core));
        CosmeticCrafterMenu menu = assertInstanceOf(CosmeticCrafterMenu.class, player.containerMenu);
        CosmeticCrafterBlockEntity crafter = assertInstanceOf(CosmeticCrafterBlockEntity.class, level.getBlockEntity(core));
        CosmeticCatalog.Entry table = CosmeticCatalog.find(CosmeticDesign.SMALL_TABLE, CosmeticStyle.WY);
        // The button id for selecting is SELECT plus the catalogue index of the wanted entry,
        // while CRAFT is a separate id.
        menu.clickMenuButton(player, CosmeticCrafterMenu.SELECT + table.index());
        // Slots 0, 1 and 2 take the materials: a steel ingot, two white plastic, and yellow dye
        // added later.
        put(menu, player, 0, new ItemStack(HumanItems.STEEL_INGOT.get()));
        put(menu, player, 1, new ItemStack(item("white_plastic"), 2));

        // No W-Y licence anywhere: locked.
        menu.clickMenuButton(player, CosmeticCrafterMenu.CRAFT);
        // The dye is also missing at this point, yet the status is LOCKED, so the licence is
        // checked before the materials.
        assertEquals(CosmeticCrafterBlockEntity.Status.LOCKED, crafter.status());
        // The licence goes to its drawer slot; the yellow dye is still missing.
        put(menu, player, CosmeticCrafterBlockEntity.licenseSlot(CosmeticStyle.WY), new ItemStack(HumanFabrication.WY_FACTION_LICENSE.get()));
        menu.clickMenuButton(player, CosmeticCrafterMenu.CRAFT);
        assertEquals(CosmeticCrafterBlockEntity.Status.MISSING, crafter.status());
        put(menu, player, 2, new ItemStack(Items.YELLOW_DYE));
        menu.clickMenuButton(player, CosmeticCrafterMenu.CRAFT);
        // isCrafting shows the job has started, even though no power has reached the crafter yet.
        assertTrue(crafter.isCrafting());

        // Without power nothing moves.
        server.runTicks(CosmeticCrafterBlockEntity.CRAFT_TICKS + 5);
        assertEquals(CosmeticCrafterBlockEntity.Status.NO_POWER, crafter.status());
        assertTrue(crafter.getSlot(CosmeticCrafterBlockEntity.FIRST_OUTPUT).isEmpty());

        MachineRig.wire(cables.getFirst(), true);
        server.runTicks(CosmeticCrafterBlockEntity.CRAFT_TICKS + 5);
        // The message lambda runs only on failure and reports the status with its progress.
        assertTrue(crafter.getSlot(CosmeticCrafterBlockEntity.FIRST_OUTPUT).is(table.result()),
                () -> crafter.status() + " at " + crafter.progressPercent() + "%");
        assertEquals(CosmeticCrafterBlockEntity.Status.IDLE, crafter.status());
        // Every input slot must be empty after one craft, while the licence drawer keeps its item.
        for (int s = 0; s < CosmeticCrafterBlockEntity.INPUT_SLOTS; s++) assertTrue(crafter.getSlot(s).isEmpty(), "materials used");
        assertFalse(crafter.getSlot(CosmeticCrafterBlockEntity.licenseSlot(CosmeticStyle.WY)).isEmpty(), "the licence stays");
        // Closing the menu leaves the player free for the next test.
        player.closeContainer();
    }

    @Test
    void decorPiecesWorkAsTheirFunctionsSay() {
        MinecraftServer server = MachineRig.server();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        player.getInventory().clearContent();
        // The player stands two blocks south of the row at z X+38, and the pieces are spaced two
        // blocks apart along x.
        player.setPos(X + 0.5, 64, X + 40.5);
        InteractionHand hand = InteractionHand.MAIN_HAND;

        // Water: a glass bottle at the sink comes back as a water bottle.
        BlockPos sink = new BlockPos(X, 64, X + 38);
        BlockState state = place(level, player, decor(CosmeticDesign.SINK_UNIT), sink);
        player.setItemInHand(hand, new ItemStack(Items.GLASS_BOTTLE));
        state.useItemOn(player.getItemInHand(hand), level, player, hand, hit(sink));
        assertTrue(player.getItemInHand(hand).is(Items.POTION));
        // A water bottle is a POTION item whose potion contents are water, so both checks are
        // needed.
        assertTrue(player.getItemInHand(hand).get(DataComponents.POTION_CONTENTS).is(Potions.WATER));

        // Food heating: raw beef in the microwave is cooked at once.
        BlockPos microwave = sink.east(2);
        state = place(level, player, decor(CosmeticDesign.MICROWAVE), microwave);
        player.setItemInHand(hand, new ItemStack(Items.BEEF));
        state.useItemOn(player.getItemInHand(hand), level, player, hand, hit(microwave));
        // No ticks run between the click and these counts, so the beef must be cooked by the click
        // itself.
        assertEquals(0, player.getInventory().countItem(Items.BEEF));
        assertEquals(1, player.getInventory().countItem(Items.COOKED_BEEF));

        // Vending: an emerald buys a snack.
        BlockPos vending = sink.east(4);
        state = place(level, player, decor(CosmeticDesign.VENDING_MACHINE), vending);
        // The inventory is emptied first, so after the emerald is spent, a non-empty inventory can
        // only mean the snack.
        player.getInventory().clearContent();
        player.setItemInHand(hand, new ItemStack(Items.EMERALD));
        state.useItemOn(player.getItemInHand(hand), level, player, hand, hit(vending));
        assertEquals(0, player.getInventory().countItem(Items.EMERALD));
        assertFalse(player.getInventory().isEmpty(), "a snack came out");

        // Lights: a lamp is set down lit; an empty-hand click puts it out.
        BlockPos lamp = sink.east(6);
        state = place(level, player, decor(CosmeticDesign.DESK_LAMP), lamp);
        // A freshly placed lamp already emits CosmeticFunctions.LIGHT, with no click needed.
        assertEquals(CosmeticFunctions.LIGHT, state.getLightEmission());
        state.useWithoutItem(level, player, hit(lamp));
        assertEquals(0, level.getBlockState(lamp).getLightEmission());

        // Levers: the switch panel powers the block it hangs on.
        BlockPos lever = sink.east(8);
        state = place(level, player, decor(CosmeticDesign.SWITCH_PANEL), lever);
        // The click goes to the state returned by place, and the toggled state is then read back
        // from the world.
        state.useWithoutItem(level, player, hit(lever));
        BlockState on = level.getBlockState(lever);
        assertTrue(on.getValue(CosmeticFunctions.POWERED));
        // attachedTo gives the direction toward the supporting block. Signal methods take the
        // direction from the asking block to the emitter, so the opposite side is passed, and 15
        // is full redstone strength.
        Direction attached = CosmeticFunctions.attachedTo(on);
        assertEquals(15, on.getDirectSignal(level, lever, attached.getOpposite()));

        // Specimen jar: a mushroom fills the terrarium with fungus.
        BlockPos jar = sink.east(10);
        CosmeticSpecimenBlock terrarium = (CosmeticSpecimenBlock) decor(CosmeticDesign.DESKTOP_TERRARIUM);
        state = place(level, player, terrarium, jar);
        player.setItemInHand(hand, new ItemStack(Items.RED_MUSHROOM));
        state.useItemOn(player.getItemInHand(hand), level, player, hand, hit(jar));
        // The contents are read from the block's current state, because the click changed that
        // state.
        assertEquals(CosmeticContents.FUNGUS, terrarium.contents(level.getBlockState(jar)));

        // Storage keeps what it is given; a bin throws it away once closed.
        BlockPos cabinet = sink.east(12);
        state = place(level, player, decor(CosmeticDesign.STORAGE_CABINET), cabinet);
        state.useWithoutItem(level, player, hit(cabinet));
        ChestMenu chest = assertInstanceOf(ChestMenu.class, player.containerMenu);
        // 27 slots is the size of a single chest.
        assertEquals(27, chest.getContainer().getContainerSize());
        put(chest, player, 0, new ItemStack(Items.STICK));
        player.closeContainer();
        // The container is read after closing, so the stick is checked in the cabinet's storage
        // and not in the menu.
        assertTrue(chest.getContainer().getItem(0).is(Items.STICK));

        BlockPos bin = sink.east(14);
        state = place(level, player, decor(CosmeticDesign.TRASH_BIN), bin);
        state.useWithoutItem(level, player, hit(bin));
        chest = assertInstanceOf(ChestMenu.class, player.containerMenu);
        put(chest, player, 0, new ItemStack(Items.STICK));
        player.closeContainer();
        // Closing the bin's menu must leave its container empty.
        assertTrue(chest.getContainer().isEmpty());
        player.getInventory().clearContent();
    }

    @Test
    void aFullStoveLeavesTheFoodInHand() {
        ServerLevel level = MachineRig.server().overworld();
        ServerPlayer player = StandInStart.player();
        player.getInventory().clearContent();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        BlockPos stove = new BlockPos(X, 64, X + 60);
        BlockState state = place(level, player, decor(CosmeticDesign.STOVE), stove);
        // The player holds one more beef than there are burners, and the loop clicks that many
        // times. With 4 burners, for example, there are 5 beef and 5 clicks: 4 are taken and 1
        // stays.
        player.setItemInHand(hand, new ItemStack(Items.BEEF, CosmeticBlockEntity.STOVE_BURNERS + 1));
        for (int i = 0; i <= CosmeticBlockEntity.STOVE_BURNERS; i++) {
            state.useItemOn(player.getItemInHand(hand), level, player, hand, hit(stove));
        }
        assertEquals(1, player.getInventory().countItem(Items.BEEF), "a full stove takes nothing");
        player.getInventory().clearContent();
        // The stove goes with its food, so no cooked beef drops into the later tests' world.
        level.removeBlockEntity(stove);
        level.setBlockAndUpdate(stove, Blocks.AIR.defaultBlockState());
    }
}
