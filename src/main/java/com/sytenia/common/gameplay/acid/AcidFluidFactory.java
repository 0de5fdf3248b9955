package com.sytenia.common.gameplay.acid;

import net.minecraft.world.level.material.Fluid;

/**
 * Constructs the acid fluids. By default it returns the common {@link AcidFluid}
 * classes; another factory can be installed with {@link #setFactory}.
 */
public final class AcidFluidFactory {
    private AcidFluidFactory() {
    }

    /**
     * Both methods have defaults, so an implementation may override just one and keep the common
     * class for the other.
     */
    public interface Factory {
        default Fluid source(AcidKind kind) { return new AcidFluid.Source(kind); }
        default Fluid flowing(AcidKind kind) { return new AcidFluid.Flowing(kind); }
    }

    /**
     * By default both fluids come from the common AcidFluid classes.
     */
    private static Factory factory = new Factory() {};

    public static void setFactory(Factory newFactory) {
        // Passing null restores the default, so the factory is never null. Only fluids built after
        // this call use the new factory.
        factory = newFactory == null ? new Factory() {} : newFactory;
    }

    public static Fluid source(AcidKind kind) {
        return factory.source(kind);
    }

    public static Fluid flowing(AcidKind kind) {
        return factory.flowing(kind);
    }
}
