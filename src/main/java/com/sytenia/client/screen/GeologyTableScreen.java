package com.sytenia.client.screen;

import com.sytenia.common.gameplay.geologist.GeologyTableMenu;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;

/**
 * The geology table: the rock on the left, the take on the right, and a progress arrow between them.
 */
public class GeologyTableScreen extends class_465<GeologyTableMenu>
{
    private static final class_2960 TEXTURE = class_2960.method_60655("avp_human", "textures/gui/container/geology_table.png");

    private static final int ARROW_X = 68;
    private static final int ARROW_Y = 39;
    private static final int ARROW_WIDTH = 20;
    private static final int ARROW_HEIGHT = 9;

    private static final int LABEL = 0xFF404040;

    public GeologyTableScreen(GeologyTableMenu menu, class_1661 inventory, class_2561 title)
    {
        super(menu, inventory, title);

        this.field_2792 = 176;
        this.field_2779 = 166;
        // The label row sits 93 pixels above the bottom edge: 166 - 93 = 73.
        this.field_25270 = this.field_2779 - 93;
    }

    @Override
    public void method_25394(@NotNull class_332 graphics, int mouseX, int mouseY, float partialTick)
    {
        super.method_25394(graphics, mouseX, mouseY, partialTick);

        this.method_2380(graphics, mouseX, mouseY);
    }

    @Override
    protected void method_2389(@NotNull class_332 graphics, float partialTick, int mouseX, int mouseY)
    {
        graphics.method_25290(TEXTURE, this.field_2776, this.field_2800, 0, 0, this.field_2792, this.field_2779, 256, 256);

        // progress() is a fraction, so 0.5 fills 10 of the 20 columns. Very small progress rounds
        // to 0 columns.
        int filled = Math.round(this.field_2797.progress() * (float) ARROW_WIDTH);

        // Skips the blit when nothing is filled, so no zero-width draw is issued.
        if (filled > 0)
        {
            graphics.method_25290(TEXTURE, this.field_2776 + ARROW_X, this.field_2800 + ARROW_Y, 176, 0, filled, ARROW_HEIGHT, 256, 256);
        }
    }

    @Override
    protected void method_2388(@NotNull class_332 graphics, int mouseX, int mouseY)
    {
        super.method_2388(graphics, mouseX, mouseY);

        /* The bench names the work it is doing. */
        String key = switch (this.field_2797.kind())
        {
            case 2 -> "sieving";
            case 3 -> "cracking";
            case 1 -> "assaying";
            // Other kinds show no label at all.
            default -> null;
        };

        if (key != null)
        {
            class_5250 label = class_2561.method_43471("gui.avp_human.geology_table." + key);

            // Centres the label on x = 52. A 30-pixel-wide label starts at 37.
            graphics.method_51439(this.field_22793, label, 52 - this.field_22793.method_27525(label) / 2, 56, LABEL, false);
        }
    }
}
