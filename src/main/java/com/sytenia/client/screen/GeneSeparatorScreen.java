package com.sytenia.client.screen;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneColours;
import com.sytenia.common.gameplay.gene.GeneDefects;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.gene.discovery.ClientGeneDiscoveries;
import com.sytenia.common.gameplay.gene.machine.GeneSeparation;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlockEntity;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorMenu;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Client screen for {@link GeneSeparatorMenu} — a 384×324 console: a header (title, power, status
 * chips) over a sample panel and an output storage panel, a status strip, and a bottom strip with
 * the player inventory beside the run readout and start control.
 *
 * <p>Every fact comes from the menu's synced data and the items in the machine's slots; gene names
 * and donor species stay hidden until discovered.</p>
 */
public class GeneSeparatorScreen extends AbstractContainerScreen<GeneSeparatorMenu> {

	// Palette.
	private static final int TEXT = 0xFF6EF58C;            // one bright primary ink for labels and fine lines
	private static final int DIM = 0xFF33974E;             // faded border lines / quiet text
	private static final int BACKGROUND = 0xFF051008;      // green-black background
	/** The warning colour. */
	private static final int WARN = 0xFFF5B841;
	/** The panel interior. */
	private static final int PANEL = 0xFF09190F;

	/** Inset-bay slot interior, shared by every slot well. */
	private static final int SLOT = 0xFF0E2816;
	private static final int SW = 384;
	private static final int SH = 324;
	private static final int SX = 190;                  // output panel left edge
	private static final int SWID = 188;                // output panel width
	private static final int BY = 222;                  // bottom strip top edge

	/** Left edge of the run panel in the bottom strip. */
	private static final int RX = 180;
	private static final int RWID = 198;
	// Pixel art — one char per pixel, '.' skips, 'g' is bright ink, anything else dim. The
	// centrifuge is a ring with a hub; the syringe a diagonal barrel and needle.
	private static final String[] ICON = {
		"....mmmmmmmm....",
		"..mm........mm..",
		".m....gggg....m.",
		".m...g....g...m.",
		".m...g.gg.g...m.",
		".m...g....g...m.",
		".m....gggg....m.",
		"..mm........mm..",
		"....mmmmmmmm...."
	};
	private static final String[] SYRINGE = {
		"..........mm",
		"........mmgm",
		".......mggm.",
		"......mggm..",
		".....mggm...",
		"....mggm....",
		"...mggm.....",
		"..mmgm......",
		".mm.m.......",
		"m..........."
	};

	public GeneSeparatorScreen(GeneSeparatorMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		// Set before init so the base class centres the frame using this size.
		imageWidth = SW;
		imageHeight = SH;
	}

	@Override
	protected void init() {
		super.init();
		// Keeps the frame's top-left corner on screen when the window is smaller than 384×324.
		// Otherwise the centred position would go negative.
		this.topPos = Math.max(0, this.topPos);
		this.leftPos = Math.max(0, this.leftPos);
	}

	@Override
	public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		// Drawn after super.render so the hovered item's tooltip sits on top of the console.
		this.renderTooltip(graphics, mouseX, mouseY);
	}

	/** The machine's own slots (below index 37) are drawn by the screen; only the rest render
	 *  as vanilla slots. */
	@Override
	protected void renderSlot(@NotNull GuiGraphics graphics, @NotNull Slot slot) {
		// Menu indices 0–36 are the sample (1), tube bay (9) and output bay (27), which the screen
		// paints itself. Only indices 37 and up, the player inventory, go through vanilla slot
		// rendering.
		if (slot.index >= 37) {
			super.renderSlot(graphics, slot);
		}
	}

	/** Labels are drawn in {@link #renderBg}. */
	@Override
	protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
	}

	/** True while a run is in progress. */
	private boolean running() {
		return this.menu.data(2) != 0;
	}

	/** True while power is supplied. */
	private boolean supplied() {
		return this.menu.data(3) != 0;
	}

	/**
	 * The header treats any value of 0 or more as a blocker. drawStatus matches only the TUBES,
	 * OUTPUT_FULL and NO_POWER ordinals and shows READY for anything else.
	 */
	private int blocker() {
		return this.menu.data(7);
	}

	private SyringeContents contents() {
		ItemStack stack = this.menu.items().getItem(0);
		// Any stack the block entity would not accept as a sample reads as having no contents.
		// drawSample then shows it as an empty syringe.
		if (!GeneSeparatorBlockEntity.acceptsSample(stack)) {
			return null;
		}
		return stack.get(HumanDataComponents.SYRINGE_CONTENTS.get());
	}

	private int genes() {
		ItemStack stack = this.menu.items().getItem(0);
		// A sample with no contents counts as zero genes. This keeps every "no sample" path in the
		// header, status and run panel consistent.
		return contents() == null ? 0 : GeneSeparation.tubesNeeded(stack);
	}

	/** Empty tubes across the tube bay, counted from the synced inventory. */
	private int emptyTubes() {
		int count = 0;
		for (int i = 0; i < 9; i++) {
			ItemStack stack = this.menu.items().getItem(1 + i);
			if (GeneSeparatorBlockEntity.isEmptyTube(stack)) {
				// Counts items, not slots, so two stacks of 64 give 128.
				count += stack.getCount();
			}
		}
		return count;
	}

	/** Occupied slots across the output bay. */
	private int stored() {
		int count = 0;
		for (int i = 0; i < 27; i++) {
			if (!this.menu.items().getItem(10 + i).isEmpty()) {
				// Counts occupied slots, not items, to match the "OF 27" readout.
				count++;
			}
		}
		return count;
	}

	/** The timer as a 0–100 percentage. */
	private int spinPercent() {
		int total = this.menu.data(1);
		// The total > 0 guard avoids dividing by zero. The integer result is capped at 100; for
		// example, 60 of 200 ticks gives 30.
		return this.running() && total > 0 ? Math.min(100, this.menu.data(0) * 100 / total) : 0;
	}

	// ── BACKGROUND ─────────────────────────────────────────────────────────

	/** The whole screen draws relative to the frame corner. */
	@Override
	protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.pose().pushPose();
		// Everything after this draws in frame-relative coordinates. mouseClicked subtracts the
		// same offsets so hit rects line up with the drawn boxes.
		graphics.pose().translate(this.leftPos, this.topPos, 0);
		graphics.fill(0, 0, 384, 324, BACKGROUND);

		drawHeader(graphics);
		drawSample(graphics);
		drawOutput(graphics);
		drawStatus(graphics);
		drawBottom(graphics);

		graphics.pose().popPose();
	}

	// ── HEADER ─────────────────────────────────────────────────────────────

	private void drawHeader(GuiGraphics graphics) {
		box(graphics, 6, 6, 372, 32, TEXT, PANEL);
		box(graphics, 9, 9, 26, 26, TEXT, SLOT);
		// Centres the 16×9 icon in the 26×26 well at (14, 17).
		art(graphics, ICON, 9 + (26 - ICON[0].length()) / 2, 9 + (26 - ICON.length) / 2);
		text(graphics, 40, 11, "GENE SEPARATOR // CENTRIFUGE", TEXT);

		// Power readout, right-aligned.
		String batteryStatus = !this.supplied() ? "NO POWER" : this.running() ? "POWER OK · 40 FE/T" : "POWER OK";
		textRight(graphics, 374, 11, batteryStatus, DIM);

		String main;
		int colour;
		if (this.running()) {
			main = "SPINNING";
			colour = WARN;
		} else if (this.genes() == 0) {
			main = "IDLE";
			colour = TEXT;
		} else if (this.blocker() >= 0) {
			main = "WAITING";
			colour = WARN;
		} else {
			main = "READY";
			colour = TEXT;
		}
		int genes = this.genes();
		String network = this.menu.data(4) == 0 ? "NETWORK OFF" : this.menu.data(6) != 0
			? "NETWORK FULL" : "NETWORK ON";
		String[] chips = {main, genes == 1 ? "1 GENE" : genes + " GENES", network};
		int x = 40;
		for (int i = 0; i < chips.length; i++) {
			// Each chip is its text width plus 5, and chips are spaced 3 pixels apart, so they
			// flow left to right from x = 40.
			int w = this.font.width(chips[i]) + 5;
			if (i == 0) {
				box(graphics, x, 22, w, 11, colour, colour);
				text(graphics, x + 3, 24, chips[i], BACKGROUND);
			} else {
				box(graphics, x, 22, w, 11, DIM, 0);
				text(graphics, x + 3, 24, chips[i], TEXT);
			}
			x += w + 3;
		}
	}

	// ── SAMPLE ─────────────────────────────────────────────────────────────

	private void drawSample(GuiGraphics graphics) {
		box(graphics, 6, 42, 180, 148, TEXT, PANEL);
		text(graphics, 10, 46, "SAMPLE", DIM);

		// Filled-syringe slot with a rendered syringe when present, then the readouts.
		box(graphics, 10, 56, 22, 22, TEXT, SLOT);
		ItemStack stack = this.menu.items().getItem(0);
		SyringeContents c = contents();
		int genes = this.genes();
		if (!stack.isEmpty()) {
			art(graphics, SYRINGE, 15, 62);
		}
		if (c != null) {
			fit(graphics, 36, 58, 145, "SYRINGE · " + donorName(SyringeItem.donorOf(stack)), TEXT, false);
			text(graphics, 36, 68, "1 DOSE · " + (genes == 1 ? "1 GENE" : genes + " GENES"), DIM);
		} else if (!stack.isEmpty()) {
			text(graphics, 36, 58, "EMPTY SYRINGE", TEXT);
			text(graphics, 36, 68, "NOTHING TO SEPARATE", DIM);
		} else {
			text(graphics, 36, 58, "NO SAMPLE", DIM);
			text(graphics, 36, 68, "PUT A FILLED SYRINGE IN", DIM);
		}

		// Empty-tube bay — nine slots. The count turns amber when there are too few tubes for
		// the sample.
		int tubes = this.emptyTubes();
		text(graphics, 10, 82, "EMPTY TUBES", TEXT);
		// Amber only when a sample needs genes and the bay holds fewer empty tubes than that.
		boolean short_ = genes > 0 && tubes < genes;
		textRight(graphics, 181, 82, genes > 0 ? tubes + " · NEEDS " + genes : String.valueOf(tubes), short_ ? WARN : TEXT);
		for (int c2 = 0; c2 < 9; c2++) {
			box(graphics, 10 + c2 * 18, 92, 18, 18, DIM, SLOT);
			ItemStack tube = this.menu.items().getItem(1 + c2);
			if (!tube.isEmpty()) {
				tube(graphics, 16 + c2 * 18, 96, TEXT, false);
				// Stack count in the slot's bottom-right corner.
				String count = String.valueOf(tube.getCount());
				textRight(graphics, 26 + c2 * 18, 103, count, TEXT);
			}
		}

		// Spin progress and the number of tubes this run will produce.
		boolean spinning = this.running();
		text(graphics, 10, 114, "SPIN", DIM);
		textRight(graphics, 181, 114, spinning ? this.spinPercent() + "%" : "-", TEXT);
		box(graphics, 10, 124, 172, 7, DIM, BACKGROUND);
		// 170 is the inside of the 172-wide bar after its 1-pixel border. At 30% the fill is 170 *
		// 30 / 100 = 51 pixels.
		int fill = 170 * this.spinPercent() / 100;
		if (fill > 0) {
			graphics.fill(11, 125, 11 + fill, 130, spinning ? WARN : TEXT);
		}
		graphics.fill(10, 134, 182, 135, DIM);
		text(graphics, 10, 137, "TUBES THIS RUN", DIM);
		textRight(graphics, 181, 137, String.valueOf(genes), TEXT);

		// The genes being pulled. Gene discovery gates the name and value; lists past three rows
		// fold into a count line.
		if (c != null) {
			// Tubes whose contents can't be read are dropped, so this list can be shorter than the
			// gene count.
			List<GeneTubeItem.Contents> tubeList = GeneSeparation.tubesFor(stack).stream()
				.map(GeneTubeItem::read).filter(Objects::nonNull).toList();
			// Up to three tubes are all listed. Longer lists show two rows, and the third row
			// becomes the "+ N MORE" line, so five tubes give two rows and "+ 3 MORE".
			int shown = tubeList.size() <= 3 ? tubeList.size() : 2;
			int y = 148;
			for (int i = 0; i < shown; i++) {
				GeneTubeItem.Contents contents = tubeList.get(i);
				// ORing in 0xFF000000 forces an opaque alpha byte, so a colour given as RGB alone
				// still shows.
				tube(graphics, 10, y - 1, GeneColours.of(contents.gene()) | 0xFF000000, false);
				boolean known = ClientGeneDiscoveries.knowsGene(contents.gene());
				String name = known ? geneName(contents.gene()) : "???";
				String val = known ? value(contents.gene(), contents.operation(), contents.value()) : "";
				// The gene name is fitted to the room left of the value; the value holds its right edge.
				int valW = this.font.width(val);
				// The name gets whatever width the value leaves, plus a 6-pixel gap when there is
				// a value. A 30-pixel value leaves 126 pixels for the name.
				fit(graphics, 20, y, 162 - valW - (valW > 0 ? 6 : 0), name, known ? TEXT : DIM, false);
				if (valW > 0) {
					textRight(graphics, 181, y, val, TEXT);
				}
				y += 10;
			}
			if (tubeList.size() > 3) {
				text(graphics, 20, y, "+ " + (tubeList.size() - 2) + " MORE", DIM);
			}
		}
	}

	// ── OUTPUT ─────────────────────────────────────────────────────────────

	private void drawOutput(GuiGraphics graphics) {
		box(graphics, 190, 42, 188, 148, TEXT, PANEL);
		text(graphics, 194, 46, "OUTPUT STORAGE", DIM);
		textRight(graphics, 373, 46, this.stored() + " OF 27", TEXT);

		// The nine-by-three output bay; each filled slot shows a tube in its gene's colour.
		for (int i = 0; i < 27; i++) {
			// Nine columns by three rows; for example, i = 10 lands at column 1, row 1, which is
			// (212, 74).
			int x = 194 + (i % 9) * 18;
			int y = 56 + (i / 9) * 18;
			box(graphics, x, y, 18, 18, DIM, SLOT);
			ItemStack held = this.menu.items().getItem(10 + i);
			if (!held.isEmpty()) {
				tube(graphics, x + 6, y + 4, GeneTubeItem.colour(held) | 0xFF000000, false);
			}
		}

		// Output-to-network toggle and what it means in each state.
		boolean network = this.menu.data(4) != 0;
		box(graphics, 194, 116, 180, 14, network ? TEXT : DIM, BACKGROUND);
		text(graphics, 198, 119, "OUTPUT TO NETWORK", TEXT);
		textRight(graphics, 369, 119, network ? "ON" : "OFF", network ? TEXT : DIM);
		if (network && this.menu.data(6) != 0) {
			text(graphics, 194, 136, "NETWORK FULL · HOLDING TUBES", WARN);
			text(graphics, 194, 148, "TAKE TUBES OUT OR FREE SPACE", DIM);
		} else if (network) {
			text(graphics, 194, 136, "SENDS FINISHED TUBES TO", DIM);
			text(graphics, 194, 148, "GENE STORAGE ON THIS GRID", DIM);
		} else {
			text(graphics, 194, 136, "FINISHED TUBES STAY HERE", DIM);
			text(graphics, 194, 148, "TAKE THEM OUT BY HAND", DIM);
		}

		graphics.fill(194, 160, 374, 161, DIM);
		text(graphics, 194, 164, "TUBE BAY HOLDS 9 STACKS (576)", DIM);
		text(graphics, 194, 174, "ITEM PORT REFILLS IT FROM PIPES", DIM);
	}

	// ── STATUS ─────────────────────────────────────────────────────────────

	/** The two-line machine-state guidance spanning both columns. */
	private void drawStatus(GuiGraphics graphics) {
		int genes = this.genes();
		boolean short_ = false;
		boolean auto = this.menu.data(5) != 0;
		String line1;
		String line2;
		if (this.running()) {
			// Converts ticks to seconds and truncates, so 180 ticks give 9 seconds and 199 also
			// give 9.
			int seconds = this.menu.data(1) / 20;
			line1 = "SEPARATING " + genes + (genes == 1 ? " GENE INTO 1 TUBE" : " GENES INTO " + genes + " TUBES")
				+ " · " + seconds + " SECONDS";
			line2 = "THE SYRINGE COMES BACK EMPTY. SEPARATING COSTS NO INTEGRITY.";
		} else if (genes == 0) {
			line1 = "INSERT A FILLED SYRINGE";
			line2 = "ONE EMPTY TUBE PER GENE. THE SYRINGE COMES BACK EMPTY.";
		} else {
			int blocker = this.blocker();
			if (blocker == GeneSeparatorBlockEntity.Blocker.TUBES.ordinal()) {
				int have = this.emptyTubes();
				line1 = "NEEDS " + genes + " EMPTY TUBES · HAS " + have;
				line2 = "ADD " + (genes - have) + " MORE " + (genes - have == 1 ? "TUBE" : "TUBES")
					+ (auto ? ". IT STARTS BY ITSELF WHEN READY." : ", THEN PRESS START.");
				short_ = true;
			} else if (blocker == GeneSeparatorBlockEntity.Blocker.OUTPUT_FULL.ordinal()) {
				line1 = "OUTPUT FULL · NEEDS " + genes + " FREE SLOTS";
				line2 = "TAKE TUBES OUT OR TURN ON OUTPUT TO NETWORK.";
				short_ = true;
			} else if (blocker == GeneSeparatorBlockEntity.Blocker.NO_POWER.ordinal()) {
				line1 = "NO POWER";
				line2 = "CONNECT POWER UNDER THE MACHINE.";
				short_ = true;
			} else {
				line1 = "READY · " + genes + (genes == 1 ? " GENE INTO 1 TUBE" : " GENES INTO " + genes + " TUBES");
				line2 = auto ? "STARTING..." : "PRESS START TO SEPARATE.";
			}
		}
		int stripCol = short_ ? WARN : DIM;
		box(graphics, 6, 194, 372, 24, stripCol, PANEL);
		text(graphics, 10, 198, line1, short_ ? WARN : TEXT);
		text(graphics, 10, 208, line2, DIM);
	}

	// ── BOTTOM STRIP ────────────────────────────────────────────────────────

	private void drawBottom(GuiGraphics graphics) {
		// The bottom strip: player inventory wells (left) | run readout + button (right).
		box(graphics, 6, 222, 170, 84, TEXT, PANEL);
		for (int i = 0; i < 27; i++) {
			int cx = 10 + (i % 9) * 18;
			int cy = 226 + (i / 9) * 18;
			box(graphics, cx, cy, 18, 18, DIM, SLOT);
		}
		for (int i = 0; i < 9; i++) {
			box(graphics, 10 + i * 18, 284, 18, 18, DIM, SLOT);
		}

		box(graphics, 180, 222, 198, 84, TEXT, PANEL);
		text(graphics, 184, 226, "RUN", DIM);

		// TIME is base 8s + 1s per gene.
		int genes = this.genes();
		boolean spinning = this.running();
		// Rounds the remaining ticks up to whole seconds, so a partial second still shows as one.
		// For example, 21 ticks left gives 2 S, 20 gives 1 S and 0 gives 0 S.
		int left = spinning ? (this.menu.data(1) - this.menu.data(0) + 19) / 20 : 0;
		boolean auto = this.menu.data(5) != 0;
		// Java adds left to right here, so the number is summed before the string is joined. Three
		// genes give "11 S", not "83 S".
		this.kv(graphics, 236, "TIME", genes == 0 ? "-" : 8 + genes + " S", TEXT);
		this.kv(graphics, 246, "POWER", "40 FE/T", TEXT);
		this.kv(graphics, 256, "TIME LEFT", spinning ? left + " S" : "-", spinning ? WARN : DIM);
		// Clicking this row toggles auto-start.
		this.kv(graphics, 266, "AUTO START", auto ? "ON" : "OFF", auto ? TEXT : DIM);

		// Start/stop button.
		box(graphics, 184, 288, 190, 14, TEXT, BACKGROUND);
		{
			String label = spinning ? "STOP" : "START";
			// Centres the label in the 190-wide button.
			text(graphics, 184 + (190 - this.font.width(label)) / 2, 291, label, TEXT);
		}

		// Hint line.
		int footY = 310;
		text(graphics, 6, footY, "SHIFT-CLICK TUBES TO FILL", DIM);
		textRight(graphics, 377, footY, "ITEM PORT TAKES EMPTY TUBES", DIM);
	}

	// ── CLICKING ────────────────────────────────────────────────────────────

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Flooring before the cast makes a point just left of or above the frame, such as -0.5,
		// map to -1 rather than 0. That keeps it out of any rect that starts at 0.
		int x = (int) Math.floor(mouseX - this.leftPos);
		int y = (int) Math.floor(mouseY - this.topPos);
		if (button == 0) {
			// These hit rects repeat the drawn rects for the network toggle, the AUTO START row
			// and the start button. Buttons 0, 1 and 2 are sent to the menu. Other buttons and
			// misses fall through, so slot clicks still work.
			if (inside(x, y, 194, 116, 180, 14)) {
				return this.press(0);
			}
			if (inside(x, y, 184, 266, 190, 10)) {
				return this.press(1);
			}
			if (inside(x, y, 184, 288, 190, 14)) {
				return this.press(2);
			}
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	private boolean press(int id) {
		// The click is still consumed when it can't be sent, so it never falls through to slot
		// handling.
		if (this.minecraft == null || this.minecraft.gameMode == null) {
			return true;
		}
		this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
		if (this.minecraft.player != null) {
			this.minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25f, 1.0f);
		}
		return true;
	}

	/** Point-in-rect over frame-relative coordinates. */
	private static boolean inside(int x, int y, int bx, int by, int w, int h) {
		// Right and bottom edges are exclusive, matching a box of width w and height h.
		return x >= bx && x < bx + w && y >= by && y < by + h;
	}

	// ── FORMATTING ─────────────────────────────────────────────────────────

	/** Display name of the donor species, hidden until the species is discovered. */
	private static String donorName(String donor) {
		if (donor == null) {
			return "UNKNOWN";
		}
		// The spliced donor is named without any discovery check.
		if ("avp_human:spliced".equals(donor)) {
			return "SPLICED";
		}
		ResourceLocation id = ResourceLocation.tryParse(donor);
		// A malformed id or an undiscovered species both show as "???".
		if (id == null || !ClientGeneDiscoveries.knowsSpecies(id)) {
			return "???";
		}
		// An id with no entity type falls back to its path, upper-cased.
		return EntityType.byString(donor)
			.map(type -> type.getDescription().getString())
			.orElse(id.getPath())
			.toUpperCase(Locale.ROOT);
	}

	/** Caps the lang name, degrading to the readable id for unknown genes. */
	private static String geneName(ResourceLocation id) {
		Gene gene = GeneRegistry.getValueOrNull(id);
		if (gene == null) {
			return id.getPath().replace('_', ' ').toUpperCase(Locale.ROOT);
		}
		String name = Component.translatable(gene.getTranslationKey()).getString();
		// getString returns the key itself when there is no translation. Then the id path is shown
		// with underscores turned into spaces.
		if (name.equals(gene.getTranslationKey())) {
			name = id.getPath().replace('_', ' ');
		}
		return name.toUpperCase(Locale.ROOT);
	}

	/** The value readout for a gene tube, by gene kind and operation. */
	private static String value(ResourceLocation id, GeneOperationType operation, double value) {
		Gene gene = GeneRegistry.getValueOrNull(id);
		// Mutation is checked before defect, and defect before loot, so a gene matching several
		// kinds shows only the first.
		if (gene != null && AdvancedGenes.definition(gene) != null) {
			return "MUTATION";
		}
		if (gene != null && GeneDefects.all().contains(gene)) {
			return "DEFECT";
		}
		if (gene != null && Genes.category(gene) == Genes.Category.LOOT) {
			// Rounds to a whole percent, so 0.125 shows as "+13% DROP".
			return "+" + Math.round(value * 100.0) + "% DROP";
		}
		if (operation == GeneOperationType.MULTIPLICATIVE) {
			// Locale.ROOT keeps '.' as the decimal mark. 0.05 shows as "+5.0%", and the additive
			// form below shows -1.5 as "-1.50".
			return String.format(Locale.ROOT, "%+.1f%%", value * 100.0);
		}
		return String.format(Locale.ROOT, "%+.2f", value);
	}

	// ── DRAWING HELPERS ─────────────────────────────────────────────────────

	/** Label/value row in the run panel, the label dim. */
	private void kv(GuiGraphics graphics, int y, String key, String value, int colour) {
		text(graphics, 184, y, key, DIM);
		textRight(graphics, 373, y, value, colour);
	}

	/** A small tube icon: dim cap, outline, and a fill in the given colour. */
	private void tube(GuiGraphics graphics, int x, int y, int colour, boolean dim) {
		graphics.fill(x + 2, y, x + 4, y + 2, DIM);
		graphics.renderOutline(x + 1, y + 2, 4, 8, dim ? DIM : TEXT);
		graphics.fill(x + 2, y + 5, x + 4, y + 9, colour);
	}

	/** Pixel art pad — 'g' is bright ink, anything else faint. */
	private void art(GuiGraphics graphics, String[] art, int x, int y) {
		for (int py = 0; py < art.length; py++) {
			for (int px = 0; px < art[py].length(); px++) {
				char ch = art[py].charAt(px);
				// '.' leaves the pixel untouched, so the well behind shows through.
				if (ch != '.') {
					graphics.fill(x + px, y + py, x + px + 1, y + py + 1, ch == 'g' ? TEXT : DIM);
				}
			}
		}
	}

	/** Text fitted to a width, drawn through TerminalText at the frame corner. */
	private void fit(GuiGraphics graphics, int x, int y, int width, String text, int colour, boolean right) {
		TerminalText.draw(graphics, this.font, this.leftPos, this.topPos, x, y, width, text, colour, right);
	}

	private void box(GuiGraphics graphics, int x, int y, int w, int h, int border, int fill) {
		// A fill of 0 means outline only, as the inactive chips use. A fully transparent black
		// fill can't be drawn through this helper.
		if (fill != 0) {
			graphics.fill(x, y, x + w, y + h, fill);
		}
		graphics.renderOutline(x, y, w, h, border);
	}

	private void text(GuiGraphics graphics, int x, int y, String text, int colour) {
		graphics.drawString(this.font, text, x, y, colour, false);
	}

	/** Text right-aligned to {@code rightX} (the nudge keeps the last pixel inside the box). */
	private void textRight(GuiGraphics graphics, int rightX, int y, String text, int colour) {
		// For example, with rightX 181 and a 20-pixel string, drawing starts at 162.
		graphics.drawString(this.font, text, rightX - this.font.width(text) + 1, y, colour, false);
	}
}
