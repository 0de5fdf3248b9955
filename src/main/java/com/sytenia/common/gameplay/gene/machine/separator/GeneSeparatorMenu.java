/*
 * Builds the server and client views of a gene separator's inventory and status for one player's
 * screen. The server constructor wraps the block entity's own container and reads live status
 * through ServerData. The client constructor gets a blank 37-slot container and plain data that
 * the menu sync fills in. Both go through the private constructor, so slot indices line up on each
 * side. Button presses arrive in clickMenuButton and act on the block entity, and the startViewing
 * call in the constructor is paired with stopViewing in removed.
 */
package com.sytenia.common.gameplay.gene.machine.separator;

import com.sytenia.common.registry.init.HumanGeneSeparator;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The separator screen's menu.
 * Slots: [0] the sample input, [1..9] the empty receiver tubes, [10..36] the
 * 27-slot result bank, then the player inventory and hotbar. Shift-clicking from
 * the player inventory sends samples to the input and empty tubes to the receivers.
 */
public class GeneSeparatorMenu extends AbstractContainerMenu
{
	public static final int SCREEN_WIDTH = 384;
	public static final int SCREEN_HEIGHT = 324;

	/** Button ids sent by the screen. */
	public static final int BUTTON_NETWORK = 0;
	public static final int BUTTON_AUTO = 1;
	public static final int BUTTON_START_STOP = 2;

	/**
	 * Indices into the synced ContainerData as read by ServerData.get. Flags are sent as 1 or 0,
	 * and DATA_BLOCKER as the blocker's ordinal or -1 when there is none.
	 */
	public static final int DATA_PROGRESS = 0;
	public static final int DATA_RUN_TICKS = 1;
	public static final int DATA_RUNNING = 2;
	public static final int DATA_SUPPLIED = 3;
	public static final int DATA_NETWORK = 4;
	public static final int DATA_AUTO = 5;
	public static final int DATA_NETWORK_FULL = 6;
	public static final int DATA_BLOCKER = 7;
	private static final int DATA_COUNT = 8;

	/** input(1) + tubes(9) + gene results(27) occupy container indices 0..36. */
	private static final int MACHINE_SLOTS = 37;

	private final Container items;
	private final ContainerData data;
	@Nullable
	private final GeneSeparatorBlockEntity separator;

	/**
	 * Client-side constructor. The blank container and data are filled by the server's sync, and
	 * the null block entity makes clicks return false and stillValid return true.
	 */
	public GeneSeparatorMenu(int containerId, Inventory inventory)
	{
		this(containerId, inventory, new SimpleContainer(MACHINE_SLOTS),
				new SimpleContainerData(DATA_COUNT), null);
	}

	/**
	 * Server-side constructor. Slots act directly on the block entity's container, and passing
	 * null data makes the private constructor create a ServerData.
	 */
	public GeneSeparatorMenu(int containerId, Inventory inventory, GeneSeparatorBlockEntity blockEntity)
	{
		this(containerId, inventory, blockEntity.items(), null, blockEntity);
	}

	private GeneSeparatorMenu(int containerId, Inventory inventory, Container container,
			@Nullable ContainerData clientData, @Nullable GeneSeparatorBlockEntity blockEntity)
	{
		super(HumanGeneSeparator.MENU.get(), containerId);
		this.items = container;
		this.separator = blockEntity;
		this.data = clientData != null ? clientData : new ServerData();

		// The sample input, one item at a time
		addSlot(new Slot(container, 0, 13, 59)
		{
			@Override
			public boolean mayPlace(@NotNull ItemStack stack)
			{
				return GeneSeparatorBlockEntity.acceptsSample(stack);
			}

			@Override
			public int getMaxStackSize()
			{
				return 1;
			}
		});
		// The receiver rack: only empty tubes go in
		for (int i = 0; i < 9; i++)
		{
			// Tubes sit in one row starting at x 11, so tube i = 3 lands at (65, 93).
			addSlot(new Slot(container, 1 + i, 11 + i * 18, 93)
			{
				@Override
				public boolean mayPlace(@NotNull ItemStack stack)
				{
					return GeneSeparatorBlockEntity.isEmptyTube(stack);
				}
			});
		}
		// The result bank: nothing can be placed here by hand
		for (int i = 0; i < 27; i++)
		{
			// i % 9 gives the column and i / 9 the row, so i = 10 is container index 20 at (213,
			// 75).
			addSlot(new Slot(container, 10 + i,
					195 + i % 9 * 18,
					57 + i / 9 * 18)
			{
				@Override
				public boolean mayPlace(@NotNull ItemStack stack)
				{
					return false;
				}
			});
		}

		// Player inventory and hotbar
		for (int row = 0; row < 3; row++)
		{
			for (int col = 0; col < 9; col++)
			{
				// Inventory indices 9..35 are the main grid and become menu slots 37..63. The
				// hotbar, inventory 0..8, follows as 64..72.
				addSlot(new Slot(inventory, col + row * 9 + 9,
						11 + col * 18, 227 + row * 18));
			}
		}
		for (int col = 0; col < 9; col++)
		{
			addSlot(new Slot(inventory, col, 11 + col * 18,
					285));
		}

		// Registers the eight values for syncing. On the server they are read fresh from
		// ServerData, and on the client they are written into the SimpleContainerData.
		addDataSlots(data);

		if (blockEntity != null)
		{
			// The viewer count goes up here, and removed takes it back down with stopViewing.
			blockEntity.startViewing();
		}
	}

	public Container items()
	{
		return items;
	}

	public int data(int index)
	{
		return data.get(index);
	}

	/** Server-side reads straight off the block entity; the client one is pushed by the sync. */
	private final class ServerData implements ContainerData
	{
		@Override
		public int get(int index)
		{
			if (separator == null)
			{
				return 0;
			}

			return switch (index)
			{
				case DATA_PROGRESS -> separator.progress();
				case DATA_RUN_TICKS -> separator.runTicks();
				case DATA_RUNNING -> separator.isRunning() ? 1 : 0;
				case DATA_SUPPLIED -> separator.isSupplied() ? 1 : 0;
				case DATA_NETWORK -> separator.isToNetwork() ? 1 : 0;
				case DATA_AUTO -> separator.isAutoStart() ? 1 : 0;
				case DATA_NETWORK_FULL -> separator.isNetworkFull() ? 1 : 0;
				case DATA_BLOCKER ->
				{
					GeneSeparatorBlockEntity.Blocker blocker = separator.blocker();
					yield blocker == null ? -1 : blocker.ordinal();
				}
				default -> 0;
			};
		}

		/**
		 * Writes are ignored because the server values come from the block entity. Only the
		 * client-side data takes updates.
		 */
		@Override
		public void set(int index, int value)
		{
		}

		@Override
		public int getCount()
		{
			return DATA_COUNT;
		}
	}

	@Override
	public boolean clickMenuButton(@NotNull Player player, int id)
	{
		// A client menu has no block entity, so button clicks there report false.
		if (separator == null)
		{
			return false;
		}
		// Each known id toggles one setting or starts/stops the run and then returns true. An
		// unknown id returns false.
		switch (id)
		{
			case BUTTON_NETWORK -> separator.setToNetwork(!separator.isToNetwork());
			case BUTTON_AUTO -> separator.setAutoStart(!separator.isAutoStart());
			case BUTTON_START_STOP ->
			{
				if (separator.isRunning())
				{
					separator.stop();
				}
				else
				{
					separator.start();
				}
			}
			default ->
			{
				return false;
			}
		}
		return true;
	}

	@Override
	@NotNull
	public ItemStack quickMoveStack(@NotNull Player player, int index)
	{
		Slot slot = slots.get(index);

		if (!slot.hasItem())
		{
			return ItemStack.EMPTY;
		}

		ItemStack stack = slot.getItem();
		ItemStack copy = stack.copy();

		// Slots 0..36 empty into menu slots 37..72, filled from the end so the hotbar is tried
		// first. moveItemStackTo shrinks stack in place and returns false when nothing moved,
		// which ends the shift-click with EMPTY.
		if (index < MACHINE_SLOTS)
		{
			// Out: machine slot to the player inventory
			if (!moveItemStackTo(stack, MACHINE_SLOTS, slots.size(), true))
			{
				return ItemStack.EMPTY;
			}
		}
		else
		{
			// In: sample → input, empty tube → receivers
			if (GeneSeparatorBlockEntity.acceptsSample(stack))
			{
				// The input slot allows one item, so only a single sample moves and the rest stays
				// in the player's slot.
				if (!moveItemStackTo(stack, 0, 1, false))
				{
					return ItemStack.EMPTY;
				}
			}
			else if (GeneSeparatorBlockEntity.isEmptyTube(stack))
			{
				if (!moveItemStackTo(stack, 1, 10, false))
				{
					return ItemStack.EMPTY;
				}
			}
			else
			{
				// Items that are neither samples nor empty tubes are not shift-moved in. The
				// result bank is never a target.
				return ItemStack.EMPTY;
			}
		}

		if (stack.isEmpty())
		{
			slot.setByPlayer(ItemStack.EMPTY);
		}
		else
		{
			slot.setChanged();
		}

		// The pre-move copy tells the caller that something moved, so it keeps quick-moving while
		// a matching stack comes back.
		return copy;
	}

	@Override
	public boolean stillValid(@NotNull Player player)
	{
		// 64.0 is 8 blocks squared, measured to the block's center. A client menu with no block
		// entity is always valid.
		return separator == null
				|| (!separator.isRemoved()
				&& player.distanceToSqr(separator.getBlockPos().getCenter()) <= 64.0);
	}

	@Override
	public void removed(@NotNull Player player)
	{
		super.removed(player);
		if (separator != null)
		{
			separator.stopViewing();
		}
	}
}
