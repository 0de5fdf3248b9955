package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.gameplay.fabrication.FactionLicenseItem;
import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;
import com.sytenia.common.registry.init.HumanCosmetics;

import java.util.Arrays;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The cosmetic crafter's menu: the input grid, the output slots, the drawer's license slots, the
 * selected catalogue item, the count, and START/STOP. Every action arrives as {@link #clickMenuButton}.
 *
 * <p>Slots, in order: 9 grid input (0..8), 4 output (9..12, take-only), the license slots
 * (from {@link #MENU_FIRST_LICENSE}), then the 27-slot player inventory and the hotbar
 * (from {@link #MENU_FIRST_INVENTORY}).
 */
public class CosmeticCrafterMenu extends AbstractContainerMenu {

   /** Button id: decrement the count, capped at 1. */
   public static final int COUNT_DOWN = 10;
   /** Button id: increment the count, capped at 64. */
   public static final int COUNT_UP = 11;
   /** Button id: decrement the count ten at a time, capped at 1. */
   public static final int COUNT_DOWN_TEN = 12;
   /** Button id: increment the count ten at a time, capped at 64. */
   public static final int COUNT_UP_TEN = 13;
   /** Button id: start crafting the selected item. */
   public static final int CRAFT = 14;
   /** Button id: stop the job. */
   public static final int STOP = 15;
   /** Button ids {@code SELECT + catalogue index} select that catalogue item. */
   public static final int SELECT = 1000;

   public static final int INPUT_X = 8;
   public static final int INPUT_Y = 165;
   public static final int INVENTORY_X = 79;
   public static final int INVENTORY_Y = 165;
   public static final int HOTBAR_Y = 223;
   /** The output grid (4 slots). */
   public static final int OUTPUT_X = 263;
   public static final int OUTPUT_Y = 206;
   /** The license slots' x, right of the output grid. */
   public static final int LICENSE_X = 287;
   /** Where the drawer's rows sit: the top edge and the height of one row. */
   public static final int DRAWER_TOP = 88;
   public static final int DRAWER_ROW = 19;
   public static final int MENU_FIRST_OUTPUT = 9;
   public static final int MENU_FIRST_LICENSE = 13;

   /** The y of an edition's drawer license slot: one row per edition. */
   public static int licenseY(CosmeticStyle edition) {
      // Derived from a fixed top of 90 rather than DRAWER_TOP; for example, ordinal 0 gives y 91
      // and ordinal 2 gives 90 + 38 + 1 = 129.
      return 90 + edition.ordinal() * DRAWER_ROW + 1;
   }

   /**
    * Must equal the number of license slots the constructor adds, because quick-moving treats
    * everything below this index as crafter slots and everything from it on as the player's.
    */
   public static final int MENU_FIRST_INVENTORY = 13 + CosmeticCrafterBlockEntity.LICENSE_SLOTS;

   private static final int REFRESH_TICKS = 10;
   // Synced data: the job's state, then the selected item's stock per part.
   private static final int DATA_HAVE = 10;
   /**
    * Must be DATA_HAVE plus have.length: data slots 10..17 map to have[0..7] in the synced view.
    */
   private static final int DATA_SIZE = 18;

   /** Synced data: [0] progress%, [1] status, [2] queued, [3] count, [4] running, [5] power draw,
    *  [6] selected catalogue index, [7] connected sources, [8] unlocked editions (bitmask), [9] the
    *  crafter's edition, [DATA_HAVE..] the selected item's stock per grid part (capped at
    *  {@code Short.MAX_VALUE}). A crafter-less menu uses plain synced data. */
   private final ContainerData data;

   /** The backing BE, or {@code null} for a crafter-less menu. */
   @Nullable private final CosmeticCrafterBlockEntity crafter;
   private final Player player;

   // Server-side selection state and the values computed on refresh.
   private int count = 1;
   /**
    * -1 means nothing is selected, and CRAFT is ignored until a catalogue item is picked.
    */
   private int selected = -1;
   private int linked;     // connected sources
   /**
    * Bit 0 starts set, so the first edition counts as unlocked until the first refresh.
    */
   private int licenses = 1;
   /** The selected item's stock per grid part, computed on refresh. */
   private final int[] have = new int[8];
   /** Whether the license drawer is open on the client. */
   public boolean drawerOpen;
   /**
    * Half of Long.MIN_VALUE makes now - lastRefresh huge but not overflowing, so the next
    * broadcast always refreshes. With Long.MIN_VALUE itself, now minus it would wrap negative.
    */
   private long lastRefresh = Long.MIN_VALUE / 2;

   public CosmeticCrafterMenu(int windowId, Inventory inv) {
      this(windowId, inv, null);
   }

   public CosmeticCrafterMenu(int windowId, Inventory inv, @Nullable CosmeticCrafterBlockEntity crafter) {
      super(HumanCosmetics.CRAFTER_MENU.get(), windowId);
      this.crafter = crafter;
      this.player = inv.player;
      this.data = crafter == null
            ? new SimpleContainerData(DATA_SIZE)
            : new ContainerData() {
               @Override
               public int get(int slot) {
                  return switch (slot) {
                     case 0 -> crafter.progressPercent();
                     case 1 -> crafter.status().ordinal();
                     case 2 -> crafter.queued();
                     // Count, selection, sources and licenses are this menu's own fields, not the
                     // crafter's, so each viewer has its own.
                     case 3 -> count;
                     case 4 -> crafter.isRunning() ? 1 : 0;
                     // Data slots go over the network as shorts, so synced values are capped at
                     // Short.MAX_VALUE.
                     case 5 -> (int) Math.min(Short.MAX_VALUE, 80L);
                     case 6 -> selected;
                     case 7 -> linked;
                     case 8 -> licenses;
                     // Falls back to 0 when the block at the crafter's position is not a crafter
                     // block.
                     case 9 -> crafter.getBlockState().getBlock() instanceof CosmeticCrafterBlock block
                           ? block.edition().ordinal() : 0;
                     default -> Math.min(Short.MAX_VALUE, CosmeticCrafterMenu.this.have[slot - DATA_HAVE]);
                  };
               }
               // This view is computed from the crafter and the menu fields, so incoming writes
               // are dropped.
               @Override public void set(int slot, int value) { }
               @Override public int getCount() { return DATA_SIZE; }
            };
      Container slots = crafter == null ? new SimpleContainer(CosmeticCrafterBlockEntity.ALL_SLOTS)
            : new CrafterContainer(crafter);
      // The input grid takes anything but a royalty license.
      for (int i = 0; i < 9; i++) {
         // A 3x3 grid of 18-pixel cells; for example, i = 4 sits at (26, 183).
         this.addSlot(new Slot(slots, i, INPUT_X + i % 3 * 18, INPUT_Y + i / 3 * 18) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
               return !(stack.getItem() instanceof FactionLicenseItem);
            }
         });
      }
      for (int i = 0; i < 4; i++) {
         // A 2x2 grid; for example, i = 3 sits at (281, 224).
         this.addSlot(new Slot(slots, 9 + i,
               OUTPUT_X + i % 2 * 18, OUTPUT_Y + i / 2 * 18) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
               return false;
            }
         });
      }
      // One drawer license slot per edition that has one. The server always keeps them active;
      // on the client they are only active while the drawer is open.
      for (var edition : CosmeticStyle.values()) {
         final int slot = CosmeticCrafterBlockEntity.licenseSlot(edition);
         // A negative slot means the edition has no license slot, so none is added for it.
         if (slot < 0) continue;
         this.addSlot(new Slot(slots, slot, LICENSE_X, licenseY(edition)) {
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
               return CosmeticCrafterBlockEntity.mayPlaceLicense(slot, stack);
            }

            @Override
            public int getMaxStackSize() {
               return 1;
            }

            @Override
            public boolean isActive() {
               // The server keeps these slots active whatever the drawer state, so clicks and
               // shift-clicks on them still resolve there. The client hides them while the drawer
               // is closed.
               return !CosmeticCrafterMenu.this.player.level().isClientSide || CosmeticCrafterMenu.this.drawerOpen;
            }
         });
      }
      for (int i = 0; i < 3; i++) {
         for (int j = 0; j < 9; j++) {
            // Player inventory indices 9..35 form the three main rows; the hotbar below uses 0..8.
            this.addSlot(new Slot(inv, j + i * 9 + 9, INVENTORY_X + j * 18, INVENTORY_Y + i * 18));
         }
      }
      for (int k = 0; k < 9; k++) {
         this.addSlot(new Slot(inv, k, INVENTORY_X + k * 18, HOTBAR_Y));
      }
      this.addDataSlots(this.data);
   }

   // -- Synced state, read client-side by the screen ------------------------------

   public int progress() { return this.data.get(0); }

   public CosmeticCrafterBlockEntity.Status status() {
      CosmeticCrafterBlockEntity.Status[] all = CosmeticCrafterBlockEntity.Status.values();
      int n = this.data.get(1);
      // Any value outside the enum, including one from mismatched data, reads as IDLE.
      return n < 0 || n >= all.length ? CosmeticCrafterBlockEntity.Status.IDLE : all[n];
   }

   public int queued() { return this.data.get(2); }

   public int count() { return this.data.get(3); }

   public boolean running() { return this.data.get(4) != 0; }

   /** The crafter's power draw. */
   public int powerDraw() { return this.data.get(5); }

   /** The selected catalogue item, or {@code -1} until one is picked. */
   public int selected() { return this.data.get(6); }

   /** The connected item sources, 0..{@link CosmeticCrafterSources#MAX_SOURCES}. */
   public int linked() { return this.data.get(7); }

   /** True when {@code style}'s bit is set in the synced license mask. */
   public boolean unlocked(CosmeticStyle style) {
      // Bit n is the edition with ordinal n; for example, ordinal 2 tests mask bit 4.
      return (this.data.get(8) & 1 << style.ordinal()) != 0;
   }

   /** The edition this crafter was built as. */
   public CosmeticStyle edition() {
      CosmeticStyle[] all = CosmeticStyle.values();
      int index = this.data.get(9);
      // An out-of-range index reads as INDUSTRIAL.
      return index < 0 || index >= all.length ? CosmeticStyle.INDUSTRIAL : all[index];
   }

   /** The selected item's stock of the given grid part (0..7), as the client saw it. */
   public int have(int partIndex) {
      // Out-of-range parts return 0 instead of reading an unrelated data slot.
      return partIndex < 0 || partIndex >= this.have.length ? 0 : this.data.get(DATA_HAVE + partIndex);
   }

   // -- Button handling (server) --------------------------------------------------

   @Override
   public boolean clickMenuButton(@NotNull Player player, int id) {
      // Buttons act only on the server menu of a real crafter; anywhere else the click is refused.
      if (this.crafter == null || !(player.level() instanceof ServerLevel level)) {
         return false;
      }
      if (id == COUNT_DOWN) {
         this.count = Math.max(1, this.count - 1);
      } else if (id == COUNT_UP) {
         this.count = Math.min(64, this.count + 1);
      } else if (id == COUNT_DOWN_TEN) {
         // The count stays within 1..64; for example, 5 - 10 clamps to 1 and 58 + 10 clamps to 64.
         this.count = Math.max(1, this.count - 10);
      } else if (id == COUNT_UP_TEN) {
         this.count = Math.min(64, this.count + 10);
      } else if (id == CRAFT) {
         // A CRAFT press while a job is running, or with no selection, changes nothing but still
         // forces a refresh.
         if (this.selected >= 0 && !this.crafter.isCrafting()) {
            this.crafter.start(level, player, this.selected, this.count);
         }
      } else if (id == STOP) {
         this.crafter.stop();
      } else if (id >= SELECT && id - SELECT < CosmeticCatalog.entries().size()) {
         this.selected = id - SELECT;
      } else {
         return false;
      }
      this.lastRefresh = Long.MIN_VALUE / 2;   // re-read sources and stock on the next broadcast
      return true;
   }

   @Override
   public void broadcastChanges() {
      if (this.crafter != null && this.player.level() instanceof ServerLevel level) {
         long now = level.getGameTime();
         // Sources and stock are rescanned at most once every REFRESH_TICKS game ticks.
         if (now - this.lastRefresh >= REFRESH_TICKS) {
            this.lastRefresh = now;
            this.refresh(level);
         }
      }
      super.broadcastChanges();
   }

   /** Re-reads the connected sources, the licenses and the selected item's stock. */
   private void refresh(ServerLevel level) {
      if (this.crafter == null) {
         return;
      }
      List<PipeItemAccess.Port> sources = CosmeticCrafterSources.connected(level, this.crafter);
      this.linked = sources.size();
      this.licenses = this.crafter.licenseBits(sources, this.player);
      var entry = CosmeticCatalog.get(this.selected);
      // Cleared first, so nothing stale remains when there is no entry or the stock array is
      // shorter.
      Arrays.fill(this.have, 0);
      if (entry != null) {
         int[] stock = this.crafter.have(entry, this.crafter.connectedContents(sources));
         // At most eight parts are kept; extra stock entries are dropped.
         System.arraycopy(stock, 0, this.have, 0, Math.min(stock.length, this.have.length));
      }
   }

   // -- Shift-clicking ------------------------------------------------------------

   @Override
   @NotNull
   public ItemStack quickMoveStack(@NotNull Player player, int index) {
      Slot slot = this.slots.get(index);
      if (!slot.hasItem()) return ItemStack.EMPTY;
      ItemStack stored = slot.getItem();
      ItemStack original = stored.copy();
      // Crafter slots (grid, output, licenses) empty into the player inventory, filling from the
      // end.
      if (index < MENU_FIRST_INVENTORY) {
         if (!this.moveItemStackTo(stored, MENU_FIRST_INVENTORY, this.slots.size(), true)) return ItemStack.EMPTY;
      } else if (stored.getItem() instanceof FactionLicenseItem) {
         // Licenses go to the drawer, never to the grid.
         if (!this.moveItemStackTo(stored, MENU_FIRST_LICENSE, MENU_FIRST_INVENTORY, false)) return ItemStack.EMPTY;
      } else if (!this.moveItemStackTo(stored, 0, MENU_FIRST_OUTPUT, false)) {
         return ItemStack.EMPTY;
      }
      // Only an emptied slot is cleared through setByPlayer; otherwise it is just marked changed.
      if (stored.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
      else slot.setChanged();
      // Returning EMPTY when nothing moved ends the caller's repeated shift-click attempts.
      if (stored.getCount() == original.getCount()) return ItemStack.EMPTY;
      slot.onTake(player, stored);
      return original;
   }

   @Override
   public boolean stillValid(@NotNull Player player) {
      // A crafter-less menu never closes itself. Otherwise the crafter must still exist, be in the
      // player's level, and be within reach, with 4.0 passed as the extra distance.
      return this.crafter == null
            || (!this.crafter.isRemoved() && this.crafter.getLevel() == player.level()
                  && player.canInteractWithBlock(this.crafter.getBlockPos(), 4.0));
   }

   /** A {@link Container} view of the crafter BE's slots, so the crafter menu can use Slots. */
   private static final class CrafterContainer implements Container {
      private final CosmeticCrafterBlockEntity crafter;

      private CrafterContainer(CosmeticCrafterBlockEntity crafter) {
         this.crafter = crafter;
      }

      @Override
      public int getContainerSize() {
         return CosmeticCrafterBlockEntity.ALL_SLOTS;
      }

      @Override
      public boolean isEmpty() {
         return this.crafter.isEmpty();
      }

      @Override
      @NotNull
      public ItemStack getItem(int slot) {
         return this.crafter.getSlot(slot);
      }

      @Override
      @NotNull
      public ItemStack removeItem(int slot, int amount) {
         // split shrinks the stored stack in place, and the remainder is written back so the
         // crafter sees the change. An emptied slot becomes ItemStack.EMPTY.
         ItemStack stored = this.getItem(slot);
         if (stored.isEmpty() || amount <= 0) return ItemStack.EMPTY;
         ItemStack taken = stored.split(amount);
         this.setItem(slot, stored.isEmpty() ? ItemStack.EMPTY : stored);
         return taken;
      }

      @Override
      @NotNull
      public ItemStack removeItemNoUpdate(int slot) {
         ItemStack stored = this.getItem(slot);
         // Returns the previous stack and leaves the slot empty.
         this.setItem(slot, ItemStack.EMPTY);
         return stored;
      }

      @Override
      public void setItem(int slot, @NotNull ItemStack stack) {
         this.crafter.setSlot(slot, stack);
      }

      @Override
      public void setChanged() {
         this.crafter.setChanged();
      }

      @Override
      public boolean stillValid(@NotNull Player player) {
         return !this.crafter.isRemoved();
      }

      @Override
      public void clearContent() {
         // intentionally does nothing
      }
   }
}
