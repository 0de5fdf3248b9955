package com.sytenia.fabric.client;

import com.sytenia.client.fluid.FluidClientInfo;

import net.fabricmc.fabric.api.transfer.v1.client.fluid.FluidVariantRendering;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.class_1058;
import net.minecraft.class_2960;
import net.minecraft.class_3611;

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
    public @Nullable class_2960 stillTexture(class_3611 fluid) {
        class_1058 sprite = FluidVariantRendering.getSprite(FluidVariant.of(fluid));
        // Gives the texture id of the sprite's contents, or null when the fluid has no sprite.
        return sprite == null ? null : sprite.method_45851().method_45816();
    }

    /**
     * ORing in 0xFF000000 makes the top byte 0xFF, so a color that arrives with zero alpha still
     * draws fully opaque.
     */
    @Override
    public int tint(class_3611 fluid) {
        // Force full alpha on the ARGB color.
        return 0xFF000000 | FluidVariantRendering.getColor(FluidVariant.of(fluid));
    }
}
