/*
 * Checks the mod's workstations through their menus on the server given by StandInStart. Each
 * bench is placed and opened by using its block. Stacks are shift-clicked from inventory slot 9
 * into the bench's storage, a craftable is chosen by its index in getCraftables, and the result
 * slot is found by counting back past the player's slots. The geology tests run server ticks so
 * the table's timed work can finish, and one saves and reloads the table partway through. The gun
 * test uses the player's own crafting grid. The player's position is noted before each test, and
 * afterward the menu is closed, the inventory cleared and the position restored.
 */
package com.sytenia.common.gameplay.workstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.geologist.GeologyTableBlockEntity;
import com.sytenia.common.gameplay.geologist.GeologyTableMenu;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.gameplay.machinist.MachinistWorkbenchMenu;
import com.sytenia.common.gameplay.menu.workstation.ElectronicsWorkstationMenu;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanGeologist;
import com.sytenia.common.registry.init.HumanMachinist;
import com.sytenia.common.registry.init.item.HumanGunItems;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Electronics workstation, machinist workbench, geology table, gun unload recipe. */
class WorkstationsTest {

    /**
     * The player's position before the test, which leave() puts back after any helper has moved
     * the player next to a bench.
     */
    private Vec3 start;

    @BeforeEach
    void remember() {
        StandInStart.boot();
        start = StandInStart.player().position();
    }

    @AfterEach
    void leave() {
        ServerPlayer player = StandInStart.player();
        player.closeContainer();
        player.getInventory().clearContent();
        player.setPos(start);
    }

    /** The electronics workstation crafts cable from copper ingots by first crafting the coil it needs. */
    @Test
    void electronicsWorkstationCascadesThroughTheCoil() {
        ServerPlayer player = StandInStart.player();
        ElectronicsWorkstationMenu menu = open(HumanBlocks.ELECTRONICS_WORKSTATION.get(), new BlockPos(1300, 64, 1200),
                ElectronicsWorkstationMenu.class);
        // The index of cable in the craftables list is also the button id that clickMenuButton
        // takes.
        int cable = select(menu, HumanBlockItems.CABLE.get());
        // The bench is given 3 copper ingots and 4 rubber globules, enough for the cable and for
        // the coil it needs.
        give(player, menu, new ItemStack(Items.COPPER_INGOT, 3), new ItemStack(HumanItems.RUBBER_GLOBULE.get(), 4));

        assertTrue(menu.clickMenuButton(player, cable));
        // The result slot is checked after broadcastChanges and is expected to hold 16 cable.
        menu.broadcastChanges();
        int result = resultIndex(menu);
        assertEquals(16, menu.getSlot(result).getItem().getCount());
        menu.clicked(result, 0, ClickType.QUICK_MOVE, player);
        assertEquals(16, player.getInventory().countItem(HumanBlockItems.CABLE.get()));
        // After the quick move, the bench's storage holds nothing, so every input was used up by
        // the craft and the coil made along the way.
        assertTrue(menu.storageContents().stream().allMatch(ItemStack::isEmpty));
    }

    /** A right click on the result with an empty cursor takes the whole craft, not half of it. */
    @Test
    void electronicsWorkstationRightClickTakesTheWholeResult() {
        ServerPlayer player = StandInStart.player();
        ElectronicsWorkstationMenu menu = open(HumanBlocks.ELECTRONICS_WORKSTATION.get(), new BlockPos(1340, 64, 1200),
                ElectronicsWorkstationMenu.class);
        give(player, menu, new ItemStack(Items.COPPER_INGOT, 3), new ItemStack(HumanItems.RUBBER_GLOBULE.get(), 4));
        assertTrue(menu.clickMenuButton(player, select(menu, HumanBlockItems.CABLE.get())));
        menu.broadcastChanges();

        // Button 1 with PICKUP is a right click, which in a vanilla slot takes half the stack.
        // Here the cursor must carry all 16.
        menu.clicked(resultIndex(menu), 1, ClickType.PICKUP, player);
        assertEquals(16, menu.getCarried().getCount());
        menu.setCarried(ItemStack.EMPTY);
    }

    /** The machinist workbench lists its upgrades, not its parts, and crafts the coil as an intermediate. */
    @Test
    void machinistWorkbenchListsUpgradesAndCraftsPartsOnTheWay() {
        ServerPlayer player = StandInStart.player();
        MachinistWorkbenchMenu menu = open(HumanMachinist.WORKBENCH.get(), new BlockPos(1310, 64, 1200), MachinistWorkbenchMenu.class);
        // The only craftable listed is the hub upgrade, so button 0 below selects it.
        assertEquals(List.of(HumanItems.HUB_UPGRADE.get()), menu.getCraftables().stream().map(ElectronicsCrafting.Craftable::item).toList());
        // The copper ingots number 2 here. The third arrives later, once the shortfall has been
        // reported.
        give(player, menu, new ItemStack(Items.GOLD_NUGGET, 4), new ItemStack(Items.COPPER_INGOT, 2),
                new ItemStack(HumanItems.SILICON.get(), 2), new ItemStack(HumanItems.INTEGRATED_CIRCUIT.get()), new ItemStack(Items.DIAMOND));

        assertTrue(menu.clickMenuButton(player, 0));
        // Two copper ingots cannot make the coil: the copper is reported missing.
        assertEquals(1, menu.plan().missing().get(Items.COPPER_INGOT));
        menu.broadcastChanges();
        // While copper is missing, the result slot stays empty.
        assertTrue(menu.getSlot(resultIndex(menu)).getItem().isEmpty());

        // A third copper ingot covers the reported shortfall of 1, so the result appears and a
        // single hub upgrade can be taken.
        give(player, menu, new ItemStack(Items.COPPER_INGOT));
        menu.broadcastChanges();
        menu.clicked(resultIndex(menu), 0, ClickType.QUICK_MOVE, player);
        assertEquals(1, player.getInventory().countItem(HumanItems.HUB_UPGRADE.get()));
        assertTrue(menu.storageContents().stream().allMatch(ItemStack::isEmpty));
    }

    /** The geology table sieves and cracks by its "geology" recipes, takes ore from a hopper above and gives
     *  results only below; an assay of a block that only drops itself is refused and keeps the input. */
    @Test
    void geologyTableSievesCracksAndServesHoppers() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        GeologyTableMenu menu = open(HumanGeologist.TABLE.get(), new BlockPos(1320, 64, 1200), GeologyTableMenu.class);
        GeologyTableBlockEntity table = assertInstanceOf(GeologyTableBlockEntity.class,
                server.overworld().getBlockEntity(new BlockPos(1320, 64, 1200)));

        // A hopper feeds the input from above; nothing goes in from below.
        assertEquals(1, HopperBlockEntity.addItem(null, table, new ItemStack(Items.GRAVEL, 1), Direction.DOWN).getCount());
        assertTrue(HopperBlockEntity.addItem(null, table, new ItemStack(Items.GRAVEL, 1), Direction.UP).isEmpty());
        // 41 ticks is one more than the 40-tick sieve, so the flint is in the first output slot
        // when checked.
        server.runTicks(41);
        assertEquals(Items.FLINT, table.getItem(GeologyTableBlockEntity.FIRST_OUTPUT).getItem());
        // Items can be taken out of the output slot through the bottom face but not through the
        // north face.
        assertTrue(table.canTakeItemThroughFace(GeologyTableBlockEntity.FIRST_OUTPUT, table.getItem(1), Direction.DOWN));
        assertEquals(false, table.canTakeItemThroughFace(GeologyTableBlockEntity.FIRST_OUTPUT, table.getItem(1), Direction.NORTH));

        // The geode goes in by the menu slot. Since the flint still fills FIRST_OUTPUT, the 2 to 4
        // shards are looked for in the next output slot.
        menu.getSlot(GeologyTableBlockEntity.INPUT).set(new ItemStack(HumanGeologist.GEODE.get()));
        server.runTicks(41);
        int shards = table.getItem(GeologyTableBlockEntity.FIRST_OUTPUT + 1).getCount();
        assertTrue(shards >= 2 && shards <= 4, "shards " + shards);
        assertTrue(table.getItem(GeologyTableBlockEntity.INPUT).isEmpty());

        menu.getSlot(GeologyTableBlockEntity.INPUT).set(new ItemStack(Items.STONE));
        // After 45 ticks, longer than a sieve, the stone is still in the input and the third
        // output slot is empty, which shows the assay was refused.
        server.runTicks(45);
        assertEquals(Items.STONE, table.getItem(GeologyTableBlockEntity.INPUT).getItem());
        assertTrue(table.getItem(GeologyTableBlockEntity.FIRST_OUTPUT + 2).isEmpty());
        menu.getSlot(GeologyTableBlockEntity.INPUT).set(ItemStack.EMPTY);
        // The table is cleared so its leftover flint and shards do not stay in the world.
        table.clearContent();
        player.closeContainer();
    }

    /** Zinc ore shift-clicked into the geology table is assayed into raw zinc, two at least. */
    @Test
    void geologyTableAssaysZincOre() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = StandInStart.player();
        GeologyTableMenu menu = open(HumanGeologist.TABLE.get(), new BlockPos(1330, 64, 1200), GeologyTableMenu.class);
        player.getInventory().setItem(9, new ItemStack(HumanBlockItems.ZINC_ORE.get()));
        // Menu index SLOTS is the first slot after the table's own slots. The test expects it to
        // show inventory slot 9, where the ore was put.
        menu.clicked(GeologyTableBlockEntity.SLOTS, 0, ClickType.QUICK_MOVE, player);
        server.runTicks(41);
        ItemStack raw = menu.getSlot(GeologyTableBlockEntity.FIRST_OUTPUT).getItem();
        assertEquals(HumanItems.RAW_ZINC.get(), raw.getItem());
        assertTrue(raw.getCount() >= 2);
    }

    /** A table halfway through sieving gravel is saved and loaded again, as its chunk would be, and goes on
     *  from where it was. */
    @Test
    void geologyTableKeepsItsProgressThroughASaveAndLoad() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(1340, 64, 1200);
        level.setBlockAndUpdate(pos, HumanGeologist.TABLE.get().defaultBlockState());
        GeologyTableBlockEntity table = assertInstanceOf(GeologyTableBlockEntity.class, level.getBlockEntity(pos));
        table.setItem(GeologyTableBlockEntity.INPUT, new ItemStack(Items.GRAVEL));
        // After 30 of the 40 sieve ticks, the table is partway through the gravel.
        server.runTicks(30);

        CompoundTag saved = table.saveWithFullMetadata(level.registryAccess());
        GeologyTableBlockEntity loaded = assertInstanceOf(GeologyTableBlockEntity.class,
                BlockEntity.loadStatic(pos, level.getBlockState(pos), saved, level.registryAccess()));
        // The reloaded entity replaces the live one. With 15 more ticks the total is 45, past 40,
        // so flint appears only if the 30 ticks of progress were kept. A reset would reach only
        // 15.
        level.setBlockEntity(loaded);
        server.runTicks(15);
        assertEquals(Items.FLINT, loaded.getItem(GeologyTableBlockEntity.FIRST_OUTPUT).getItem(), "the 40-tick sieve ends on time");
    }

    /** A loaded gun alone in the crafting grid comes out unloaded; with anything beside it, nothing. */
    @Test
    void craftingGridUnloadsALoadedGun() {
        ServerPlayer player = StandInStart.player();
        InventoryMenu grid = player.inventoryMenu;
        ItemStack rifle = new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get());
        // The rifle is set to 40 rounds so the unload can be seen to drop it to 0.
        rifle.set(HumanDataComponents.AMMUNITION.get(), 40);

        // In the player's inventory menu, slot 0 is the crafting result and slots 1 and 2 are grid
        // cells. With a stick beside the rifle, the result must stay empty.
        grid.getSlot(1).set(rifle);
        grid.getSlot(2).set(new ItemStack(Items.STICK));
        assertTrue(grid.getSlot(0).getItem().isEmpty());
        grid.getSlot(2).set(ItemStack.EMPTY);
        ItemStack unloaded = grid.getSlot(0).getItem();
        assertEquals(HumanGunItems.M41A_PULSE_RIFLE.get(), unloaded.getItem());
        assertEquals(0, GunItem.getAmmunition(unloaded));

        grid.clicked(0, 0, ClickType.PICKUP, player);
        assertEquals(0, GunItem.getAmmunition(grid.getCarried()));
        // Taking the result uses up the rifle in grid slot 1, so the unloaded rifle replaces it
        // rather than adding a copy.
        assertTrue(grid.getSlot(1).getItem().isEmpty());
        grid.setCarried(ItemStack.EMPTY);
    }

    /**
     * Places the block's default state at pos, stands the player one and a half blocks south, uses
     * the block with no item and fails unless the opened menu is of the given type.
     */
    private static <M> M open(Block block, BlockPos pos, Class<M> type) {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 1.5);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return assertInstanceOf(type, player.containerMenu);
    }

    /** Shift-clicks each stack from the player's inventory into the bench's storage. */
    private static void give(ServerPlayer player, ElectronicsWorkstationMenu menu, ItemStack... stacks) {
        // The player's slots follow the result slot. Shift-clicking the first of them moves
        // whatever sits in inventory slot 9, and the empty check fails the test if the bench did
        // not take the whole stack.
        int firstPlayerSlot = resultIndex(menu) + 1;
        for (ItemStack stack : stacks) {
            player.getInventory().setItem(9, stack);
            menu.clicked(firstPlayerSlot, 0, ClickType.QUICK_MOVE, player);
            assertTrue(player.getInventory().getItem(9).isEmpty());
        }
    }

    private static int resultIndex(ElectronicsWorkstationMenu menu) {
        // The last 36 slots belong to the player, so the result is the slot just before them. For
        // example, a 50-slot menu has its result at index 13 and player slots from 14 to 49.
        return menu.slots.size() - 37;
    }

    /**
     * Returns the item's position in the craftables list, which serves as the button id. It fails
     * with the list's contents if the item is absent.
     */
    private static int select(ElectronicsWorkstationMenu menu, Item item) {
        List<Item> items = menu.getCraftables().stream().map(ElectronicsCrafting.Craftable::item).toList();
        assertTrue(items.contains(item), items.toString());
        return items.indexOf(item);
    }
}
