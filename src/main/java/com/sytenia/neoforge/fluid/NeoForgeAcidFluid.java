/*
 * Registers one NeoForge FluidType per AcidKind through a deferred register. It also installs a
 * factory so that shared acid code builds NeoForge fluids that report those types. The static
 * block fills TYPES when the class loads. register() must attach the deferred register to the mod
 * bus before any supplier in TYPES can resolve. installFactory() must run before shared code asks
 * the factory for fluids.
 */
package com.sytenia.neoforge.fluid;

import com.sytenia.common.gameplay.acid.AcidFluid;
import com.sytenia.common.gameplay.acid.AcidFluidFactory;
import com.sytenia.common.gameplay.acid.AcidKind;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * NeoForge acid fluid. Registers one fluid type per {@link AcidKind}; the fluid logic is
 * inherited from {@link AcidFluid}. The source and flowing forms of a kind share the same
 * FluidType through the per-kind map.
 */
public final class NeoForgeAcidFluid {

    private static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "avp_human");
    /**
     * Holds suppliers rather than types, because the types exist only after the deferred register
     * has run on the mod bus.
     */
    private static final Map<AcidKind, Supplier<FluidType>> TYPES =
            new EnumMap<>(AcidKind.class);

    static {
        for (AcidKind kind : AcidKind.values()) {
            // The kind's id is used both as the registry path here and as the texture base name in
            // createType.
            TYPES.put(kind, FLUID_TYPES.register(kind.id(), () -> createType(kind)));
        }
    }

    private NeoForgeAcidFluid() {
    }

    private static FluidType createType(AcidKind kind) {
        // Textures follow block/<id>_still and block/<id>_flow, so a kind's id must match its
        // texture file names.
        ResourceLocation still = ResourceLocation.fromNamespaceAndPath("avp_human", "block/" + kind.id() + "_still");
        ResourceLocation flowing = ResourceLocation.fromNamespaceAndPath("avp_human", "block/" + kind.id() + "_flow");
        // Entities can drown and swim in it, it does not put out burning entities, boats cannot
        // float on it, and the fall distance modifier of 1.0 leaves fall distance unscaled.
        return new FluidType(FluidType.Properties.create()
                .density(1000)
                .viscosity(1000)
                .canDrown(true)
                .canSwim(true)
                .canExtinguish(false)
                .supportsBoating(false)
                .fallDistanceModifier(1.0F)) {
            @Override
            public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                consumer.accept(new IClientFluidTypeExtensions() {
                    @Override
                    public ResourceLocation getStillTexture() {
                        return still;
                    }

                    @Override
                    public ResourceLocation getFlowingTexture() {
                        return flowing;
                    }

                    @Override
                    public int getTintColor() {
                        // A fully opaque white tint leaves the texture colors unchanged.
                        return 0xFFFFFFFF;
                    }
                });
            }
        };
    }

    public static void register(IEventBus modEventBus) {
        // Call this with the mod event bus during mod setup, before anything resolves a supplier
        // in TYPES.
        FLUID_TYPES.register(modEventBus);
    }

    /** Installs the factory that creates the NeoForge source and flowing acid fluids. */
    public static void installFactory() {
        // Replaces the factory that shared acid code uses, and each call builds a new fluid
        // instance for the given kind.
        AcidFluidFactory.setFactory(new AcidFluidFactory.Factory() {
            @Override
            public Fluid source(AcidKind kind) {
                return new Source(kind);
            }

            @Override
            public Fluid flowing(AcidKind kind) {
                return new Flowing(kind);
            }
        });
    }

    public static final class Source extends AcidFluid.Source {
        public Source(AcidKind kind) {
            super(kind);
        }

        @Override
        public FluidType getFluidType() {
            // kind is inherited from the shared acid fluid; the lookup cannot miss, because the
            // static block puts every AcidKind value into TYPES.
            return TYPES.get(kind).get();
        }
    }

    public static final class Flowing extends AcidFluid.Flowing {
        public Flowing(AcidKind kind) {
            super(kind);
        }

        @Override
        public FluidType getFluidType() {
            return TYPES.get(kind).get();
        }
    }
}
