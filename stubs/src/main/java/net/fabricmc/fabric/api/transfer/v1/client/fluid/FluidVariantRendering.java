// Stand-in for Fabric API's FluidVariantRendering: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.client.fluid;

import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandler;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandlerRegistry;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.inventory.InventoryMenu;

/** The sprite and colour of a fluid, from its registered render handler. */
public final class FluidVariantRendering {
    private FluidVariantRendering() {}

    public static TextureAtlasSprite getSprite(FluidVariant variant) {
        FluidRenderHandler handler = FluidRenderHandlerRegistry.INSTANCE.get(variant.getFluid());
        if (handler == null || handler.stillTexture() == null) return null;
        return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(handler.stillTexture());
    }

    public static int getColor(FluidVariant variant) {
        FluidRenderHandler handler = FluidRenderHandlerRegistry.INSTANCE.get(variant.getFluid());
        return handler == null ? -1 : handler.getFluidColor();
    }
}
