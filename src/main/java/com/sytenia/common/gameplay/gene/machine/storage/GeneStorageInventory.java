package com.sytenia.common.gameplay.gene.machine.storage;

import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.registry.init.HumanGeneTubes;

import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * The rack's contents: {@value #SIZE} tube slots in a {@value #ROWS}×{@value #COLUMNS} grid,
 * plus the optional auto-sort toggle and its order.
 * <p>
 * Sorting physically rearranges the slots, in an order the player picks
 * ('A_Z', 'Z_A', or 'DOSE'). While 'autoSort' is on, every change re-sorts the
 * rack into the held order.
 */
public class GeneStorageInventory extends SimpleContainer {

	public static final int ROWS = 10;
	public static final int COLUMNS = 9;
	/**
	 * 10 × 9 = 90 slots.
	 */
	public static final int SIZE = ROWS * COLUMNS;

	/** How many of the first slots the unit's window shows. */
	public static final int CAROUSEL = 32;

	/**
	 * Only gene tubes with readable contents are accepted.
	 */
	public static boolean accepts(ItemStack stack) {
		return stack.is(HumanGeneTubes.GENE_TUBE.get()) && GeneTubeItem.read(stack) != null;
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		return accepts(stack);
	}

	/**
	 * Deposit: tops up matching tubes, then fills empty slots. Returns the
	 * leftover — the whole stack if it is not an accepted tube.
	 */
	public ItemStack insert(ItemStack stack) {
		if (!accepts(stack)) {
			return stack;
		}
		// The method works on a copy, so the caller's stack is not changed. The leftover is
		// returned instead.
		ItemStack remaining = stack.copy();
		// Top up matching tubes first — a gene's doses belong together.
		for (int i = 0; i < SIZE && !remaining.isEmpty(); i++) {
			ItemStack here = this.getItem(i);
			if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, remaining)) {
				// Example: a slot with 12 of a 16 limit and 10 incoming moves 4 and leaves 6.
				int move = Math.min(remaining.getCount(), here.getMaxStackSize() - here.getCount());
				if (move > 0) {
					here.grow(move);
					remaining.shrink(move);
				}
			}
		}
		for (int i = 0; i < SIZE && !remaining.isEmpty(); i++) {
			if (this.getItem(i).isEmpty()) {
				int move = Math.min(remaining.getCount(), remaining.getMaxStackSize());
				this.setItem(i, remaining.split(move));
			}
		}
		// With auto-sort on, this re-sorts the rack into the held order.
		this.setChanged();
		return remaining;
	}

	/** Whether there is an empty slot or a matching stack with room left. */
	public boolean hasRoomFor(ItemStack stack) {
		for (int i = 0; i < SIZE; i++) {
			ItemStack here = this.getItem(i);
			if (here.isEmpty()) {
				return true;
			}
			// A full matching stack does not count as room; the loop keeps looking.
			if (ItemStack.isSameItemSameComponents(here, stack) && here.getCount() < here.getMaxStackSize()) {
				return true;
			}
		}
		return false;
	}

	/** The total number of tubes across all slots. */
	public int tubeCount() {
		int count = 0;
		for (int i = 0; i < SIZE; i++) {
			count += this.getItem(i).getCount();
		}
		return count;
	}

	// ---- sorting (a real rearrangement, always in slot order) ------------

	/** The orders the rack can be sorted in. */
	public enum SortMode {
		/** By gene name. */
		A_Z,
		/** By gene name, reversed. */
		Z_A,
		/** By gene name, then highest dose magnitude first. */
		DOSE
	}

	private boolean autoSort;
	/** The order the rack holds; auto-sort uses it too. */
	private SortMode autoSortMode = SortMode.DOSE;

	/** Set while slots are written directly, so setChanged does not re-sort. */
	private boolean sorting;

	public GeneStorageInventory() {
		super(SIZE);
	}

	/**
	 * Re-orders the contents by {@code mode} and makes that order the held one.
	 */
	public void sort(SortMode mode) {
		this.autoSortMode = mode;
		ArrayList<ItemStack> tubes = new ArrayList<>();
		for (int i = 0; i < SIZE; i++) {
			if (!this.getItem(i).isEmpty()) {
				tubes.add(this.getItem(i).copy());
			}
		}
		Comparator<ItemStack> byGene = Comparator.comparing(s -> {
			GeneTubeItem.Contents c = GeneTubeItem.read(s);
			return c == null ? "" : c.gene().getPath();
		});
		Comparator<ItemStack> order = switch (mode) {
			case A_Z -> byGene;
			case Z_A -> byGene.reversed();
			// Within one gene, the larger magnitude comes first regardless of sign, so a dose of
			// -3 sorts before a dose of 2.
			case DOSE -> byGene.thenComparing(Comparator.<ItemStack>comparingDouble(s -> {
				GeneTubeItem.Contents c = GeneTubeItem.read(s);
				return c == null ? 0 : Math.abs(c.value());
			}).reversed());
		};
		tubes.sort(order);
		// While set, setChanged calls caused by setItem return to super without sorting again.
		this.sorting = true;
		try {
			for (int i = 0; i < SIZE; i++) {
				this.setItem(i, i < tubes.size() ? tubes.get(i) : ItemStack.EMPTY);
			}
		} finally {
			this.sorting = false;
		}
		// Calls super directly so auto-sort does not run a second sort.
		super.setChanged();
	}

	/** The order that sorting last used and auto-sort keeps. */
	public SortMode sortMode() {
		return this.autoSortMode;
	}

	/** True while changes re-sort into the held order. */
	public boolean isAutoSort() {
		return this.autoSort;
	}

	/**
	 * Turns auto-sort on or off, remembering the chosen order. Turning it on re-arranges at once;
	 * turning it off keeps the current arrangement.
	 */
	public void setAutoSort(boolean on, SortMode mode) {
		this.autoSort = on;
		this.autoSortMode = mode;
		if (on) {
			// sort also stores mode, so turning auto-sort off keeps the arrangement and the order.
			sort(mode);
		}
	}

	/**
	 * With 'autoSort' on, re-sorts into the held order; otherwise just marks dirty. Skipped
	 * while sorting, since sort writes its layout through setItem.
	 */
	@Override
	public void setChanged() {
		// sort ends with super.setChanged, so the dirty mark and listeners still run on this path.
		if (this.autoSort && !this.sorting) {
			sort(this.autoSortMode);
			return;
		}
		super.setChanged();
	}

	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
		for (int i = 0; i < SIZE; i++) {
			items.set(i, this.getItem(i));
		}
		ContainerHelper.saveAllItems(tag, items, registries);
		tag.putBoolean("AutoSort", this.autoSort);
		tag.putString("AutoSortMode", this.autoSortMode.name());
		return tag;
	}

	public void load(CompoundTag tag, HolderLookup.Provider registries) {
		NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(tag, items, registries);
		// Straight into the slots — loading is a restoration, not a
		// rearrangement.
		this.sorting = true;
		try {
			for (int i = 0; i < SIZE; i++) {
				this.setItem(i, items.get(i));
			}
		} finally {
			this.sorting = false;
		}
		this.autoSort = tag.getBoolean("AutoSort");
		try {
			// A missing or unknown mode name falls back to DOSE.
			this.autoSortMode = SortMode.valueOf(tag.getString("AutoSortMode"));
		} catch (IllegalArgumentException ignored) {
			this.autoSortMode = SortMode.DOSE;
		}
	}
}
