/*
 * Shows a scrollable list of turrets that the server sent, and lets the player pick one to view
 * through its camera. handleNetwork stores the latest list in a static field that every instance
 * reads, so a reopened screen shows the last list received until a new one arrives. renderBg draws
 * the frame and the hover highlight, and renderLabels draws each row's name, coordinates and
 * camera tag. mouseClicked sends a view request only for rows whose turret has a camera. It uses
 * the same row bounds as the highlight, so the highlight marks exactly the clickable rows.
 */
package com.sytenia.client.screen;

import com.sytenia.Human;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.common.gameplay.menu.terminal.DeskTerminalMenu;
import com.sytenia.common.network.packet.C2SSentryViewPayload;
import com.sytenia.common.network.packet.S2CSentryNetworkPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/** Читаемый интерфейс списка турелей с координатами и активным статусом камеры. */
public class DeskTerminalScreen extends AbstractContainerScreen<DeskTerminalMenu> {
	private static final int BG = 0xFF0B1A12;
	private static final int FRAME = 0xFF2E6B3E;
	private static final int MINT = 0xFF6EF68D;
	private static final int DIM = 0xFF3F8F55;
	private static final int ROW_HOVER = 0xFF143322;
	private static final int LIST_X = 8;
	private static final int LIST_Y = 22;
	private static final int ROW_H = 14;
	private static final int ROWS = 9;
	private static final int COORDS_X = 100;
	private static final int NAME_WIDTH = 88;
	private static final int CAM_WIDTH = 22;

	/**
	 * Starts empty and is replaced as a whole by each payload, never edited in place.
	 */
	private static List<S2CSentryNetworkPayload.Turret> turrets = List.of();
	/**
	 * Index of the first visible turret. It is clamped in render, because a new payload can shrink
	 * the list below the current scroll.
	 */
	private int scroll;

	public DeskTerminalScreen(DeskTerminalMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		this.imageWidth = 236;
		this.imageHeight = 170;
	}

	public static void handleNetwork(S2CSentryNetworkPayload payload) {
		turrets = payload.turrets();
	}

	/**
	 * With 12 turrets and 9 rows the limit is 3, while 5 turrets give 0, so no scrolling.
	 */
	private int maxScroll() {
		return Math.max(0, turrets.size() - ROWS);
	}

	@Override
	protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		int x = this.leftPos, y = this.topPos;
		graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, FRAME);
		graphics.fill(x + 2, y + 2, x + this.imageWidth - 2, y + this.imageHeight - 2, BG);
		graphics.fill(x + 6, y + LIST_Y - 4, x + this.imageWidth - 6, y + LIST_Y - 3, FRAME);

		// Stops at nine rows or at the end of the list, whichever comes first; only camera rows
		// get a highlight.
		for (int row = 0; row < ROWS && scroll + row < turrets.size(); row++) {
			var turret = turrets.get(scroll + row);
			int ry = y + LIST_Y + row * ROW_H;
			if (turret.camera() && mouseX >= x + LIST_X && mouseX < x + this.imageWidth - LIST_X
					&& mouseY >= ry && mouseY < ry + ROW_H) {
				graphics.fill(x + LIST_X - 2, ry, x + this.imageWidth - LIST_X + 2, ry + ROW_H, ROW_HOVER);
			}
		}
	}

	@Override
	protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
		int inner = this.imageWidth - LIST_X * 2;
		graphics.drawString(this.font, GuiText.fit(this.font, this.title, inner), LIST_X, 6, MINT, false);
		if (turrets.isEmpty()) {
			GuiText.drawWrapped(graphics, this.font, Component.translatable("gui.avp_human.terminal.empty"),
					LIST_X, LIST_Y + 2, inner, 9, DIM, false);
		}
		for (int row = 0; row < ROWS && scroll + row < turrets.size(); row++) {
			var turret = turrets.get(scroll + row);
			int ry = LIST_Y + row * ROW_H + 3;
			// The turret position arrives as a packed long and is unpacked into a BlockPos here.
			BlockPos pos = BlockPos.of(turret.pos());
			graphics.drawString(this.font, GuiText.fit(this.font, turret.name(), NAME_WIDTH), LIST_X, ry,
					turret.camera() ? MINT : DIM, false);
			String coordinates = pos.getX() + " " + pos.getY() + " " + pos.getZ();
			// The coordinates may use 236 - 8 - 22 - 4 - 100 = 102 pixels, so they end 4 pixels
			// before the camera tag at x 206.
			graphics.drawString(this.font,
					GuiText.fit(this.font, coordinates, this.imageWidth - LIST_X - CAM_WIDTH - 4 - COORDS_X),
					COORDS_X, ry, DIM, false);
			if (turret.camera()) {
				graphics.drawString(this.font, Component.translatable("gui.avp_human.terminal.camera"),
						this.imageWidth - LIST_X - CAM_WIDTH, ry, MINT, false);
			}
		}
		graphics.drawString(this.font,
				GuiText.fit(this.font, Component.translatable("gui.avp_human.terminal.hint"), this.imageWidth - LIST_X * 2),
				LIST_X, this.imageHeight - 14, DIM, false);
	}

	@Override
	public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		scroll = Math.min(scroll, maxScroll());
		super.render(graphics, mouseX, mouseY, partialTick);
		this.renderTooltip(graphics, mouseX, mouseY);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Non-camera rows and clicks outside the list fall through to the default container
		// handling.
		for (int row = 0; row < ROWS && scroll + row < turrets.size(); row++) {
			var turret = turrets.get(scroll + row);
			int ry = this.topPos + LIST_Y + row * ROW_H;
			if (turret.camera() && mouseX >= this.leftPos + LIST_X && mouseX < this.leftPos + this.imageWidth - LIST_X
					&& mouseY >= ry && mouseY < ry + ROW_H) {
				Human.MOD.networking().sendToServer(new C2SSentryViewPayload(turret.id()));
				return true;
			}
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Any scroll over the screen moves one row per notch: up for positive scrollY, down
		// otherwise. It is clamped to 0..maxScroll and always consumes the event.
		scroll = Math.max(0, Math.min(maxScroll(), scroll + (scrollY > 0 ? -1 : 1)));
		return true;
	}
}
