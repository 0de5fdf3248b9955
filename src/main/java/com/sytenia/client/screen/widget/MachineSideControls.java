/*
 * Draws and handles a column of square cards beside a machine panel; clicking a card opens a popup
 * to its right for priority, filter, redstone, output or port settings. The state it holds is the
 * column position, the open card and the face picked in the port map. Each setting is read live
 * from the menu, and each choice is sent as an inventory button id for the menu's container. Call
 * layout before render or any input method, because until then the column sits at 0,0. Popup
 * geometry comes from popupBox, which render, mouseClicked, isMouseOver and renderTooltip all
 * share, so drawing and hit-testing stay in step.
 */
package com.sytenia.client.screen.widget;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.machine.MachinePorts;
import com.sytenia.common.gameplay.machine.MachinePriority;
import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;
import com.sytenia.common.registry.init.item.HumanBlockItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The machine screen's side column of cards. Every card is the same button;
 * clicking it opens a popup <em>beside</em> the button holding that card's
 * options or control.
 *
 * <p>Port layout:
 *
 * <pre>
 *        [TOP]
 *   [LEFT][FRONT][RIGHT][BACK]
 *        [BOTTOM]
 * </pre>
 */
public final class MachineSideControls {

	/* ── Metrics ───────────────────────────────────────────── */

	private static final int BUTTON = 18;
	/**
	 * Spacing between stacked cards, and between the column and both the panel and the popup.
	 */
	private static final int GAP = 2;
	/**
	 * Height of one option row in a list popup; clickPopup divides by it to find the clicked row.
	 */
	private static final int ROW = 18;
	/**
	 * Inner margin of popups, and the offset of the first card below the panel's top.
	 */
	private static final int PAD = 4;

	/* ── Palette ───────────────────────────────────────────── */

	private static final int BG = 0xFFC6C6C6;

	private static final int LIGHT = 0xFFFFFFFF;

	private static final int SHADOW = 0xFF555555;

	private static final int OUTLINE = 0xFF000000;

	/**
	 * Top and left edge of a slot well; well() paints LIGHT underneath one pixel larger, so the
	 * bottom and right edges show light and the slot looks sunken.
	 */
	private static final int WELL_DARK = 0xFF373737;

	private static final int WELL_FILL = 0xFF8B8B8B;

	private static final int TEXT = 0xFF404040;

	/**
	 * One value per card kind; fields() decides which ones appear for the current machine.
	 */
	private enum Field {
		PRIORITY,
		FILTER,
		REDSTONE,
		OUTPUTS,
		PORTS
	}

	/** Which face is selected for the port-mode popup. */
	private MachinePorts.Face selectedFace = MachinePorts.Face.TOP;

	/**
	 * Source of every displayed setting, and of the container id that clicks are sent for.
	 */
	private final ElectricMachineMenu menu;
	private final Font font;

	/**
	 * Screen position of the top card, written only by layout.
	 */
	private int columnX;
	private int columnY;

	/**
	 * Card whose popup is shown, or null when none is; fields() resets it if that card is no
	 * longer listed.
	 */
	private Field open;

	public MachineSideControls(final ElectricMachineMenu menu, final Font font) {
		this.menu = menu;
		this.font = font;
	}

	/**
	 * Places the button column just left of the panel's x position, starting a
	 * padding below the panel's y position.
	 */
	public void layout(final int leftPos, final int topPos, final int panelX, final int panelY) {
		// Example: leftPos 100 and panelX 8 give 100 + 8 - 18 - 2 = 88, so the card spans 88 to
		// 106 and leaves a 2-pixel gap before the panel at 108.
		this.columnX = leftPos + panelX - BUTTON - GAP;
		this.columnY = topPos + panelY + PAD;
	}

	/**
	 * Rebuilt on every call, so cards appear or vanish as soon as the menu's redstone card or
	 * machine kind changes.
	 */
	private List<Field> fields() {
		final var fields = new ArrayList<Field>();
		fields.add(Field.PRIORITY);
		fields.add(Field.FILTER);
		if (this.menu.hasRedstoneCard()) {
			fields.add(Field.REDSTONE);
		}
		if (this.menu.getKind().hasDiscardSwitches()) {
			fields.add(Field.OUTPUTS);
		}
		fields.add(Field.PORTS);
		// Clearing a vanished open card here means callers can use indexOf(open) afterwards
		// without ever getting -1.
		if (this.open != null && !fields.contains(this.open)) {
			this.open = null;
		}
		return fields;
	}

	/**
	 * Cards step by 20 pixels, so index 2 sits at columnY + 40.
	 */
	private int buttonY(final int index) {
		return this.columnY + index * (BUTTON + GAP);
	}

	/* ── Painting ──────────────────────────────────────────── */

	public void render(final GuiGraphics graphics, final int mouseX, final int mouseY) {
		final var fields = this.fields();
		for (int i = 0; i < fields.size(); i++) {
			final var bx = this.columnX;
			final var by = this.buttonY(i);
			final var field = fields.get(i);
			// The open card stays highlighted while its popup is shown, even when the mouse is
			// elsewhere.
			final var hot = field == this.open || inside(mouseX, mouseY, bx, by, BUTTON, BUTTON);
			raised(graphics, bx, by, BUTTON, BUTTON, hot);
			this.drawIcon(graphics, field, bx + 1, by + 1);
		}

		if (this.open != null) {
			final var index = fields.indexOf(this.open);
			// Uses the index in the same list as the buttons, so the popup's top edge lines up
			// with its card.
			final var box = popupBox(this.open, this.buttonY(index));
			// Lifted so the popup draws over the rest of the screen.
			graphics.pose().pushPose();
			graphics.pose().translate(0F, 0F, 400F);
			raised(graphics, box[0], box[1], box[2], box[3], false);
			this.drawPopup(graphics, this.open, box, mouseX, mouseY);
			graphics.pose().popPose();
		}
	}

	/**
	 * Icons are 16 pixels and drawn one pixel inside the 18-pixel card.
	 */
	private void drawIcon(final GuiGraphics graphics, final Field field, final int x, final int y) {
		switch (field) {
			case PRIORITY:
				drawBars(graphics, x, y, this.menu.getPriority());
				break;
			case FILTER:
				// The filter slots' own icon.
				graphics.blit(SLOT_FILTER, x, y, 0F, 0F, 16, 16, 16, 16);
				break;
			case REDSTONE:
				graphics.renderItem(redstoneIcon(this.menu.getRedstoneMode()), x, y);
				break;
			case OUTPUTS:
				graphics.renderItem(new ItemStack(Items.HOPPER), x, y);
				break;
			case PORTS:
				graphics.renderItem(new ItemStack(HumanBlockItems.ITEM_PIPE.get()), x, y);
				break;
			default:
				break;
		}
	}

	/**
	 * Three bars of rising height; {@code priority} picks how many are lit and
	 * their colour.
	 */
	private static void drawBars(
		final GuiGraphics graphics,
		final int x,
		final int y,
		final MachinePriority priority
	) {
		// Each priority lights a different number of bars; the exhaustive switch makes adding a
		// priority fail to compile until it is handled here.
		final var lit = switch (priority) {
			case DEFERRABLE -> 1;
			case DEFAULT -> 2;
			case CRITICAL -> 3;
		};
		final var colour = switch (priority) {
			case DEFERRABLE -> 0xFF60B060;

			case DEFAULT -> 0xFFE0C040;

			case CRITICAL -> 0xFFD04040;
		};
		// Heights 4, 7 and 10 at x offsets 3, 7 and 11, each 3 wide and sharing a bottom edge at y
		// + 14; bars past the lit count are grey.
		for (var bar = 0; bar < 3; bar++) {
			final var h = 4 + bar * 3;
			final var bx = x + 3 + bar * 4;
			final var by = y + 14;
			graphics.fill(bx, by - h, bx + 3, by, bar < lit ? colour : 0xFF6A6A6A);
		}
	}

	/**
	 * Shared by the card icon and the redstone popup rows, so both always show the same item for a
	 * mode.
	 */
	private static ItemStack redstoneIcon(final MachineUpgrades.RedstoneMode mode) {
		final var item = switch (mode) {
			case IGNORE -> Items.GUNPOWDER;

			case HIGH -> Items.REDSTONE_TORCH;

			case LOW -> Items.LEVER;
		};
		return new ItemStack(item);
	}

	/* ── Popup geometry ────────────────────────────────────── */

	private int filterHintLines() {
		// Splits at 72 pixels, the same width the hint is drawn at, so the reserved height matches
		// the drawn text.
		final var lines = this.font
			.split(Component.translatable("gui.avp_human.machine.filter.hint"), 72)
			.size();
		// Clamped to between one and three lines.
		return Math.max(1, Math.min(3, lines));
	}

	/**
	 * Returns {x, y, width, height}: x starts a GAP right of the column and y is the card's top.
	 */
	private int[] popupBox(final Field field, final int buttonY) {
		final var popupX = this.columnX + BUTTON + GAP;
		return switch (field) {
			case PORTS -> {
				// The six-cell face map, then the items mode row and, with a
				// tank, the fluids mode row.
				final var width = PAD + Math.max(72, modeRowWidth()) + PAD;
				// The 72 minimum is four face cells of 18 pixels, the widest row of the cross.
				// Example height without a tank: 4 + 54 + 4 + 14 + 4 = 80, and 94 with one.
				final var height = PAD + 3 * FACE + 4 + (this.hasTank() ? 2 : 1) * 14 + PAD;
				yield new int[] { popupX, buttonY, width, height };
			}
			case FILTER -> {
				// Four slots, then the wrapped hint text.
				final var width = 4 + 4 * BUTTON + 4;
				final var height = 4 + BUTTON + 3 + this.filterHintLines() * 9 + 4;
				yield new int[] { popupX, buttonY, width, height };
			}
			default -> {
				final var rows = rows(field);
				var textWidth = 0;
				for (final var row : rows) {
					// Reserves the wider of the tick and cross suffixes, so the box keeps its size
					// when a toggle flips.
					final var suffix = field == Field.OUTPUTS ? Math.max(this.font.width("  ✔"), this.font.width("  ✘")) : 0;
					textWidth = Math.max(textWidth, this.font.width(row.label()) + suffix);
				}
				// The 28 pixels before the text cover the padding, the 16-pixel icon and the gap;
				// text starts 24 in and ends 8 short of the right edge.
				final var width = BUTTON + 10 + textWidth + 4;
				// Example: three priority rows give 4 + 3 * 18 + 4 = 62.
				final var height = 4 + rows.size() * ROW + 4;
				yield new int[] { popupX, buttonY, width, height };
			}
		};
	}

	/** One option row of a popup. */
	private record Row(Component label, boolean selected, int buttonId, ItemStack icon, MachinePriority bars) {}

	/**
	 * Builds the option rows for the list popups. Priority ids run from 10 and redstone ids from
	 * 20, each by ordinal; the two output toggles use 1 and 2. Only priority rows carry bars, and
	 * the others carry an item icon.
	 */
	private List<Row> rows(final Field field) {
		final var rows = new ArrayList<Row>();
		switch (field) {
			case PRIORITY -> {
				for (final var priority : MachinePriority.values()) {
					rows.add(
						new Row(
							Component.translatable("gui.avp_human.machine.priority." + priority.id()),

							this.menu.getPriority() == priority,

							10 + priority.ordinal(),

							ItemStack.EMPTY,

							priority
						)
					);
				}
			}
			case REDSTONE -> {
				for (final var mode : MachineUpgrades.RedstoneMode.values()) {
					rows.add(
						new Row(
							Component.translatable("gui.avp_human.machine.redstone." + mode.name().toLowerCase(Locale.ROOT)),

							this.menu.getRedstoneMode() == mode,

							20 + mode.ordinal(),

							redstoneIcon(mode),

							null
						)
					);
				}
			}
			case OUTPUTS -> {
				rows.add(
					new Row(
						Component.translatable("gui.avp_human.machine.keep_items"),

						this.menu.keepsItemOutput(),

						1,

						new ItemStack(Items.COBBLESTONE),

						null
					)
				);
				rows.add(
					new Row(
						Component.translatable("gui.avp_human.machine.keep_fluid"),

						this.menu.keepsFluidOutput(),

						2,

						new ItemStack(Items.WATER_BUCKET),

						null
					)
				);
			}
			// Filter and port popups use their own layouts and have no rows.
			default -> {
			}
		}
		return rows;
	}

	/** Whether this machine kind has a tank, and so fluid ports to configure. */
	private boolean hasTank() {
		// A null tank means the machine has no fluid ports, so the fluid row, corner squares and
		// fluid tooltip line are all skipped.
		return this.menu.getKind().tank() != null;
	}

	/** Item ports offer every mode. */
	private static final MachinePorts.Mode[] ITEM_MODES = MachinePorts.Mode.values();

	/**
	 * Fluid ports offer only the tank's direction (out for an output tank,
	 * otherwise in) and off.
	 */
	private MachinePorts.Mode[] fluidModes() {
		// Two entries: the tank's one direction, then OFF.
		final var tank = this.menu.getKind().tank();
		return new MachinePorts.Mode[] {
			tank != null && tank.output() ? MachinePorts.Mode.OUT : MachinePorts.Mode.IN,

			MachinePorts.Mode.OFF,
		};
	}

	/**
	 * Sums what modeButtons lays out for every item mode, including the 2-pixel gap after each, so
	 * the port popup is wide enough for the longer row.
	 */
	private int modeRowWidth() {
		var width = this.font.width(Component.translatable("gui.avp_human.machine.port.fluids")) + 4;
		for (final var mode : ITEM_MODES) {
			width += this.font.width(modeLabel(mode)) + 6 + 2;
		}
		return width;
	}

	private static Component modeLabel(final MachinePorts.Mode mode) {
		return Component.translatable("gui.avp_human.machine.port.mode." + mode.name().toLowerCase(Locale.ROOT));
	}

	/** Mode buttons laid after the row's label; x and width per mode. */
	private int[][] modeButtons(final int rowX, final MachinePorts.Mode[] modes) {
		// Both rows indent by the width of the fluids label, so item and fluid mode buttons start
		// at the same x.
		var x = rowX + this.font.width(Component.translatable("gui.avp_human.machine.port.fluids")) + 4;
		final var out = new int[modes.length][];
		for (var i = 0; i < modes.length; i++) {
			// Three pixels of padding on each side of the label; the text is drawn at bx + 3.
			final var width = this.font.width(modeLabel(modes[i])) + 6;
			out[i] = new int[] { x, width };
			x += width + 2;
		}
		return out;
	}

	/** Where a face sits in the six-cell plus, as [column, row]. */
	private static int[] cell(final MachinePorts.Face face) {
		// A 4-by-3 grid, which is why the port popup reserves 72 pixels of width and 3 * FACE of
		// height.
		return switch (face) {
			case TOP -> new int[] { 1, 0 };

			case LEFT -> new int[] { 0, 1 };

			case FRONT -> new int[] { 1, 1 };

			case RIGHT -> new int[] { 2, 1 };

			case BACK -> new int[] { 3, 1 };

			case BOTTOM -> new int[] { 1, 2 };
		};
	}

	/**
	 * Side of one face cell in the port map.
	 */
	private static final int FACE = 18;

	/**
	 * The same colour fills a face cell and the selected mode button, so the two can be matched by
	 * eye.
	 */
	private static int portColour(final MachinePorts.Mode mode) {
		return switch (mode) {
			case IN -> 0xFF3B7BD8;

			case OUT -> 0xFFE08A2B;

			case BOTH -> 0xFF4DAE4D;

			case OFF -> 0xFF6A6A6A;
		};
	}

	/**
	 * The port map: six cells in a cross, each showing the <em>configured</em>
	 * mode of that side, with the selected face's mode rows underneath. Clicking
	 * a cell selects; clicking a mode sends.
	 */
	private void drawPorts(final GuiGraphics graphics, final int[] box, final int mouseX, final int mouseY) {
		final var left = box[0] + PAD;
		final var top = box[1] + PAD;

		for (final var face : MachinePorts.Face.values()) {
			final var at = cell(face);

			final var cx = left + at[0] * FACE;

			final var cy = top + at[1] * FACE;

			well(graphics, cx, cy);
			// The cell is filled with the item port's mode colour.
			graphics.fill(cx + 1, cy + 1, cx + FACE - 1, cy + FACE - 1, portColour(this.menu.getItemPort(face)));

			if (this.hasTank()) {
				// The fluid port's mode goes in a small outlined square in the corner.
				graphics.fill(cx + FACE - 7, cy + FACE - 7, cx + FACE - 1, cy + FACE - 1, 0xFF000000);
				graphics.fill(
					cx + FACE - 6,
					cy + FACE - 6,
					cx + FACE - 1,
					cy + FACE - 1,
					portColour(this.menu.getFluidPort(face))
				);
			}
			// Each cell is lettered with the first character of the face's name.
			final var name = Component.translatable("gui.avp_human.machine.port.face." + face.name().toLowerCase(Locale.ROOT)).getString();
			// Falls back to "?" when the translated name is empty, because substring would
			// otherwise throw.
			graphics.drawString(this.font, name.isEmpty() ? "?" : name.substring(0, 1), cx + 3, cy + 3, 0xFFFFFFFF, true);

			// The selected face's white outline takes precedence over the hover outline.
			if (face == this.selectedFace) {
				graphics.renderOutline(cx, cy, FACE, FACE, 0xFFFFFFFF);
			} else if (inside(mouseX, mouseY, cx, cy, FACE, FACE)) {
				graphics.renderOutline(cx, cy, FACE, FACE, 0xFFDDDDDD);
			}
		}

		// Mode rows start 4 pixels below the three rows of face cells.
		final var rowY = top + 3 * FACE + 4;
		drawModeRow(
			graphics,
			box[0] + PAD,
			rowY,
			Component.translatable("gui.avp_human.machine.port.items"),

			ITEM_MODES,
			this.menu.getItemPort(this.selectedFace),
			mouseX,
			mouseY
		);
		if (this.hasTank()) {
			drawModeRow(
				graphics,
				box[0] + PAD,
				rowY + 14,
				Component.translatable("gui.avp_human.machine.port.fluids"),

				this.fluidModes(),

				this.menu.getFluidPort(this.selectedFace),

				mouseX,
				mouseY
			);
		}
	}

	private void drawModeRow(
		final GuiGraphics graphics,
		final int x,
		final int y,
		final Component label,
		final MachinePorts.Mode[] modes,
		final MachinePorts.Mode current,
		final int mouseX,
		final int mouseY
	) {
		graphics.drawString(this.font, label, x, y + 2, TEXT, false);
		final var buttons = modeButtons(x, modes);
		for (var i = 0; i < modes.length; i++) {
			final var bx = buttons[i][0];
			final var bw = buttons[i][1];
			final var selected = modes[i] == current;
			// The 12-pixel hit height matches the one clickModeRow tests.
			final var hot = inside(mouseX, mouseY, bx, y, bw, 12);
			// The selected mode shows its port colour; otherwise the button is lighter under the
			// mouse.
			graphics.fill(bx, y, bx + bw, y + 12, selected ? portColour(modes[i]) : hot ? 0xFFB8B8B8 : 0xFF9A9A9A);
			graphics.renderOutline(bx, y, bw, 12, selected ? 0xFFFFFFFF : SHADOW);
			graphics.drawString(this.font, modeLabel(modes[i]), bx + 3, y + 2, 0xFFFFFFFF, true);
		}
	}

	private void drawPopup(final GuiGraphics graphics, final Field field, final int[] box, final int mouseX, final int mouseY) {
		if (field == Field.PORTS) {
			this.drawPorts(graphics, box, mouseX, mouseY);
			return;
		}
		if (field == Field.FILTER) {
			for (var slot = 0; slot < 4; slot++) {
				final var sx = box[0] + PAD + slot * BUTTON;
				final var sy = box[1] + PAD;
				well(graphics, sx, sy);
				final var item = this.menu.getFilterEntry(slot);
				if (item.isEmpty()) {
					graphics.blit(SLOT_FILTER, sx + 1, sy + 1, 0F, 0F, 16, 16, 16, 16);
				} else {
					graphics.renderItem(item, sx + 1, sy + 1);
				}
				if (inside(mouseX, mouseY, sx, sy, BUTTON, BUTTON)) {
					graphics.fill(sx + 1, sy + 1, sx + BUTTON - 1, sy + BUTTON - 1, 0x80FFFFFF);
				}
			}
			// The hint wraps below the slot row.
			final var hintTop = box[1] + PAD + BUTTON + 2;
			GuiText.drawWrapped(
				graphics,
				this.font,
				Component.translatable("gui.avp_human.machine.filter.hint"),
				box[0] + PAD,
				hintTop,
				72,
				FILTER_HINT_MAX_LINES,
				TEXT,
				false
			);
			return;
		}

		// Rebuilt every frame, so the highlighted row follows the menu's current value.
		final var rows = rows(field);
		for (var i = 0; i < rows.size(); i++) {
			final var row = rows.get(i);
			final var ry = box[1] + PAD + i * ROW;
			final var rx = box[0] + PAD;
			final var width = box[2] - PAD * 2;

			if (row.selected()) {
				// Ends at ROW - 1, leaving a one-pixel line between adjacent highlights.
				graphics.fill(rx - 1, ry, rx + width + 1, ry + ROW - 1, 0xFF9DB3C8);
			} else if (inside(mouseX, mouseY, rx, ry, width, ROW)) {
				graphics.fill(rx - 1, ry, rx + width + 1, ry + ROW - 1, 0xFFB8B8B8);
			}
			if (row.bars() != null) {
				drawBars(graphics, rx, ry + 1, row.bars());
			} else if (!row.icon().isEmpty()) {
				graphics.renderItem(row.icon(), rx, ry + 1);
			}
			// Outputs are independent toggles, so each row shows a tick or a
			// cross for its own state.
			final var text =
				field == Field.OUTPUTS
					? row
						.label()
						.copy()
						.append(
							Component.literal(row.selected() ? "  ✔" : "  ✘").withStyle(row.selected() ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_RED)
						)
					: row.label();
			// Text starts 20 pixels in, after the 16-pixel icon.
			graphics.drawString(this.font, text, rx + 20, ry + 5, TEXT, false);
		}
	}

	/* ── Input ─────────────────────────────────────────────── */

	/** @return {@code true} when the click belongs to this widget */
	public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
		// The popup is tested before the cards, so a popup covering part of the column takes the
		// click.
		final var fields = this.fields();

		if (this.open != null) {
			final var box = popupBox(this.open, this.buttonY(fields.indexOf(this.open)));
			if (inside(mouseX, mouseY, box[0], box[1], box[2], box[3])) {
				this.clickPopup(this.open, box, mouseX, mouseY, button);
				return true;
			}
			// A click on another button switches; anywhere else closes.
			final var other = this.buttonAt(fields, mouseX, mouseY);
			// Clicking the open card's own button closes it, and any click while a popup is open
			// is consumed.
			this.open = other != null && other != this.open ? other : null;
			return true;
		}

		final var field = this.buttonAt(fields, mouseX, mouseY);
		if (field != null) {
			this.open = field;
			click();
			return true;
		}
		return false;
	}

	/**
	 * Returns the card under the mouse, or null when it is over none.
	 */
	private Field buttonAt(final List<Field> fields, final double mouseX, final double mouseY) {
		for (var i = 0; i < fields.size(); i++) {
			if (inside(mouseX, mouseY, this.columnX, this.buttonY(i), BUTTON, BUTTON)) {
				return fields.get(i);
			}
		}
		return null;
	}

	private void clickPopup(final Field field, final int[] box, final double mouseX, final double mouseY, final int button) {
		if (field == Field.PORTS) {
			final var left = box[0] + PAD;
			final var top = box[1] + PAD;
			// A face cell selects; the mode row underneath sends.
			for (final var face : MachinePorts.Face.values()) {
				final var at = cell(face);
				if (inside(mouseX, mouseY, left + at[0] * FACE, top + at[1] * FACE, FACE, FACE)) {
					this.selectedFace = face;
					click();
					return;
				}
			}
			final var rowY = top + 3 * FACE + 4;
			// Both mode rows are tested; they are 14 apart and 12 high, so one click can match at
			// most one.
			clickModeRow(mouseX, mouseY, box[0] + PAD, rowY, ITEM_MODES, false);
			if (this.hasTank()) {
				clickModeRow(mouseX, mouseY, box[0] + PAD, rowY + 14, this.fluidModes(), true);
			}
			return;
		}
		if (field == Field.FILTER) {
			for (var slot = 0; slot < 4; slot++) {
				final var sx = box[0] + PAD + slot * BUTTON;
				if (inside(mouseX, mouseY, sx, box[1] + PAD, BUTTON, BUTTON)) {
					// Right-click sends its own button id per entry, apart from other clicks.
					this.send(button == 1 ? 110 + slot : 100 + slot);
					return;
				}
			}
			return;
		}

		final var rows = rows(field);
		// Example: 30 pixels below the box top gives (30 - 4) / 18 = 1, the second row. The cast
		// truncates toward zero, so the top padding strip maps to row 0; the bottom padding gives
		// an index equal to the row count, which is ignored.
		final var index = (int) ((mouseY - box[1] - PAD) / ROW);
		if (index < 0 || index >= rows.size()) {
			return;
		}
		this.send(rows.get(index).buttonId());
		// Outputs are toggles -> the popup stays open to show the new state.
		if (field != Field.OUTPUTS) {
			this.open = null;
		}
	}

	private void clickModeRow(
		final double mouseX,
		final double mouseY,
		final int x,
		final int y,
		final MachinePorts.Mode[] modes,
		final boolean fluid
	) {
		final var buttons = modeButtons(x, modes);
		for (var i = 0; i < modes.length; i++) {
			if (inside(mouseX, mouseY, buttons[i][0], y, buttons[i][1], 12)) {
				// portButton packs the selected face, the fluid flag and the mode into one button
				// id.
				this.send(ElectricMachineMenu.portButton(this.selectedFace, fluid, modes[i]));
				return;
			}
		}
	}

	/** Most lines the filter hint may wrap to in the filter popup. */
	private static final int FILTER_HINT_MAX_LINES = 3;

	public boolean keyPressed(final int keyCode) {
		// Consumed only while a popup is open, so otherwise ESC reaches the screen.
		if (this.open != null && keyCode == 256) { // ESC
			this.open = null;
			return true;
		}
		return false;
	}

	public boolean isMouseOver(final double mouseX, final double mouseY) {
		final var fields = this.fields();
		if (this.open != null) {
			final var box = popupBox(this.open, this.buttonY(fields.indexOf(this.open)));
			if (inside(mouseX, mouseY, box[0], box[1], box[2], box[3])) {
				return true;
			}
		}
		// The column's hit area is 20 pixels per card and includes the gap below the last card.
		return inside(mouseX, mouseY, this.columnX, this.columnY, BUTTON, fields.size() * (BUTTON + GAP));
	}

	/** Whether a popup is open. */
	public boolean isOpen() {
		return this.open != null;
	}

	/**
	 * Checks the filter popup first, then a port face cell, then a card; card tooltips show only
	 * while no popup is open, so they never cover one.
	 */
	public void renderTooltip(final GuiGraphics graphics, final int mouseX, final int mouseY) {
		final var fields = this.fields();

		if (this.open == Field.FILTER) {
			final var box = popupBox(this.open, this.buttonY(fields.indexOf(this.open)));
			if (inside(mouseX, mouseY, box[0], box[1], box[2], box[3])) {
				GuiText.tooltip(
					graphics,
					this.font,
					List.of(
						Component.translatable("gui.avp_human.machine.filter"),
						Component.translatable("gui.avp_human.machine.filter.desc").withStyle(ChatFormatting.GRAY)
					),
					mouseX,
					mouseY
				);
				return;
			}
		}

		if (this.open == Field.PORTS) {
			final var box = popupBox(this.open, this.buttonY(fields.indexOf(this.open)));
			for (final var face : MachinePorts.Face.values()) {
				final var at = cell(face);
				if (inside(mouseX, mouseY, box[0] + PAD + at[0] * FACE, box[1] + PAD + at[1] * FACE, FACE, FACE)) {
					final var lines = new ArrayList<Component>();
					lines.add(Component.translatable("gui.avp_human.machine.port.face." + face.name().toLowerCase(Locale.ROOT)));
					lines.add(
						Component.translatable("gui.avp_human.machine.port.items")
							.append(": ")
							.append(modeLabel(this.menu.getItemPort(face)))
							.withStyle(ChatFormatting.GRAY)
					);
					if (this.hasTank()) {
						lines.add(
							Component.translatable("gui.avp_human.machine.port.fluids")
								.append(": ")
								.append(modeLabel(this.menu.getFluidPort(face)))
								.withStyle(ChatFormatting.GRAY)
						);
					}
					GuiText.tooltip(graphics, this.font, lines, mouseX, mouseY);
					return;
				}
			}
		}

		final var field = this.buttonAt(fields, mouseX, mouseY);
		if (field != null && this.open == null) {
			GuiText.tooltip(
				graphics,
				this.font,
				List.of(
					Component.translatable("gui.avp_human.machine.side." + field.name().toLowerCase(Locale.ROOT)),
					Component.translatable("gui.avp_human.machine.side.click").withStyle(ChatFormatting.DARK_GRAY)
				),
				mouseX,
				mouseY
			);
		}
	}

	/**
	 * The click sound still plays when there is no game mode to send through.
	 */
	private void send(final int buttonId) {
		final var minecraft = Minecraft.getInstance();
		if (minecraft.gameMode != null) {
			minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, buttonId);
		}
		click();
	}

	private static void click() {
		Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1F));
	}

	/* ── Drawing ───────────────────────────────────────────── */

	/** Raised bevel with an outline; hot buttons get a lighter body. */
	private static void raised(final GuiGraphics graphics, final int x, final int y, final int w, final int h, final boolean hot) {
		// A 1-pixel black outline, then the body, with light top and left edges and shaded bottom
		// and right edges for a raised look.
		graphics.fill(x, y, x + w, y + h, OUTLINE);
		graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, hot ? 0xFFDADADA : BG);
		graphics.fill(x + 1, y + 1, x + w - 1, y + 2, LIGHT);
		graphics.fill(x + 1, y + 1, x + 2, y + h - 1, LIGHT);
		graphics.fill(x + 2, y + h - 2, x + w - 1, y + h - 1, SHADOW);
		graphics.fill(x + w - 2, y + 2, x + w - 1, y + h - 1, SHADOW);
	}

	private static void well(final GuiGraphics graphics, final int x, final int y) {
		graphics.fill(x, y, x + BUTTON, y + BUTTON, LIGHT);
		graphics.fill(x, y, x + BUTTON - 1, y + BUTTON - 1, WELL_DARK);
		graphics.fill(x + 1, y + 1, x + BUTTON - 1, y + BUTTON - 1, WELL_FILL);
	}

	private static boolean inside(final double mouseX, final double mouseY, final int x, final int y, final int w, final int h) {
		// Bounds are half-open, so a w-wide box covers x to x + w - 1 and adjacent boxes never
		// both match.
		return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
	}

	/** The filter slot icon. */
	private static final ResourceLocation SLOT_FILTER = HumanResources.location("textures/gui/container/slot/filter.png");
}
