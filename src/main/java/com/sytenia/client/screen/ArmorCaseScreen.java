package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.menu.armor_case.ArmorCaseMenu;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

public class ArmorCaseScreen extends class_465<ArmorCaseMenu> {
    private static final class_2960 TEXTURE = HumanResources.location("textures/gui/container/armor_case.png");

    public ArmorCaseScreen(ArmorCaseMenu abstractContainerMenu, class_1661 inventory, class_2561 component) {
       super(abstractContainerMenu, inventory, component);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        // This is drawn after super, so it sits on top of the screen contents.
        this.method_2380(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The offset is recomputed from the screen and image sizes to centre the texture. An image
        // 176 wide on a 400-wide screen starts at x 112.
        int x = (this.field_22789 - this.field_2792) / 2;
        int y = (this.field_22790 - this.field_2779) / 2;
        guiGraphics.method_25302(TEXTURE, x, y, 0, 0, field_2792, field_2779);
    }
}
