package com.sytenia.client.screen.sentry;

import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetFilter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * The scrolling list of named mob types on the sentry's targeting page: one row per mob type,
 * ticked when the filter names it; a click on a row ticks or unticks it, the search box narrows
 * the rows to the types whose name or id holds the text.
 */
public class SentryEntityList {

    private static final int ROW_HEIGHT = 12;
    private static final int BG = 0xFF0B1A12;
    private static final int TEXT = 0xFF6EF68D;
    private static final int DIM = 0xFF2E6B3E;
    private static final int HOVER = 0xFF173A25;

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final List<EntityType<?>> all = new ArrayList<>();
    private List<EntityType<?>> shown;
    private int firstRow;

    public SentryEntityList(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Mobs only: the misc category holds items, projectiles and other non-mob entities.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (type.getCategory() != MobCategory.MISC) all.add(type);
        }
        all.sort(Comparator.comparing(type -> type.getDescription().getString()));
        shown = all;
    }

    public boolean isOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void applySearch(String text) {
        String search = text.trim().toLowerCase(Locale.ROOT);
        shown = search.isEmpty() ? all : all.stream()
            .filter(type -> type.getDescription().getString().toLowerCase(Locale.ROOT).contains(search)
                || EntityType.getKey(type).toString().contains(search))
            .toList();
        firstRow = 0;
    }

    /** Ticks or unticks the clicked row's type in the filter; false when no row is under the pointer. */
    public boolean mouseClicked(double mouseX, double mouseY, SentryTargetFilter filter) {
        int row = firstRow + (int) ((mouseY - y) / ROW_HEIGHT);
        if (!isOver(mouseX, mouseY) || row < 0 || row >= shown.size()) return false;
        ResourceLocation id = EntityType.getKey(shown.get(row));
        filter.setEntity(id, !filter.hasEntity(id));
        return true;
    }

    /** Scrolls by whole rows, up for a positive amount, within the list. */
    public void scroll(double amount) {
        firstRow = Mth.clamp(firstRow - (int) Math.signum(amount), 0, Math.max(0, shown.size() - visibleRows()));
    }

    public void render(GuiGraphics graphics, Font font, int mouseX, int mouseY, SentryTargetFilter filter) {
        graphics.fill(x, y, x + width, y + height, BG);
        graphics.enableScissor(x, y, x + width, y + height);
        for (int index = 0; index < visibleRows() && firstRow + index < shown.size(); index++) {
            EntityType<?> type = shown.get(firstRow + index);
            int rowY = y + index * ROW_HEIGHT;
            boolean ticked = filter.hasEntity(EntityType.getKey(type));
            if (mouseY >= rowY && mouseY < rowY + ROW_HEIGHT && isOver(mouseX, mouseY)) {
                graphics.fill(x, rowY, x + width, rowY + ROW_HEIGHT, HOVER);
            }
            graphics.drawString(font, (ticked ? "[x] " : "[ ] ") + type.getDescription().getString(),
                x + 2, rowY + 2, ticked ? TEXT : DIM, false);
        }
        graphics.disableScissor();
    }

    private int visibleRows() {
        return height / ROW_HEIGHT;
    }
}
