package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.client.screen.widget.GuiText;
import com.sytenia.common.gameplay.gene.geneticist.GeneCleanser;
import com.sytenia.common.gameplay.gene.geneticist.GeneticistStationMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * The Geneticist Station panel: a syringe slot, a cleanser slot and an output,
 * with a live readout of what each shot would do — cleanse, inject and the net.
 */
public class GeneticistStationScreen extends AbstractContainerScreen<GeneticistStationMenu> {

    /**
     * Slot placeholders are cut from this texture at u 176 and u 192, just right of the 176px-wide
     * panel.
     */
    private static final ResourceLocation TEXTURE = HumanResources.location("textures/gui/container/geneticist_station.png");

    /** Vertical displacement of the panel from its default 166px height. */
    private static final int TOP = 11;

    /** Status text colours. */
    private static final int BRIGHT = 0xFF6EF68D; // mint: cleansed
    private static final int AMBER = 0xFFF0BE3C;  // a running machine
    private static final int DIM = 0xFF23573A;    // idle, printed dark
    private static final int TITLE = 0xFF404040;  // dark title

    public GeneticistStationScreen(GeneticistStationMenu menu, net.minecraft.world.entity.player.Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        // 166 + TOP = 177, the same 11px that every slot and bar position below adds as TOP.
        this.imageHeight = 177;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // Hide the inventory label.
        this.inventoryLabelY = 99999;
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);

        // Draw a placeholder in each slot only while it is empty.
        if (this.menu.slots.get(0).getItem().isEmpty()) {
            // Slot 0 and the output slot use the same placeholder sprite, at u 176.
            graphics.blit(TEXTURE, this.leftPos + 26, this.topPos + 25 + TOP, 176, 0, 16, 16);
        }
        if (this.menu.slots.get(1).getItem().isEmpty()) {
            graphics.blit(TEXTURE, this.leftPos + 26, this.topPos + 51 + TOP, 192, 0, 16, 16);
        }
        if (this.menu.slots.get(2).getItem().isEmpty()) {
            graphics.blit(TEXTURE, this.leftPos + 134, this.topPos + 38 + TOP, 176, 0, 16, 16);
        }

        // The progress bar fills as the run goes on; a finished shot fills it
        // mint and lights the rule above it. Every fifth column is left out so
        // the bar reads as segments.
        boolean done = isDone();
        // Progress is read as a percentage from 0 to 100, so 50 lights 36 of the 72 columns.
        float fill = done ? 1.0F : this.menu.progress() / 100.0F;
        if (done) {
            graphics.fill(this.leftPos + 46, this.topPos + 46 + TOP, this.leftPos + 126, this.topPos + 47 + TOP, BRIGHT);
        }
        int width = 72;
        // Truncates toward zero, so progress 37 gives 26.64 and lights 26 columns.
        int lit = (int) (width * fill);
        int fillColour = done ? BRIGHT : AMBER;
        for (int i = 0; i < lit; i++) {
            if ((i + 1) % 5 == 0) continue; // a one-px gap, so it reads as segments
            int x = this.leftPos + 52 + i;
            graphics.fill(x, this.topPos + 53 + TOP, x + 1, this.topPos + 57 + TOP, fillColour);
        }
    }

    /** True while the menu reports a just-finished shot that is still in the output. */
    private boolean isDone() {
        // Both checks are needed: once the output is taken, the panel falls back to the status
        // readout even if the menu still reports a finish.
        return this.menu.justFinished() && !this.menu.result().isEmpty();
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, TITLE, false);

        // Up to three lines describing the shot, then one status line beneath.
        GeneticistStationMenu.Status status = this.menu.status();
        List<Line> lines = new ArrayList<>();
        // Every branch below assigns the footer, and the default case keeps that true for any
        // status.
        Line footer;

        // A finished shot outranks the status and describes the output stack, not the syringe
        // slot.
        if (isDone()) {
            // A finished shot: describe it and say it is done.
            ItemStack shot = this.menu.result();
            addShotLines(lines, shot);
            footer = new Line(Component.translatable("gui.avp_human.geneticist_station.done"), BRIGHT);
        } else {
            switch (status) {
                case NEEDS_SYRINGE ->
                        footer = new Line(Component.translatable("gui.avp_human.geneticist_station.add_syringe"), AMBER);
                case NEEDS_CLEANSER -> {
                    addShotLines(lines, this.menu.syringe());
                    footer = new Line(Component.translatable("gui.avp_human.geneticist_station.add_cleanser"), AMBER);
                }
                case ALREADY_CLEANSED -> {
                    // The syringe is already cleansed, and a cleanse works only once.
                    lines.add(new Line(Component.translatable("gui.avp_human.geneticist_station.already"), AMBER));
                    lines.add(new Line(Component.translatable("gui.avp_human.geneticist_station.cleansed"), AMBER));
                    lines.add(new Line(Component.translatable("gui.avp_human.geneticist_station.one_only"), DIM));
                    footer = new Line(Component.translatable("gui.avp_human.geneticist_station.used_once"), AMBER);
                }
                case OUTPUT_FULL -> footer = new Line(Component.translatable("gui.avp_human.geneticist_station.output_full"), AMBER);
                case READY -> { // mid-run
                    addShotLines(lines, this.menu.syringe());
                    // Rounds the remaining progress up to steps of 20. Progress 0 gives 119 / 20 =
                    // 5, progress 81 gives 1, and progress 100 gives 0, which is clamped to 1.
                    int remaining = Math.max(1, (100 - this.menu.progress() + 19) / 20);
                    footer = new Line(Component.translatable("gui.avp_human.geneticist_station.left", remaining), AMBER);
                }
                // Any status not listed above shows the idle line.
                default -> footer = new Line(Component.translatable("gui.avp_human.geneticist_station.empty"), DIM);
            }
        }

        int y = 25;
        // addShotLines gives exactly three lines, drawn at y 25, 33 and 41. The cap keeps them
        // clear of the footer at y 74.
        for (int i = 0; i < lines.size() && i < 3; i++) {
            graphics.drawString(this.font, lines.get(i).text(), 53, y, lines.get(i).colour(), false);
            y += 8;
        }
        graphics.drawString(this.font, footer.text(), 50, 74, footer.colour(), false);
    }

    /** Adds the three lines describing one shot: its cleanse, its injection cost and the net. */
    private static void addShotLines(List<Line> lines, ItemStack syringe) {
        double cost = GeneCleanser.injectionCost(syringe);
        // A syringe not yet cleansed previews a fixed bonus of 0.35, shown as +35%.
        double bonus = GeneCleanser.isCleansed(syringe) ? GeneCleanser.bonusOf(syringe) : 0.35;
        // With a cost of -0.50 and a bonus of 0.35, the net reads -15%.
        double net = cost + bonus;
        if (GeneCleanser.isPureShot(syringe)) {
            lines.add(new Line(Component.translatable("gui.avp_human.geneticist_station.pure_shot"), BRIGHT));
        } else {
            lines.add(new Line(Component.translatable("gui.avp_human.geneticist_station.cleanse", percent(bonus)), BRIGHT));
        }
        lines.add(new Line(Component.translatable("gui.avp_human.geneticist_station.inject", percent(cost)), AMBER));
        lines.add(new Line(Component.translatable("gui.avp_human.geneticist_station.net", percent(net)), BRIGHT));
    }

    private static String percent(double value) {
        // Rounds to a whole percent. Zero prints "+0%", and negative values carry their own minus
        // sign.
        long v = Math.round(value * 100.0);
        return (v >= 0 ? "+" : "") + v + "%";
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);

        // Hint what belongs in an empty input slot while nothing is carried.
        if (this.hoveredSlot != null && !this.hoveredSlot.hasItem() && this.menu.getCarried().isEmpty()) {
            if (this.hoveredSlot.index == 0) {
                GuiText.tooltip(graphics, this.font, Component.translatable("gui.avp_human.geneticist_station.hint.syringe"), mouseX, mouseY);
            } else if (this.hoveredSlot.index == 1) {
                GuiText.tooltip(graphics, this.font, Component.translatable("gui.avp_human.geneticist_station.hint.cleanser"), mouseX, mouseY);
            }
        }
    }

    private record Line(Component text, int colour) {
    }
}
