package com.sytenia.neoforge.client;

import com.sytenia.client.fluid.FluidClientInfo;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * NeoForge's fluid client hooks, read off the client extensions of the fluid's type (the textures
 * and tint each fluid type declares in initializeClient).
 */
public final class NeoForgeFluidClientInfo implements FluidClientInfo {

    private NeoForgeFluidClientInfo() {
    }

    /** Wire-in from the NeoForge client entry, after HumanClient.initialize. */
    public static void install() {
        Holder.install(new NeoForgeFluidClientInfo());
    }

    @Override
    public @Nullable ResourceLocation stillTexture(Fluid fluid) {
        return IClientFluidTypeExtensions.of(fluid).getStillTexture();
    }

    /** Forced to full alpha, as on Fabric, so a colour with zero alpha still draws opaque. */
    @Override
    public int tint(Fluid fluid) {
        return 0xFF000000 | IClientFluidTypeExtensions.of(fluid).getTintColor();
    }
}
