package com.sytenia.client.fluid;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * What the screen overlays need to know about a fluid: the texture it looks
 * like and the tint it's dyed.
 *
 * An implementation is installed through {@link Holder}; until then the
 * vanilla fallback answers.
 */
public interface FluidClientInfo {

    /** What is asked when nothing has been installed. */
    FluidClientInfo VANILLA_FALLBACK = new FluidClientInfo() {
        @Override public @Nullable ResourceLocation stillTexture(Fluid fluid) {
            // Only the vanilla fluids are known here.
            if (fluid.isSame(Fluids.WATER)) return ResourceLocation.withDefaultNamespace("block/water_still");
            if (fluid.isSame(Fluids.LAVA)) return ResourceLocation.withDefaultNamespace("block/lava_still");
            // Any other fluid has no texture, so its colour comes from the tint alone.
            return null;
        }

        @Override public int tint(Fluid fluid) {
            // Only water is tinted; lava and every other fluid keep their texture's colour.
            return fluid.isSame(Fluids.WATER) ? 0xff3f76e4 : 0xffffffff;
        }
    };

    /** The texture the fluid is drawn with when it has not moved. */
    @Nullable ResourceLocation stillTexture(Fluid fluid);

    /** The tint to draw it with; only the low 0xRRGGBB bits are used. */
    int tint(Fluid fluid);

    final class Holder {
        private static FluidClientInfo current = FluidClientInfo.VANILLA_FALLBACK;

        private Holder() {}

        public static FluidClientInfo get() { return current; }

        public static void install(FluidClientInfo info) {
            // Null puts the fallback back. The field is set before the cache is cleared, so
            // colours worked out afterwards read the new answers.
            current = info == null ? FluidClientInfo.VANILLA_FALLBACK : info;
            // Answers change with it, so the cache has to.
            FluidColors.clear();
        }
    }
}
