package com.sytenia.common.gameplay.gene.machine.analyzer;

import com.sytenia.common.gameplay.gene.discovery.GeneDiscoveries;
import com.sytenia.common.gameplay.gene.discovery.GeneticResearchItem;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.registry.init.HumanGeneAnalyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Gene Analyzer GUI: sample, paper, dye and document slots plus the
 * player inventory, with scan progress, supply and stored power synced
 * as container data.
 *
 * <p>PRINT materialises a Genetic Research Document item server-side
 * from a re-validated selection.
 */
public class GeneAnalyzerMenu extends AbstractContainerMenu {
    public static final int SCREEN_WIDTH = 432;
    public static final int SCREEN_HEIGHT = 336;
    public static final int BOTTOM_Y = 235;
    public static final int TRAY_X = 187, TRAY_Y = 242;
    public static final int PAPER_X = 185;
    public static final int DYE_X = 253;
    public static final int SUPPLY_Y = 299;
    public static final int DOCUMENT_X = 403, DOCUMENT_Y = SUPPLY_Y;
    public static final int INVENTORY_X = 11, INVENTORY_Y = 240, HOTBAR_Y = 298;

    /** ContainerData indices (the client mirrors; see {@link #data}). */
    public static final int DATA_PROGRESS = 0;
    /**
     * ContainerData values travel to the client as shorts, which is why stored energy is split
     * across two indices.
     */
    public static final int DATA_SUPPLIED = 1;
    /** Stored energy in thousands, capped to a short; -1 = no store. */
    public static final int DATA_STORED_K = 2;
    /** Stored energy below a thousand. */
    public static final int DATA_STORED_REST = 3;
    /**
     * Must equal the number of DATA_ indices above.
     */
    private static final int DATA_COUNT = 4;

    /**
     * Menu slots 0 to 3 are the machine. Slots 4 to 39 are the player inventory.
     */
    private static final int MACHINE_SLOTS = 4;
    /** Stored-power refresh cadence while the menu is open (not per tick). */
    private static final int POWER_REFRESH_TICKS = 20;

    private final Container items;
    private final ContainerData data;
    /** Server-side only; null on the client (reveal and print are gated out). */
    @Nullable
    private final GeneAnalyzerBlockEntity analyzer;
    /** The opener, credited as loader when it places a sample. */
    private final Player player;
    /** Server values for {@link #DATA_STORED_K} and {@link #DATA_STORED_REST} (-1 = no grid or no store). */
    private final int[] power = {-1, 0};
    /**
     * Starts at 0, so the first broadcastChanges refreshes the power reading.
     */
    private int powerTimer;

    // client side
    public GeneAnalyzerMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainer(MACHINE_SLOTS), new SimpleContainerData(DATA_COUNT), null);
    }

    // server side
    public GeneAnalyzerMenu(int containerId, Inventory playerInventory, GeneAnalyzerBlockEntity analyzer) {
        this(containerId, playerInventory, analyzer.items(), null, analyzer);
    }

    private GeneAnalyzerMenu(
            int containerId,
            Inventory playerInventory,
            Container items,
            @Nullable ContainerData clientData,
            @Nullable GeneAnalyzerBlockEntity analyzer) {
        super(HumanGeneAnalyzer.MENU.get(), containerId);
        this.items = items;
        this.analyzer = analyzer;
        this.player = playerInventory.player;
        // The client gets a plain data store filled by sync. The server reads values live from the
        // machine.
        this.data = clientData != null ? clientData : new ServerData();

        addSlot(new Slot(items, GeneAnalyzerBlockEntity.SAMPLE_SLOT, TRAY_X, TRAY_Y) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return GeneAnalyzerBlockEntity.accepts(stack);
            }

            @Override
            public int getMaxStackSize() {
                // One syringe at a time. moveItemStackTo honours this limit, so a shift-click
                // moves only one syringe.
                return 1;
            }

            @Override
            public void set(@NotNull ItemStack stack) {
                // stamp the loader before the change hook fires —
                // discoveries are credited to whoever loaded the sample
                if (GeneAnalyzerMenu.this.analyzer != null && !stack.isEmpty()) {
                    GeneAnalyzerMenu.this.analyzer.setLoader(GeneAnalyzerMenu.this.player);
                }
                super.set(stack);
            }
        });
        addSlot(new Slot(items, GeneAnalyzerBlockEntity.PAPER_SLOT, PAPER_X, SUPPLY_Y) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return stack.is(Items.PAPER);
            }
        });
        addSlot(new Slot(items, GeneAnalyzerBlockEntity.DYE_SLOT, DYE_X, SUPPLY_Y) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return stack.is(Items.BLACK_DYE);
            }
        });
        addSlot(new Slot(items, GeneAnalyzerBlockEntity.DOCUMENT_SLOT, DOCUMENT_X, DOCUMENT_Y) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return false; // filled by PRINT only
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main grid and 0 to 8 the hotbar. For example,
                // row 1, col 0 is index 18, drawn at y 258.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, INVENTORY_X + col * 18, HOTBAR_Y));
        }

        addDataSlots(data);
        // Filled before the first broadcast so the opener does not see -1 while a store exists.
        refreshPower();
    }

    public Container items() {
        return items;
    }

    public int data(int index) {
        return data.get(index);
    }

    /**
     * Server-side data, read live from the machine; the client holds the
     * synced snapshot in a plain container data.
     */
    private final class ServerData implements ContainerData {
        @Override
        public int get(int index) {
            if (GeneAnalyzerMenu.this.analyzer == null) {
                return 0;
            }
            return switch (index) {
                case DATA_PROGRESS -> GeneAnalyzerMenu.this.analyzer.progress();
                case DATA_SUPPLIED -> GeneAnalyzerMenu.this.analyzer.isSupplied() ? 1 : 0;
                case DATA_STORED_K -> GeneAnalyzerMenu.this.power[0];
                case DATA_STORED_REST -> GeneAnalyzerMenu.this.power[1];
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    }

    /** Refresh the power reading on a cadence while the menu is open. */
    @Override
    public void broadcastChanges() {
        // Pre-decremented, so the refresh runs on the first call and then every
        // POWER_REFRESH_TICKS calls.
        if (this.analyzer != null && --powerTimer <= 0) {
            powerTimer = POWER_REFRESH_TICKS;
            refreshPower();
        }
        super.broadcastChanges();
    }

    private void refreshPower() {
        if (this.analyzer == null || !(this.analyzer.getLevel() instanceof ServerLevel level)) {
            return;
        }
        PowerGrid grid = PowerSystem.get(level).gridAt(this.analyzer.getBlockPos());
        if (grid == null) {
            this.power[0] = -1;
            this.power[1] = 0;
            return;
        }
        PowerGrid.Snapshot snap = grid.snapshot();
        // A grid with no store reports -1, the same as having no grid.
        if (snap.stores() == 0) {
            this.power[0] = -1;
            this.power[1] = 0;
        } else {
            // thousands capped to a short, the remainder sent separately
            this.power[0] = (int) Math.min(Short.MAX_VALUE, snap.stored() / 1000);
            this.power[1] = (int) (snap.stored() % 1000);
        }
    }

    /**
     * PRINT: consumes one paper and one black dye to mint a research
     * document into the empty document slot. The newline-separated id
     * lists are filtered down to what the player has actually
     * discovered; nothing is minted if nothing remains.
     */
    public void print(ServerPlayer player, String genePacket, String speciesPacket) {
        if (this.analyzer == null || player.getServer() == null) {
            return;
        }
        ItemStack paper = this.items.getItem(GeneAnalyzerBlockEntity.PAPER_SLOT);
        ItemStack dye = this.items.getItem(GeneAnalyzerBlockEntity.DYE_SLOT);
        // Needs paper, black dye and an empty document slot. Otherwise nothing is consumed.
        if (!paper.is(Items.PAPER) || !dye.is(Items.BLACK_DYE) || !this.items.getItem(GeneAnalyzerBlockEntity.DOCUMENT_SLOT).isEmpty()) {
            return;
        }
        GeneDiscoveries discoveries = GeneDiscoveries.get(player.getServer());
        List<String> genes = new ArrayList<>();
        for (String id : split(genePacket)) {
            // Only ids already in the player's own record survive. Duplicates are kept as sent.
            if (discoveries.genesOf(player.getUUID()).contains(id)) {
                genes.add(id);
            }
        }
        List<String> species = new ArrayList<>();
        for (String eid : split(speciesPacket)) {
            if (discoveries.speciesOf(player.getUUID()).contains(eid)) {
                species.add(eid);
            }
        }
        // If no id survives, nothing is consumed.
        if (genes.isEmpty() && species.isEmpty()) {
            return;
        }
        paper.shrink(1);
        dye.shrink(1);
        this.items.setItem(GeneAnalyzerBlockEntity.DOCUMENT_SLOT, GeneticResearchItem.of(genes, species));
        this.analyzer.getLevel().playSound(
                null, this.analyzer.getBlockPos(), SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.8f, 1.0f);
    }

    private static List<String> split(String packet) {
        // String.split on an empty string returns one empty string, so an empty packet is
        // special-cased to give no ids.
        return packet.isEmpty() ? List.of() : Arrays.asList(packet.split("\n"));
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Machine slots empty into the player inventory, filled from the end (hotbar first).
        if (index < MACHINE_SLOTS) {
            if (!moveItemStackTo(stack, MACHINE_SLOTS, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (GeneAnalyzerBlockEntity.accepts(stack)) {
            // stamp the loader BEFORE the transfer's change hook fires
            if (!this.slots.get(GeneAnalyzerBlockEntity.SAMPLE_SLOT).hasItem() && this.analyzer != null) {
                this.analyzer.setLoader(player);
            }
            if (!moveItemStackTo(stack, GeneAnalyzerBlockEntity.SAMPLE_SLOT, GeneAnalyzerBlockEntity.SAMPLE_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.is(Items.PAPER)) {
            if (!moveItemStackTo(stack, GeneAnalyzerBlockEntity.PAPER_SLOT, GeneAnalyzerBlockEntity.PAPER_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.is(Items.BLACK_DYE)) {
            if (!moveItemStackTo(stack, GeneAnalyzerBlockEntity.DYE_SLOT, GeneAnalyzerBlockEntity.DYE_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Any other item stays put, including moves between the player's own slots.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The client is always valid. The server requires the block to still exist and the player
        // to be within 8 blocks (64 is 8 squared) of its centre.
        return this.analyzer == null
                || !this.analyzer.isRemoved() && player.distanceToSqr(this.analyzer.getBlockPos().getCenter()) <= 64.0;
    }
}
