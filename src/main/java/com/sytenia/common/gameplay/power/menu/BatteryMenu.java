package com.sytenia.common.gameplay.power.menu;

import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.sytenia.common.gameplay.power.StoreMode;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgrade;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgradeItem;
import com.sytenia.common.gameplay.power.upgrade.RedstoneControl;
import com.sytenia.common.registry.init.HumanMenuTypes;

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
 * The battery's menu: 17 synced data slots, the 4-slot {@link BatteryUpgrade} container, and
 * setting changes through {@link #clickMenuButton}.
 *
 * <p><b>Menu buttons (the server block entity is the source of truth):</b></p>
 * <ul>
 *   <li>{@code 0..3} → cycle mode, reserve, redstone, alarm</li>
 *   <li>{@code <10 + mode ordinal>} → {@link BatteryBlockEntity#setMode}</li>
 *   <li>{@code <20 + step>} → reserve (gates on {@link BatteryUpgrade#EMERGENCY})</li>
 *   <li>{@code <30 + step>} → redstone (gates on {@link BatteryUpgrade#REDSTONE})</li>
 *   <li>{@code <40 + step>} → alarm (gates on {@link BatteryUpgrade#ALARM})</li>
 * </ul>
 * The server checks installed upgrades itself; the screen's click is only an intent. Quick-moving
 * from the player inventory only moves upgrade items into the upgrade slots.
 */
public class BatteryMenu extends AbstractContainerMenu {

	/**
	 * Ids 0..3 cycle a setting to its next value on the server; the SET ids below choose a value
	 * directly.
	 */
	public static final int BUTTON_MODE = 0, BUTTON_RESERVE = 1, BUTTON_REDSTONE = 2, BUTTON_ALARM = 3;
	/**
	 * Each SET id is its base plus an index into its table. The mode range is tested first, so a
	 * table longer than ten entries would run into the next base.
	 */
	public static final int BUTTON_SET_MODE = 10, BUTTON_SET_RESERVE = 20, BUTTON_SET_REDSTONE = 30, BUTTON_SET_ALARM = 40;

	/** Upgrade slot grid (2x2) in the screen's frame, raw coords (the screen offsets by its inset). */
	public static final int UPGRADE_X = 125, UPGRADE_Y = 18;
	/**
	 * Menu slots 0..3 are the upgrades, 4..30 the main inventory rows and 31..39 the hotbar;
	 * PLAYER_END is exclusive.
	 */
	private static final int PLAYER_FIRST = 4;
	private static final int PLAYER_END = 40;

	private final Container upgrades;
	private final ContainerData data;

	@Nullable
	private final BatteryBlockEntity blockEntity;

	/** Client constructor. */
	public BatteryMenu(int containerId, Inventory inventory) {
		// Sizes 4 and 17 must match the server side, or the size checks below throw and the data
		// indices would not line up.
		this(containerId, inventory, new SimpleContainer(4), new SimpleContainerData(17), null);
	}

	public BatteryMenu(int containerId, Inventory inventory, BatteryBlockEntity blockEntity) {
		// Slots and data read and write the block entity's own upgrade container and data.
		this(containerId, inventory, blockEntity.getUpgradeContainer(), blockEntity.getData(), blockEntity);
	}

	private BatteryMenu(int containerId, Inventory inventory, Container upgradesContainer, ContainerData containerData, @Nullable BatteryBlockEntity be) {
		super(HumanMenuTypes.BATTERY.get(), containerId);
		checkContainerSize(upgradesContainer, 4);
		checkContainerDataCount(containerData, 17);
		this.upgrades = upgradesContainer;
		this.data = containerData;
		this.blockEntity = be;

		for (int index = 0; index < 4; index++) {
			// 2x2 grid: index 0 at (125,18), 1 at (143,18), 2 at (125,36), 3 at (143,36).
			this.addSlot(new UpgradeSlot(upgradesContainer, index, UPGRADE_X + (index % 2) * 18, UPGRADE_Y + (index / 2) * 18));
		}
		// The order of addSlot sets the menu slot indices that PLAYER_FIRST and PLAYER_END depend
		// on.
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 9; col++)
				this.addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
		for (int col = 0; col < 9; col++)
			this.addSlot(new Slot(inventory, col, 8 + col * 18, 82 + 60));

		this.addDataSlots(containerData);
	}

	// ---- synced views ----

	public long stored() {
		// Stored, capacity and rate are unpacked from data offsets 0, 4 and 8; indices 13 to 16
		// hold reserve, redstone, alarm and powered.
		return BatteryBlockEntity.unchunk(data, 0);
	}

	public long capacity() {
		return BatteryBlockEntity.unchunk(data, 4);
	}

	public long rate() {
		return BatteryBlockEntity.unchunk(data, 8);
	}

	public StoreMode mode() {
		return BatteryBlockEntity.modeOf(data);
	}

	/** The selected reserve floor percent. */
	public int reservePercent() {
		// floorMod keeps an out-of-range synced value inside the table; for example, -1 with five
		// entries gives index 4.
		return BatteryBlockEntity.RESERVE_PERCENT[Math.floorMod(data.get(13), BatteryBlockEntity.RESERVE_PERCENT.length)];
	}

	public RedstoneControl redstone() {
		return RedstoneControl.byOrdinal(data.get(14));
	}

	/** The selected alarm threshold percent. */
	public int alarmPercent() {
		return BatteryBlockEntity.ALARM_PERCENT[Math.floorMod(data.get(15), BatteryBlockEntity.ALARM_PERCENT.length)];
	}

	// Whether the battery is currently powered, from its synced flag.
	public boolean powered() {
		return data.get(16) != 0;
	}

	/** Whether a given upgrade is installed. */
	public boolean has(BatteryUpgrade upgrade) {
		// This scans the menu's container, so on the client it follows the synced slots and not
		// the block entity.
		for (int index = 0; index < upgrades.getContainerSize(); index++) {
			if (upgrades.getItem(index).getItem() instanceof BatteryUpgradeItem item && item.getUpgrade() == upgrade)
				return true;
		}
		return false;
	}

	// ---- clicks ----

	@Override
	public boolean clickMenuButton(@NotNull Player player, int id) {
		if (blockEntity == null)
			return false; // client-side menu: no block entity to change
		// The ranges are tested before the switch; an id in no range and no case ends in the
		// default false.
		if (id >= BUTTON_SET_MODE && id < BUTTON_SET_MODE + StoreMode.values().length) {
			blockEntity.setMode(StoreMode.values()[id - BUTTON_SET_MODE]);
			return true;
		}
		if (id >= BUTTON_SET_RESERVE && id < BUTTON_SET_RESERVE + BatteryBlockEntity.RESERVE_PERCENT.length) {
			if (!blockEntity.has(BatteryUpgrade.EMERGENCY))
				return false; // the server re-checks the installed upgrade rather than trusting the click
			blockEntity.setReserveIndex(id - BUTTON_SET_RESERVE);
			return true;
		}
		if (id >= BUTTON_SET_REDSTONE && id < BUTTON_SET_REDSTONE + RedstoneControl.values().length) {
			if (!blockEntity.has(BatteryUpgrade.REDSTONE))
				return false;
			blockEntity.setRedstoneControl(RedstoneControl.byOrdinal(id - BUTTON_SET_REDSTONE));
			return true;
		}
		if (id >= BUTTON_SET_ALARM && id < BUTTON_SET_ALARM + BatteryBlockEntity.ALARM_PERCENT.length) {
			if (!blockEntity.has(BatteryUpgrade.ALARM))
				return false;
			blockEntity.setAlarmIndex(id - BUTTON_SET_ALARM);
			return true;
		}
		return switch (id) {
			case BUTTON_MODE -> {
				blockEntity.cycleMode();
				yield true;
			}
			case BUTTON_RESERVE -> {
				if (!blockEntity.has(BatteryUpgrade.EMERGENCY))
					yield false;
				blockEntity.cycleReserve();
				yield true;
			}
			case BUTTON_REDSTONE -> {
				if (!blockEntity.has(BatteryUpgrade.REDSTONE))
					yield false;
				blockEntity.cycleRedstone();
				yield true;
			}
			case BUTTON_ALARM -> {
				if (!blockEntity.has(BatteryUpgrade.ALARM))
					yield false;
				blockEntity.cycleAlarm();
				yield true;
			}
			default -> false;
		};
	}

	@Override
	public boolean stillValid(@NotNull Player player) {
		// A client menu has no block entity and stays open until the server closes it.
		return blockEntity == null || blockEntity.stillValid(player);
	}

	@Override
	public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
		Slot slot = this.slots.get(index);
		if (!slot.hasItem() || !slot.mayPickup(player))
			return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack copy = stack.copy();
		if (index < PLAYER_FIRST) {
			// From an upgrade slot the card goes to the player inventory, filled from the end, so
			// the hotbar is tried first.
			if (!this.moveItemStackTo(stack, PLAYER_FIRST, PLAYER_END, true))
				return ItemStack.EMPTY;
		} else if (stack.getItem() instanceof BatteryUpgradeItem) {
			// Per-slot rules (mayPlace, one item) decide which upgrade slots accept the card.
			if (!this.moveItemStackTo(stack, 0, PLAYER_FIRST, false))
				return ItemStack.EMPTY;
		} else {
			// Other items never move between main inventory and hotbar here.
			return ItemStack.EMPTY;
		}
		if (stack.isEmpty())
			slot.setByPlayer(ItemStack.EMPTY);
		else
			slot.setChanged();
		return copy;
	}

	/** Whether the slot holds a capacity upgrade that can't be removed at the current charge. */
	public boolean isLockedCapacitySlot(Slot slot) {
		// Passing null is fine because UpgradeSlot.mayPickup never reads the player.
		return slot instanceof UpgradeSlot && !slot.mayPickup(null);
	}

	/**
	 * An upgrade slot holding one upgrade item. Exclusive upgrades can't be installed twice, and a
	 * {@link BatteryUpgrade#CAPACITY} card is locked while the stored power wouldn't fit without it.
	 */
	private final class UpgradeSlot extends Slot {

		private UpgradeSlot(Container container, int index, int x, int y) {
			super(container, index, x, y);
		}

		@Override
		public boolean mayPlace(@NotNull ItemStack stack) {
			if (!(stack.getItem() instanceof BatteryUpgradeItem item))
				return false; // only upgrade items can be installed
			if (item.getUpgrade().stackable())
				return true; // stackable upgrades may be installed any number of times
			// exclusive upgrades: refuse a second copy of the same upgrade in another slot
			for (int other = 0; other < upgrades.getContainerSize(); other++) {
				// The slot's own index is skipped so a card may go back into the slot it came
				// from.
				if (other == this.getContainerSlot())
					continue;
				if (upgrades.getItem(other).getItem() instanceof BatteryUpgradeItem installed && installed.getUpgrade() == item.getUpgrade())
					return false;
			}
			return true;
		}

		@Override
		public int getMaxStackSize() {
			// One item per slot; a stackable upgrade is installed again by filling more slots.
			return 1;
		}

		@Override
		public boolean mayPickup(@NotNull Player player) {
			// a capacity card may only be removed while the stored power still fits the reduced capacity
			if (this.getItem().getItem() instanceof BatteryUpgradeItem item && item.getUpgrade() == BatteryUpgrade.CAPACITY)
				return BatteryMenu.this.stored() <= BatteryMenu.this.capacity() - 1500000L;
			return true;
		}
	}
}
