/*
 * Exercises the fabrication chain on a booted world with one shared player. The blueprint table
 * turns an item into a chip. A drive bay holding an SSD and that chip, on a powered cable, lets
 * the fabricator plan and print from the materials in its own slots. Each test builds at its own
 * coordinates. remember() saves the player's position and yaw before each test, and leave() closes
 * the open menu, empties the inventory and puts them back afterwards. A static handler collects
 * every fabricator payload sent to the client, so the catalogue can be read after
 * broadcastChanges.
 */
package com.sytenia.common.gameplay.fabrication;

import com.blib.internal.common.network.BLibChannel;
import com.sytenia.common.network.packet.S2CFabricatorPayload;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Blueprint table, chips and faction licences, the drive bay and the fabricator. */
class FabricationTest {

    /**
     * Filled only by the handler registered just below and shared by all tests, so a test reading
     * it clears it first and takes the last entry.
     */
    private static final List<S2CFabricatorPayload> RECEIVED = new ArrayList<>();

    static {
        // What the fabricator screen would be sent, as the client receives it.
        BLibChannel.registerHandler(S2CFabricatorPayload.PAYLOAD_ID, BLibChannel.Direction.TO_CLIENT,
                (S2CFabricatorPayload payload, Player player) -> RECEIVED.add(payload));
    }

    /**
     * Position and yaw saved before each test and restored by leave(), because tests move and turn
     * the player to place blocks facing a given way.
     */
    private Vec3 start;
    private float yRot;

    @BeforeEach
    void remember() {
        StandInStart.boot();
        start = StandInStart.player().position();
        yRot = StandInStart.player().getYRot();
    }

    /**
     * Runs after every test, failed or not, so one test's open menu, held items, position and yaw
     * never reach the next.
     */
    @AfterEach
    void leave() {
        ServerPlayer player = StandInStart.player();
        player.closeContainer();
        player.getInventory().clearContent();
        player.setPos(start);
        player.setYRot(yRot);
    }

    /** The table records a craftable item on a chip for one silicon and copies a chip for two. */
    @Test
    void blueprintTableScansACraftableItemAndCopiesTheChip() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        // Each test opens its table at a different x, so the blocks of one test never sit on
        // another's.
        BlueprintTableMenu menu = openTable(level, player, new BlockPos(1200, 64, 1200));

        menu.getSlot(BlueprintTableMenu.ITEM_SLOT).set(new ItemStack(HumanItems.COPPER_COIL.get()));
        menu.getSlot(BlueprintTableMenu.SILICON_SLOT).set(new ItemStack(HumanItems.SILICON.get(), 3));
        // One coil and three silicon in: the coil is used up, one silicon is spent (3 - 1 = 2),
        // and the output holds a chip that records the coil.
        assertTrue(menu.clickMenuButton(player, BlueprintTableMenu.SCAN_BUTTON));
        ItemStack chip = menu.getSlot(BlueprintTableMenu.OUTPUT_SLOT).getItem();
        assertEquals(HumanItems.COPPER_COIL.get(), BlueprintChipItem.printed(chip));
        assertEquals(2, menu.getSlot(BlueprintTableMenu.SILICON_SLOT).getItem().getCount());
        assertTrue(menu.getSlot(BlueprintTableMenu.ITEM_SLOT).getItem().isEmpty());

        // A chip placed back in the item slot is copied rather than recorded. The copy spends the
        // two remaining silicon (2 - 2 = 0) and leaves two coil chips in the output.
        menu.getSlot(BlueprintTableMenu.ITEM_SLOT).set(menu.getSlot(BlueprintTableMenu.OUTPUT_SLOT).remove(1));
        assertTrue(menu.clickMenuButton(player, BlueprintTableMenu.SCAN_BUTTON));
        ItemStack copies = menu.getSlot(BlueprintTableMenu.OUTPUT_SLOT).getItem();
        assertEquals(2, copies.getCount());
        assertEquals(HumanItems.COPPER_COIL.get(), BlueprintChipItem.printed(copies));
        assertTrue(menu.getSlot(BlueprintTableMenu.SILICON_SLOT).getItem().isEmpty());
    }

    /** The table refuses what it must not record: no silicon, no recipe, faction items, licences. */
    @Test
    void blueprintTableRefusesWhatItMayNotScan() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        BlueprintTableMenu menu = openTable(level, player, new BlockPos(1210, 64, 1200));

        menu.getSlot(BlueprintTableMenu.ITEM_SLOT).set(new ItemStack(HumanItems.COPPER_COIL.get()));
        // status() is read without pressing scan, and the order shows which check wins. With no
        // silicon the result is NO_SILICON even though the coil itself has a recipe.
        assertEquals(BlueprintScanning.Result.NO_SILICON, menu.status());
        menu.getSlot(BlueprintTableMenu.SILICON_SLOT).set(new ItemStack(HumanItems.SILICON.get()));
        menu.getSlot(BlueprintTableMenu.ITEM_SLOT).set(new ItemStack(Items.DIRT));
        // With one silicon present, dirt fails on having no recipe.
        assertEquals(BlueprintScanning.Result.NO_RECIPE, menu.status());
        menu.getSlot(BlueprintTableMenu.ITEM_SLOT).set(new ItemStack(HumanFabrication.USCM_DRIVE_BAY_ITEM.get()));
        // A faction item gives FACTION, and pressing scan then returns false instead of producing
        // a chip.
        assertEquals(BlueprintScanning.Result.FACTION, menu.status());
        assertFalse(menu.clickMenuButton(player, BlueprintTableMenu.SCAN_BUTTON));
        // The licence is kept out by the slot's mayPlace, not by a status result.
        assertFalse(menu.getSlot(BlueprintTableMenu.ITEM_SLOT).mayPlace(new ItemStack(HumanFabrication.USCM_FACTION_LICENSE.get())));
        // A blank chip holds nothing to copy.
        menu.getSlot(BlueprintTableMenu.ITEM_SLOT).set(new ItemStack(HumanFabrication.BLUEPRINT_CHIP.get()));
        assertEquals(BlueprintScanning.Result.BLANK_CHIP, menu.status());
        menu.getSlot(BlueprintTableMenu.ITEM_SLOT).set(ItemStack.EMPTY);
    }

    /**
     * A chip in an SSD of a drive bay on the fabricator's powered grid lets the fabricator print
     * its item from the materials in its storage; the screen gets the catalogue through S2CFabricatorPayload.
     */
    @Test
    void chipInThePoweredDriveBayLetsTheFabricatorPrintFromMaterials() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos core = new BlockPos(1220, 64, 1200);
        // Lays a stone floor one block below core, spanning x -2..2 and z -1..3. That covers the
        // fabricator, its east part, and the cable, generator and bay built south of it.
        for (int x = -2; x <= 2; x++) {
            for (int z = -1; z <= 3; z++) {
                level.setBlockAndUpdate(core.offset(x, -1, z), Blocks.STONE.defaultBlockState());
            }
        }
        // Puts the player three blocks north of the core's centre, so the hand placement below is
        // made from the north.
        player.setPos(core.getX() + 0.5, core.getY(), core.getZ() - 2.5);
        player.setYRot(0);   // looking south: what it places faces north

        // The fabricator placed by hand faces the player: its back (the power side) is south.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanFabrication.FABRICATOR_ITEM.get()));
        // Uses the item on the top face of the block under core, so the fabricator lands at core.
        // The SIDE part found at core.east() shows that one placement fills more than one
        // position.
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(core.below()), Direction.UP, core.below(), false)));
        assertEquals(FabricatorPart.SIDE, level.getBlockState(core.east()).getValue(FabricatorBlock.PART));
        FabricatorBlockEntity fabricator = assertInstanceOf(FabricatorBlockEntity.class, level.getBlockEntity(core));

        // Power: an infinite generator, a cable behind the fabricator, the drive bay's back on the cable.
        BlockPos cable = core.south();
        level.setBlockAndUpdate(cable.south(), HumanBlocks.INFINITE_POWER_GENERATOR.get().defaultBlockState());
        level.setBlockAndUpdate(cable, HumanBlocks.CABLE.get().defaultBlockState());
        BlockPos bayPos = cable.west();
        // The bay sits west of the cable. Facing west puts its back, the east side, against the
        // cable.
        level.setBlockAndUpdate(bayPos, HumanFabrication.DRIVE_BAY.get().defaultBlockState()
                .setValue(DriveBayBlock.FACING, Direction.WEST));
        DriveBayBlockEntity bay = assertInstanceOf(DriveBayBlockEntity.class, level.getBlockEntity(bayPos));

        // An SSD by hand, then the chip into the bay's first blueprint slot.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.SSD.get()));
        // The hit is on the west face, the bay's front.
        BlockHitResult onBay = new BlockHitResult(Vec3.atCenterOf(bayPos), Direction.WEST, bayPos, false);
        // Using an SSD on the bay installs it and takes it from the hand, as the next two asserts
        // check.
        level.getBlockState(bayPos).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, onBay);
        assertEquals(1, bay.installedSsds());
        assertTrue(player.getMainHandItem().isEmpty());
        // With the hand now empty, the same hit opens the bay's menu instead.
        level.getBlockState(bayPos).useWithoutItem(level, player, onBay);
        DriveBayMenu bayMenu = assertInstanceOf(DriveBayMenu.class, player.containerMenu);
        // Menu slot 4 is the bay's first blueprint slot, read back below as getBlueprint(0).
        // chipFor builds the coil chip directly, without the table.
        bayMenu.getSlot(4).set(BlueprintScanning.chipFor(HumanItems.COPPER_COIL.get()));
        player.closeContainer();
        assertEquals(HumanItems.COPPER_COIL.get(), BlueprintChipItem.printed(bay.getBlueprint(0)));
        // 45 ticks give the bay time to be supplied through the cable from the generator before
        // isSupplied is checked.
        server.runTicks(45);
        assertTrue(bay.isSupplied());

        // Materials go in by shift-click; the screen is told what can be printed.
        level.getBlockState(core).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(core), Direction.NORTH, core, false));
        FabricatorMenu menu = assertInstanceOf(FabricatorMenu.class, player.containerMenu);
        // Inventory index 9 is the first main slot above the hotbar. Quick-moving that slot in the
        // fabricator menu sends all three ingots into storage slot 0.
        player.getInventory().setItem(9, new ItemStack(Items.COPPER_INGOT, 3));
        menu.clicked(FabricatorMenu.MENU_FIRST_INVENTORY, 0, ClickType.QUICK_MOVE, player);
        assertEquals(3, fabricator.getSlot(0).getCount());
        // Cleared so that the last payload after broadcastChanges is the one this menu just sent.
        RECEIVED.clear();
        menu.broadcastChanges();
        S2CFabricatorPayload sent = RECEIVED.getLast();
        assertEquals(menu.containerId, sent.containerId());
        assertEquals(HumanItems.COPPER_COIL.get(), sent.catalogue().getFirst().stack().getItem());
        assertEquals(2, sent.catalogue().getFirst().value());

        // SELECT must come before PRINT. target() then shows the coil was queued.
        assertTrue(menu.clickMenuButton(player, FabricatorMenu.SELECT));
        assertTrue(menu.clickMenuButton(player, FabricatorMenu.PRINT));
        assertEquals(HumanItems.COPPER_COIL.get(), fabricator.target());
        // After 110 ticks the coil is in the output, all three ingots in slot 0 are gone, and the
        // status is back to IDLE. A nonzero readingMask shows the bay's chip was read.
        server.runTicks(110);
        assertEquals(HumanItems.COPPER_COIL.get(), fabricator.getSlot(FabricatorBlockEntity.OUTPUT_SLOT).getItem());
        assertTrue(fabricator.getSlot(0).isEmpty());
        assertEquals(FabricatorBlockEntity.Status.IDLE, fabricator.status());
        assertTrue(bay.readingMask() != 0);
    }

    /**
     * A faction licence in the fabricator's blueprint slots makes the faction's items printable (here from
     * a "fabricating" recipe); without it, a chip of a faction item prints nothing.
     */
    @Test
    void factionItemsPrintOnlyWithTheirLicence() {
        ServerLevel level = StandInStart.boot().overworld();
        BlockPos core = new BlockPos(1240, 64, 1200);
        level.setBlockAndUpdate(core, HumanFabrication.FABRICATOR.get().defaultBlockState());
        FabricatorBlockEntity fabricator = assertInstanceOf(FabricatorBlockEntity.class, level.getBlockEntity(core));
        // Nothing here is powered: the fabricator is set directly with a USCM drive bay chip, a
        // plain drive bay and four iron ingots.
        fabricator.setSlot(FabricatorBlockEntity.FIRST_BLUEPRINT, BlueprintScanning.chipFor(HumanFabrication.USCM_DRIVE_BAY_ITEM.get()));
        fabricator.setSlot(0, new ItemStack(HumanFabrication.DRIVE_BAY_ITEM.get()));
        fabricator.setSlot(1, new ItemStack(Items.IRON_INGOT, 4));

        // The chip alone does not make a faction item printable. start is refused and the status
        // shows NO_BLUEPRINT.
        assertFalse(fabricator.printables(level).containsKey(HumanFabrication.USCM_DRIVE_BAY_ITEM.get()));
        assertFalse(fabricator.start(level, HumanFabrication.USCM_DRIVE_BAY_ITEM.get(), 1));
        assertEquals(FabricatorBlockEntity.Status.NO_BLUEPRINT, fabricator.status());

        // A USCM licence in the next blueprint slot unlocks USCM items only, as the WY check
        // beside it shows.
        fabricator.setSlot(FabricatorBlockEntity.FIRST_BLUEPRINT + 1, new ItemStack(HumanFabrication.USCM_FACTION_LICENSE.get()));
        assertTrue(fabricator.printables(level).containsKey(HumanFabrication.USCM_DRIVE_BAY_ITEM.get()));
        assertFalse(fabricator.printables(level).containsKey(HumanFabrication.WY_DRIVE_BAY_ITEM.get()));
        FabricatorPlanner.Plan plan = fabricator.plan(level, HumanFabrication.USCM_DRIVE_BAY_ITEM.get());
        assertTrue(plan.printable());
        // The plan draws all four iron ingots from the fabricator's own storage.
        assertEquals(4, plan.usedInternal().get(Items.IRON_INGOT));
        // Unpowered, the queued print waits for power.
        assertTrue(fabricator.start(level, HumanFabrication.USCM_DRIVE_BAY_ITEM.get(), 1));
        // Two ticks let the fabricator find it has no power, so it reports NO_POWER and does not
        // run.
        StandInStart.boot().runTicks(2);
        assertEquals(FabricatorBlockEntity.Status.NO_POWER, fabricator.status());
        assertFalse(fabricator.isRunning(), "never powered, it does not run");
        // Stops the queued print so it does not stay waiting in the world after this test.
        fabricator.stop();
    }

    /** The planner makes an intermediate (the coil) from raw materials on the way to the item asked for (cable). */
    @Test
    void fabricatorPlansTheIntermediatesItNeeds() {
        ServerLevel level = StandInStart.boot().overworld();
        BlockPos core = new BlockPos(1250, 64, 1200);
        level.setBlockAndUpdate(core, HumanFabrication.FABRICATOR.get().defaultBlockState());
        FabricatorBlockEntity fabricator = assertInstanceOf(FabricatorBlockEntity.class, level.getBlockEntity(core));
        // Three copper and three rubber globules in storage. Cable needs the coil made first, and
        // this stock leaves exactly one globule short.
        fabricator.setSlot(0, new ItemStack(Items.COPPER_INGOT, 3));
        fabricator.setSlot(1, new ItemStack(HumanItems.RUBBER_GLOBULE.get(), 3));

        FabricatorPlanner.Plan plan = fabricator.plan(level, HumanBlockItems.CABLE.get());
        assertEquals(Map.of(HumanItems.RUBBER_GLOBULE.get(), 1), plan.missing());
        // With four globules the plan works out as two steps, coil then cable, and yields 16.
        fabricator.setSlot(1, new ItemStack(HumanItems.RUBBER_GLOBULE.get(), 4));
        plan = fabricator.plan(level, HumanBlockItems.CABLE.get());
        assertTrue(plan.printable());
        assertEquals(2, plan.steps());
        assertEquals(16, plan.count());
    }

    /**
     * Places a table at pos, stands the player one block south of its centre and opens it by an
     * empty-hand use on the top face. It returns the opened menu and fails the test if a different
     * menu opened.
     */
    private static BlueprintTableMenu openTable(ServerLevel level, ServerPlayer player, BlockPos pos) {
        level.setBlockAndUpdate(pos, HumanBlocks.BLUEPRINT_BLOCK.get().defaultBlockState());
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 1.5);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return assertInstanceOf(BlueprintTableMenu.class, player.containerMenu);
    }
}
