/*
 * Drives power devices through the same entry points a player's click uses. place builds blocks
 * from items, use replays a right-click with the block asked first and the item second, and fed
 * stacks an infinite generator, a cable and a device so the device is powered. Server, level and
 * player are booted once and shared. emptyHands resets the player after each test so that
 * messageKeys sees only the current test's chat. Tests then inspect block entities, open menus,
 * chat translation keys and network payload deliveries.
 */
package com.sytenia.common.gameplay.block.entity.power.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.internal.common.network.BLibChannel;
import com.sytenia.common.gameplay.block.power.ResonatorBlock;
import com.sytenia.common.gameplay.item.power.BatteryItem;
import com.sytenia.common.gameplay.item.power.ToolCharge;
import com.sytenia.common.gameplay.menu.terminal.DeskTerminalMenu;
import com.sytenia.common.gameplay.power.menu.BatteryMenu;
import com.sytenia.common.network.packet.S2CSentryNetworkPayload;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The battery bank, charging hub, fuse panel, wiring tool, desk terminal and item energy. */
class PowerDevicesTest {
    /**
     * Booted once in boot; every click and menu in these tests comes from this one player.
     */
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void boot() {
        server = StandInStart.boot();
        level = server.overworld();
        player = StandInStart.player();
    }

    @AfterEach
    void emptyHands() {
        // The menu is closed before the inventory and chat are cleared, so each test starts from
        // the inventory menu, empty slots and no messages.
        player.closeContainer();
        player.getInventory().clearContent();
        player.getReceivedMessages().clear();
    }

    /**
     * Uses a fresh stack on the top face at pos without putting it in the player's hand, so the
     * held item is left alone.
     */
    static void place(Item item, BlockPos pos) {
        ItemStack stack = new ItemStack(item);
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    /** A right-click with the held item on a block, in the game's order: the block first, then the item. */
    static void use(BlockPos pos, Direction face) {
        ItemStack held = player.getMainHandItem();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        // The block decides first, and a result that consumes the action ends the click here.
        ItemInteractionResult result = level.getBlockState(pos).useItemOn(held, level, player, InteractionHand.MAIN_HAND, hit);
        if (result.consumesAction()) return;
        // Only PASS_TO_DEFAULT_BLOCK_INTERACTION lets the bare-hand block use run.
        // SKIP_DEFAULT_BLOCK_INTERACTION goes straight to the item, which is how the wiring tool
        // reaches blocks that would otherwise open a menu.
        if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                && level.getBlockState(pos).useWithoutItem(level, player, hit).consumesAction()) return;
        // The item's own useOn runs last, and only when something is held.
        if (!held.isEmpty()) held.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    static List<String> messageKeys() {
        // Keeps only translatable messages and maps them to their keys, so assertions compare keys
        // rather than rendered text.
        return player.getReceivedMessages().stream().map(Component::getContents)
                .filter(TranslatableContents.class::isInstance).map(c -> ((TranslatableContents) c).getKey()).toList();
    }

    /** A grid fed by an infinite generator at base: generator, cable above it, then the given block. */
    static BlockPos fed(BlockPos base, Item device) {
        // The device ends up at base+2, fed through the cable at base+1 by the generator at base;
        // that position is returned.
        place(HumanBlockItems.INFINITE_POWER_GENERATOR.get(), base);
        place(HumanBlockItems.CABLE.get(), base.above());
        place(device, base.above(2));
        return base.above(2);
    }

    @Test
    void batteryTakesUpgradesThroughItsMenuAndArmourHoldsOffABlast() {
        BlockPos armored = new BlockPos(3000, 70, 0);
        BlockPos plain = new BlockPos(3000, 70, 4);
        place(HumanBlockItems.BATTERY.get(), armored);
        place(HumanBlockItems.BATTERY.get(), plain);
        player.getInventory().setItem(0, new ItemStack(HumanItems.CAPACITY_UPGRADE.get()));
        player.getInventory().setItem(1, new ItemStack(HumanItems.ARMORED_UPGRADE.get()));

        // A bare-hand use opens the battery's menu, which becomes player.containerMenu.
        level.getBlockState(armored).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(armored), Direction.UP, armored, false));
        BatteryMenu menu = assertInstanceOf(BatteryMenu.class, player.containerMenu);
        menu.clicked(31, 0, ClickType.QUICK_MOVE, player); // hotbar slot 0
        // Quick-moving menu slot 32 sends hotbar slot 1, the armoured upgrade, into the battery
        // after the capacity upgrade.
        menu.clicked(32, 0, ClickType.QUICK_MOVE, player);
        player.closeContainer();

        BatteryBlockEntity battery = assertInstanceOf(BatteryBlockEntity.class, level.getBlockEntity(armored));
        // One capacity upgrade doubles the capacity to 2 × CAPACITY, and the hotbar slot it came
        // from is left empty.
        assertEquals(2 * BatteryBlockEntity.CAPACITY, battery.getCapacity());
        assertTrue(battery.isArmored());
        assertTrue(player.getInventory().getItem(0).isEmpty());

        for (BlockPos at : List.of(armored, plain)) {
            // Each battery takes the same power-4, block-breaking blast centred one block above
            // it. Only the armoured one must survive; the plain one becomes air.
            level.explode(null, at.getX() + 0.5, at.getY() + 1.5, at.getZ() + 0.5, 4.0F, Level.ExplosionInteraction.BLOCK);
        }
        assertInstanceOf(BatteryBlockEntity.class, level.getBlockEntity(armored));
        assertTrue(level.getBlockState(plain).isAir());
    }

    @Test
    void chargingHubChargesABatteryPackOnItsPadAndRefusesANuclearBattery() {
        // fed places the hub on a grid powered by an infinite generator.
        BlockPos hub = fed(new BlockPos(3010, 70, 0), HumanBlockItems.CHARGING_HUB.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.BATTERY_PACK.get()));
        // Using the hub with the pack in hand sets the pack on the pad, which leaves the hand
        // empty.
        use(hub, Direction.UP);
        assertTrue(player.getMainHandItem().isEmpty());
        // Twenty ticks of charging must leave some stored energy; the test asks only for more than
        // zero.
        server.runTicks(20);

        use(hub, Direction.UP); // empty-handed: take it back
        // The pack taken back lands in inventory slot 0, the main-hand hotbar slot.
        ItemStack pack = player.getInventory().getItem(0);
        BatteryItem item = assertInstanceOf(BatteryItem.class, pack.getItem());
        assertTrue(item.getStored(pack) > 0, "stored " + item.getStored(pack));

        // A single-use nuclear battery takes no charge, so the pad refuses it.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.NUCLEAR_BATTERY.get()));
        use(hub, Direction.UP);
        // Refusal means the nuclear battery is still in the hand after the use.
        assertTrue(player.getMainHandItem().is(HumanItems.NUCLEAR_BATTERY.get()));
    }

    @Test
    void wiringToolBindsAResonatorToAFusePanelThatFeedsIt() {
        // The resonator at x 3026 is not connected to the panel's grid, so it stays inactive until
        // it is bound.
        BlockPos panel = fed(new BlockPos(3020, 70, 0), HumanBlockItems.FUSE_PANEL.get());
        BlockPos resonator = new BlockPos(3026, 70, 0);
        place(HumanBlockItems.RESONATOR.get(), resonator);
        server.runTicks(3);
        assertFalse(level.getBlockState(resonator).getValue(ResonatorBlock.ACTIVE));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.WIRING_TOOL.get()));
        // The panel is used first and the resonator second; this order produces the fuse.bound
        // message and stores the panel on the resonator.
        use(panel, Direction.NORTH);
        use(resonator, Direction.NORTH);
        assertTrue(messageKeys().contains("message.avp_human.fuse.bound"), messageKeys().toString());
        assertEquals(panel, assertInstanceOf(ResonatorBlockEntity.class, level.getBlockEntity(resonator)).getFusePanel());

        // Once bound to the powered panel, the resonator turns ACTIVE within three ticks.
        server.runTicks(3);
        assertTrue(level.getBlockState(resonator).getValue(ResonatorBlock.ACTIVE));
    }

    @Test
    void wiringToolReadsTheGridOfABatteryInsteadOfOpeningIt() {
        BlockPos battery = fed(new BlockPos(3030, 70, 0), HumanBlockItems.BATTERY.get());
        server.runTicks(3);
        ItemStack tool = new ItemStack(HumanItems.WIRING_TOOL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);

        use(battery, Direction.NORTH);
        // The battery's menu did not open, because the container menu is still the player's
        // inventory menu.
        assertSame(player.inventoryMenu, player.containerMenu);
        assertTrue(messageKeys().contains("message.avp_human.wiring.grid"), messageKeys().toString());
        // One reading costs USE_COST from a fully charged tool, leaving CAPACITY - USE_COST.
        assertEquals(ToolCharge.CAPACITY - ToolCharge.USE_COST, ToolCharge.getStored(tool));
        // Any other block leaves the click to the tool too (the mixin on BlockStateBase.useItemOn): a furnace does not open.
        BlockPos furnace = battery.east(2);
        level.setBlock(furnace, Blocks.FURNACE.defaultBlockState(), Block.UPDATE_ALL);
        // The wiring tool on a vanilla furnace gets SKIP_DEFAULT_BLOCK_INTERACTION from the block,
        // so use skips the furnace's menu and falls through to the tool's useOn.
        assertEquals(ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION, level.getBlockState(furnace).useItemOn(tool, level, player,
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(furnace), Direction.NORTH, furnace, false)));
        use(furnace, Direction.NORTH);
        assertSame(player.inventoryMenu, player.containerMenu);
        // On a block it cannot bind, the tool replies with the fuse.cannot_bind key.
        assertTrue(messageKeys().contains("message.avp_human.fuse.cannot_bind"), messageKeys().toString());

    }

    @Test
    void deskTerminalBootsOnItsRedstoneGeneratorAndSendsTheSentryNetwork() {
        BlockPos unwired = new BlockPos(3040, 70, 4);
        // The unwired terminal sits at z 4 with no generator under it.
        place(HumanBlockItems.DESK_TERMINAL.get(), unwired);
        BlockPos generator = new BlockPos(3040, 70, 0);
        place(HumanBlockItems.REDSTONE_GENERATOR.get(), generator);
        // This terminal sits directly on the redstone generator, which powers it.
        place(HumanBlockItems.DESK_TERMINAL.get(), generator.above());
        server.runTicks(3);
        Vec3 home = player.position();
        // The player is moved between the two terminals, at z 0 and z 4, and moved back in finally
        // so that later tests keep the old position.
        player.teleportTo(3040.5, 70, 2.5);
        try {
            terminalOpens(generator, unwired);
        } finally {
            player.teleportTo(home.x, home.y, home.z);
        }
    }

    private static void terminalOpens(BlockPos generator, BlockPos unwired) {
        // Deliveries are cleared so the check below sees only payloads sent by this open.
        BLibChannel.clearDeliveries();
        use(generator.above(), Direction.NORTH);
        // Two ticks pass before the menu and the sentry-network delivery are checked.
        server.runTicks(2);
        DeskTerminalMenu menu = assertInstanceOf(DeskTerminalMenu.class, player.containerMenu);
        assertTrue(menu.isFor(generator.above()));
        assertTrue(BLibChannel.deliveries().stream().anyMatch(d -> d.id().equals(S2CSentryNetworkPayload.TYPE.id())));
        player.closeContainer();

        use(unwired, Direction.NORTH);
        // The unwired terminal gets its full BOOT_TICKS plus two, yet no menu opens and not_wired
        // is reported.
        server.runTicks(DeskTerminalBlockEntity.BOOT_TICKS + 2);
        assertSame(player.inventoryMenu, player.containerMenu);
        assertTrue(messageKeys().contains("message.avp_human.terminal.not_wired"), messageKeys().toString());
    }
}
