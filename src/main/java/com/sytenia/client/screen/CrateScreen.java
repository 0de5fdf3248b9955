package com.sytenia.client.screen;

import com.sytenia.Human;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.common.gameplay.storage.CrateInventory;
import com.sytenia.common.gameplay.storage.CrateMenu;
import com.sytenia.common.network.packet.C2SCrateInsertPayload;
import com.sytenia.common.network.packet.C2SCrateTakePayload;
import com.sytenia.common.network.packet.S2CCrateContentsPayload;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Storage crate screen: a scrollable, searchable grid of everything stored in the crate, mirrored
 * on the client from {@link S2CCrateContentsPayload}. Clicking an item sends
 * {@link C2SCrateTakePayload}; clicking with an item on the cursor sends
 * {@link C2SCrateInsertPayload}.
 *
 * <p>Multiple variants of the same item are grouped under one tile showing the combined count.
 * Clicking a group tile expands it into its individual variants in place (pushing later rows down),
 * and clicking it again collapses it.
 */
public class CrateScreen extends AbstractContainerScreen<CrateMenu> {

	private static final int COLUMNS = 9;
	private static final int ROWS = 5;
	private static final int GRID_X = 17;
	private static final int GRID_Y = 32;
	private static final int CELL = 18;

	private static final int PANEL = 0xFF2B2D30;
	private static final int PANEL_EDGE = 0xFF4A4D52;
	private static final int WELL = 0xFF1C1D20;
	private static final int CELL_BG = 0xFF3A3C40;
	private static final int CELL_HOVER = 0xFF5A5E66;

	private enum Sort {
		NAME, COUNT, MOD
	}

	@Nullable
	private EditBox search;
	private Sort sort = Sort.NAME;
	private int scrollRow;
	/**
	 * -1 is the stale marker. The sort button and the group toggle reset it to this value so that
	 * the next render rebuilds the cell list even when the store revision has not changed.
	 */
	private int builtRevision = -1;
	private String builtQuery = "";
	/** Items whose variant group is currently expanded. */
	private final Set<Item> expanded = new HashSet<>();
	/** Tiles currently shown in the grid. */
	private final List<Cell> cells = new ArrayList<>();

	public CrateScreen(CrateMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		this.imageWidth = 196;
		this.imageHeight = 222;
		this.inventoryLabelX = 17;
		this.inventoryLabelY = 129;
		this.titleLabelX = 8;
		this.titleLabelY = 5;
	}

	/** Applies a contents sync to the open CrateScreen's menu (hook for the network handler). */
	public static void handleContents(S2CCrateContentsPayload payload) {
		Minecraft mc = Minecraft.getInstance();
		// The payload is applied on the client thread through execute. It is dropped if no player
		// exists by the time it runs.
		mc.execute(() -> {
			if (mc.player == null) return;
			AbstractContainerMenu open = mc.player.containerMenu;
			// Only the menu with the same containerId is updated, so a sync meant for a previously
			// open crate menu is ignored.
			if (open instanceof CrateMenu menu && menu.containerId == payload.containerId()) {
				menu.setClientContents(payload.usedSlots(), payload.totalSlots(), payload.entries());
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		search = new EditBox(this.font, this.leftPos + GRID_X, this.topPos + 16, 110, 12,
				Component.translatable("gui.avp_human.crate.search"));
		search.setHint(Component.translatable("gui.avp_human.crate.search").withStyle(ChatFormatting.DARK_GRAY));
		// Changing the text only resets scrolling to the top. The rebuild itself happens in
		// rebuildIfNeeded, which compares the query against builtQuery.
		search.setResponder(text -> scrollRow = 0);
		this.addRenderableWidget(search);

		this.addRenderableWidget(Button.builder(sortLabel(), button -> {
			// Cycles NAME, COUNT, MOD, then back to NAME.
			sort = Sort.values()[(sort.ordinal() + 1) % Sort.values().length];
			button.setMessage(sortLabel());
			builtRevision = -1;
		}).bounds(this.leftPos + GRID_X + 114, this.topPos + 15, 48, 14).build());
	}

	private Component sortLabel() {
		return Component.translatable("gui.avp_human.crate.sort." + sort.name().toLowerCase(Locale.ROOT));
	}

	/** One grid tile: a single entry, or a group header ({@code entry == null}). */
	private record Cell(ItemStack icon, long count, @Nullable CrateInventory.Entry entry,
						Item item, int versions, boolean expanded) {
		boolean isGroupHeader() {
			return entry == null;
		}
	}

	/** Rebuilds the filtered/sorted/grouped cell list whenever the store or filters change. */
	private void rebuildIfNeeded() {
		String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
		// The rebuild is skipped only when both the store revision and the normalised query are
		// unchanged. Sort changes and expand/collapse changes depend on builtRevision being reset
		// to -1.
		if (builtRevision == menu.clientRevision() && query.equals(builtQuery)) return;
		builtRevision = menu.clientRevision();
		builtQuery = query;
		cells.clear();

		// Group matching variants under their item, preserving insertion order for the later sort.
		LinkedHashMap<Item, List<CrateInventory.Entry>> groups = new LinkedHashMap<>();
		for (CrateInventory.Entry entry : menu.clientEntries()) {
			if (matches(entry.stack(), query)) {
				groups.computeIfAbsent(entry.stack().getItem(), item -> new ArrayList<>()).add(entry);
			}
		}

		ArrayList<Map.Entry<Item, List<CrateInventory.Entry>>> ordered = new ArrayList<>(groups.entrySet());
		// List.sort is stable, so groups that tie under every comparator keep the order in which
		// their first entry arrived.
		ordered.sort(groupOrder());

		for (Map.Entry<Item, List<CrateInventory.Entry>> group : ordered) {
			List<CrateInventory.Entry> variants = group.getValue();
			// An item with a single matching variant never gets a header, so it cannot be
			// expanded.
			if (variants.size() == 1) {
				// Single variant: an ordinary tile, no header.
				CrateInventory.Entry only = variants.get(0);
				cells.add(new Cell(only.stack(), only.count(), only, group.getKey(), 1, false));
				continue;
			}
			long total = variants.stream().mapToLong(CrateInventory.Entry::count).sum();
			boolean open = expanded.contains(group.getKey());
			cells.add(new Cell(new ItemStack(group.getKey()), total, null, group.getKey(), variants.size(), open));
			if (open) {
				// Largest count first.
				variants.sort(Comparator.comparingLong(CrateInventory.Entry::count).reversed());
				for (CrateInventory.Entry variant : variants) {
					cells.add(new Cell(variant.stack(), variant.count(), variant, group.getKey(), 1, false));
				}
			}
		}
		// Clamps scrolling after the list shrinks. For example, collapsing a group while scrolled
		// to the bottom would otherwise leave blank rows at the end.
		scrollRow = Math.min(scrollRow, maxScroll());
	}

	/** Matches a name substring, or {@code @namespace} (mod id). */
	private boolean matches(ItemStack stack, String query) {
		if (query.isEmpty()) return true;
		if (query.startsWith("@")) {
			// The namespace is matched as a substring, so "@mine" matches "minecraft". A bare "@"
			// matches every item.
			return BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().contains(query.substring(1));
		}
		return stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query);
	}

	/** Orders groups by the chosen sort, falling back to the name. */
	private Comparator<Map.Entry<Item, List<CrateInventory.Entry>>> groupOrder() {
		Comparator<Map.Entry<Item, List<CrateInventory.Entry>>> byName =
				Comparator.comparing(group -> group.getKey().getDescription().getString().toLowerCase(Locale.ROOT));
		return switch (sort) {
			case NAME -> byName;
			case COUNT -> Comparator
					.<Map.Entry<Item, List<CrateInventory.Entry>>>comparingLong(group ->
							group.getValue().stream().mapToLong(CrateInventory.Entry::count).sum())
					.reversed()
					.thenComparing(byName);
			case MOD -> Comparator
					.<Map.Entry<Item, List<CrateInventory.Entry>>, String>comparing(group ->
							BuiltInRegistries.ITEM.getKey(group.getKey()).getNamespace())
					.thenComparing(byName);
		};
	}

	private int totalRows() {
		// Ceiling division: 10 cells give 2 rows, and 9 cells give 1 row.
		return (cells.size() + COLUMNS - 1) / COLUMNS;
	}

	private int maxScroll() {
		// Returns 0 when all rows fit in the 5 visible rows.
		return Math.max(0, totalRows() - ROWS);
	}

	/** Cell index under the cursor, {@code -1} for empty grid space, {@code -2} outside the grid. */
	private int cellIndexAt(double mouseX, double mouseY) {
		// floor is applied before the cast so that a fractional position just left of or above the
		// grid, such as -0.5, becomes -1 and counts as outside. A plain cast would give 0, which
		// is inside.
		int x = (int) Math.floor(mouseX) - leftPos - GRID_X;
		int y = (int) Math.floor(mouseY) - topPos - GRID_Y;
		if (x < 0 || y < 0 || x >= COLUMNS * CELL || y >= ROWS * CELL) return -2;
		// Scrolled rows are added before the column. With scrollRow 2, y 20 and x 40, this gives
		// row 3 and column 2, so index 3*9+2 = 29.
		int index = (scrollRow + y / CELL) * COLUMNS + x / CELL;
		return index < cells.size() ? index : -1;
	}

	@Override
	public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		rebuildIfNeeded();
		super.render(graphics, mouseX, mouseY, partialTick);
		// Grid tiles get their own tooltip; while carrying an item the default tooltip is used instead.
		int hovered = cellIndexAt(mouseX, mouseY);
		// The item tooltip for an occupied grid tile is used only while nothing is carried. Empty
		// tiles, the slots and carrying all fall through to the default tooltip.
		if (hovered >= 0 && menu.getCarried().isEmpty()) {
			GuiText.tooltip(graphics, font, tooltipFor(cells.get(hovered)), mouseX, mouseY);
		} else {
			renderTooltip(graphics, mouseX, mouseY);
		}
	}

	@Override
	protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		int x = this.leftPos;
		int y = this.topPos;
		// Panel: bright edge + dark body + the grid as a recessed dark well.
		graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, PANEL_EDGE);
		graphics.fill(x + 1, y + 1, x + this.imageWidth - 1, y + this.imageHeight - 1, PANEL);
		graphics.fill(x + GRID_X - 1, y + GRID_Y - 1, x + GRID_X + COLUMNS * CELL + 1, y + GRID_Y + ROWS * CELL + 1, WELL);

		int hovered = cellIndexAt(mouseX, mouseY);
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLUMNS; col++) {
				// The index can run past cells.size(). Such tiles still get a background so that
				// the grid always shows 9x5 cells.
				int index = (scrollRow + row) * COLUMNS + col;
				int cellX = x + GRID_X + col * CELL;
				int cellY = y + GRID_Y + row * CELL;
				int cellFill = index == hovered ? CELL_HOVER : CELL_BG;
				graphics.fill(cellX + 1, cellY + 1, cellX + CELL - 1, cellY + CELL - 1, cellFill);
				if (index < cells.size()) {
					drawCell(graphics, cells.get(index), cellX + 1, cellY + 1);
				}
			}
		}

		// Scrollbar.
		int barX = x + GRID_X + COLUMNS * CELL + 3;
		int barY = y + GRID_Y;
		int barH = ROWS * CELL;
		graphics.fill(barX, barY, barX + 5, barY + barH, WELL);
		if (maxScroll() > 0) {
			// The thumb height is proportional to the visible fraction, with a minimum of 8 px.
			// For example, 10 total rows give 90*5/10 = 45 px.
			int thumbH = Math.max(8, barH * ROWS / totalRows());
			// Maps scrollRow 0..maxScroll linearly onto the free track. Division is safe here
			// because the branch only runs when maxScroll() > 0.
			int thumbY = barY + (barH - thumbH) * scrollRow / maxScroll();
			graphics.fill(barX, thumbY, barX + 5, thumbY + thumbH, PANEL_EDGE);
		}

		// Slot backgrounds are drawn explicitly for every menu slot.
		for (Slot slot : this.menu.slots) {
			graphics.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17, WELL);
			graphics.fill(x + slot.x, y + slot.y, x + slot.x + 16, y + slot.y + 16, CELL_BG);
		}
	}

	private void drawCell(GuiGraphics graphics, Cell cell, int x, int y) {
		graphics.renderItem(cell.icon(), x, y);
		String text = compact(cell.count());
		PoseStack pose = graphics.pose();
		pose.pushPose();
		// The z offset lifts the text above the item just rendered, which would otherwise cover
		// it.
		pose.translate(0, 0, 200);
		pose.scale(0.5f, 0.5f, 1f);
		// Under 0.5 scale, positions are doubled. The text is right-aligned to the tile's right
		// edge (x+16) by subtracting its width in scaled units.
		graphics.drawString(this.font, text, (x + 16) * 2 - this.font.width(text), (y + 12) * 2, 0xFFFFFF, true);
		if (cell.isGroupHeader()) {
			// "+"/"-" mark collapsed/expanded groups, top-left in the same half-scale style as the
			// count (x2 mapping).
			graphics.drawString(this.font, cell.expanded() ? "-" : "+", x * 2, y * 2, 0xFFE0A12E, true);
		}
		pose.popPose();
	}

	/**
	 * Tooltip lines for a grid tile. Group headers get a summary instead of an item tooltip.
	 */
	private List<Component> tooltipFor(Cell cell) {
		ArrayList<Component> lines = new ArrayList<>();
		if (cell.isGroupHeader()) {
			lines.add(cell.icon().getHoverName());
			lines.add(Component.translatable("gui.avp_human.crate.group", cell.versions(), cell.count())
					.withStyle(ChatFormatting.GRAY));
			lines.add(Component.translatable(cell.expanded() ? "gui.avp_human.crate.collapse" : "gui.avp_human.crate.expand")
					.withStyle(ChatFormatting.DARK_GRAY));
			return lines;
		}

		lines.addAll(Screen.getTooltipFromItem(Minecraft.getInstance(), cell.icon()));
		lines.add(Component.translatable("gui.avp_human.crate.stored", cell.count())
				.withStyle(ChatFormatting.GOLD));
		return lines;
	}

	@Override
	protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
		graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE0E0E0, false);
		graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
				0xFFB0B0B0, false);
		// Usage gauge, right-aligned on the inventory label row.
		MutableComponent gauge = Component.translatable(
				"gui.avp_human.crate.slots", menu.clientUsedSlots(), menu.clientTotalSlots());
		graphics.drawString(this.font, gauge, this.imageWidth - 8 - this.font.width(gauge), this.inventoryLabelY,
				0xFFB0B0B0, false);
	}

	/** Compacts big counts: 999 → "999", 12345 → "12k", 2.5M → "2.5M". */
	private static String compact(long count) {
		if (count < 1000) return Long.toString(count);
		if (count < 1_000_000) {
			// From 1,000 to 9,999 the count keeps one decimal (2,500 gives "2.5k"). Above that it
			// is truncated (12,345 gives "12k"). The millions branch below follows the same
			// pattern.
			return (count < 10_000 ? String.format(Locale.ROOT, "%.1f", count / 1000.0) : Long.toString(count / 1000)) + "k";
		}
		return (count < 10_000_000 ? String.format(Locale.ROOT, "%.1f", count / 1_000_000.0) : Long.toString(count / 1_000_000)) + "M";
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		int index = cellIndexAt(mouseX, mouseY);
		// Clicks outside the grid, or with buttons other than left and right, go to the default
		// handling, which covers the player inventory slots.
		if (index == -2 || (button != 0 && button != 1)) {
			return super.mouseClicked(mouseX, mouseY, button);
		}
		// With an item on the cursor, a click on the grid inserts it into the crate.
		if (!menu.getCarried().isEmpty()) {
			// The second argument is true for a right-click. The server decides what is inserted
			// from the carried stack.
			Human.MOD.networking().sendToServer(new C2SCrateInsertPayload(menu.containerId, button == 1));
			return true;
		}
		// Empty grid space consumes the click so it does not reach the default slot handling.
		if (index < 0) return true;
		Cell cell = cells.get(index);
		if (cell.isGroupHeader()) {
			// Toggle the group's expansion.
			if (!expanded.remove(cell.item())) expanded.add(cell.item());
			builtRevision = -1;
			return true;
		}
		// Take mode: 2 with shift held, 1 on right-click, 0 on left-click.
		byte mode = hasShiftDown() ? (byte) 2
				: button == 1 ? (byte) 1 : (byte) 0;
		// entry is non-null here because group headers returned above. Its stack identifies which
		// variant to take.
		Human.MOD.networking().sendToServer(new C2SCrateTakePayload(menu.containerId, mode, cell.entry().stack()));
		return true;
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (cellIndexAt(mouseX, mouseY) != -2) {
			// Moves exactly one row per scroll event regardless of magnitude, clamped to
			// 0..maxScroll. Empty grid space (-1) scrolls too.
			scrollRow = Math.max(0, Math.min(maxScroll(), scrollRow - (int) Math.signum(scrollY)));
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// While the search box has focus it receives all keys except Escape, so typing cannot
		// trigger screen key bindings. canConsumeInput makes the screen swallow keys the box did
		// not handle.
		if (this.search != null && this.search.isFocused() && keyCode != 256) { // 256 = Escape
			return this.search.keyPressed(keyCode, scanCode, modifiers) || this.search.canConsumeInput();
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}
}
