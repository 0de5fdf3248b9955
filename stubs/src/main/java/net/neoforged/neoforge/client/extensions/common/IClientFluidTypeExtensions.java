// Stand-in for NeoForge's IClientFluidTypeExtensions: only what this project calls.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidType;

/** The textures and tint a fluid type is drawn with (nothing is drawn in the stand-in). */
public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {};

    static IClientFluidTypeExtensions of(FluidType type) {
        return type.clientExtensions();
    }

    /** The looks of the fluid's type; a fluid without a type (the stand-in's vanilla fluids) has the defaults. */
    static IClientFluidTypeExtensions of(Fluid fluid) {
        FluidType type = fluid.getFluidType();
        return type == null ? DEFAULT : of(type);
    }

    default ResourceLocation getStillTexture() {
        return null;
    }

    default ResourceLocation getFlowingTexture() {
        return null;
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }
}
