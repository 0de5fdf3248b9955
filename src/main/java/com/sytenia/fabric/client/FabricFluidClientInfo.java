package com.sytenia.fabric.client;

import com.sytenia.client.fluid.FluidClientInfo;

import net.fabricmc.fabric.api.transfer.v1.client.fluid.FluidVariantRendering;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * Fabric's fluid client hooks, read off the Transfer API's client fluid
 * rendering.
 */
public final class FabricFluidClientInfo implements FluidClientInfo {

    /**
     * Private constructor; the single instance is created only through install().
     */
    private FabricFluidClientInfo() {
    }

    /** Wire-in from the Fabric client entrypoint. */
    public static void install() {
        // Called from the Fabric client entrypoint after HumanClient.initialize.
        Holder.install(new FabricFluidClientInfo());
    }

    @Override
    public @Nullable ResourceLocation stillTexture(Fluid fluid) {
        TextureAtlasSprite sprite = FluidVariantRendering.getSprite(FluidVariant.of(fluid));
        // Gives the texture id of the sprite's contents, or null when the fluid has no sprite.
        return sprite == null ? null : sprite.contents().name();
    }

    /**
     * ORing in 0xFF000000 makes the top byte 0xFF, so a color that arrives with zero alpha still
     * draws fully opaque.
     */
    @Override
    public int tint(Fluid fluid) {
        // Force full alpha on the ARGB color.
        return 0xFF000000 | FluidVariantRendering.getColor(FluidVariant.of(fluid));
    }
}
