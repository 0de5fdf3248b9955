/*
 * Registers three NeoForge fluid types (latex, honey and cryofluid) in one deferred register under
 * the "avp_human" namespace. Each type carries its own physical properties and client
 * still/flowing textures drawn with a white tint. `register` attaches that register to the mod bus
 * so the types get created. `installFactory` hands common code constructor references for six
 * fluid subclasses, and each subclass resolves its type lazily through `getFluidType`. A type is
 * only available after the register's registration event has run, so `getFluidType` must not be
 * reached before then.
 */
package com.sytenia.neoforge.fluid;

import com.sytenia.common.gameplay.fluid.CryofluidFluid;
import com.sytenia.common.gameplay.fluid.HoneyFluid;
import com.sytenia.common.gameplay.fluid.HumanFluidFactory;
import com.sytenia.common.gameplay.fluid.LatexFluid;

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
 * NeoForge registration for the latex, honey and cryofluid fluids.
 *
 * Registers the NeoForge {@link FluidType} (density / viscosity / temperature plus
 * the medium flags) and client texture hookup for each fluid, then installs the
 * {@link HumanFluidFactory} plug so the common {@link LatexFluid} /
 * {@link HoneyFluid} / {@link CryofluidFluid} suppliers construct these
 * NeoForge-flavoured source/flowing instances.
 */
public final class NeoForgeLatexFluid {

    /**
     * These constants apply only to latex. Latex is slightly less dense than honey (1400 vs 1420)
     * but more viscous (1800 vs 1500).
     */
    public static final int DENSITY = 1400;
    public static final int VISCOSITY = 1800;

    /** Latex fluid textures. */
    private static final ResourceLocation STILL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("avp_human", "block/latex_still");
    private static final ResourceLocation FLOWING_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("avp_human", "block/latex_flow");

    /**
     * All three types below are added to this one register while the class initialises. Calling
     * `register` forces that initialisation first, so all three entries exist before the register
     * is attached to the bus.
     */
    private static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "avp_human");

    /**
     * The returned supplier is lazy. The lambda that builds the `FluidType` runs only when the
     * register handles the registry event, and `get` resolves only after that.
     */
    private static final Supplier<FluidType> LATEX_TYPE = FLUID_TYPES.register(
            "latex",
            () -> new FluidType(FluidType.Properties.create()
                    .density(DENSITY)
                    .viscosity(VISCOSITY)
                    .canDrown(true)
                    .canSwim(false)
                    .canExtinguish(false)
                    .supportsBoating(false)
                    .fallDistanceModifier(1.0f)) {
                // NeoForge calls this hook on the client to attach rendering data. The texture
                // locations matter only there, and the server-side properties are unaffected.
                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override public ResourceLocation getStillTexture() { return STILL_TEXTURE; }
                        @Override public ResourceLocation getFlowingTexture() { return FLOWING_TEXTURE; }
                        // Fully opaque white (alpha and RGB all at maximum), so the textures are
                        // drawn in their own colours without any tint.
                        @Override public int getTintColor() { return 0xFFFFFFFF; }
                    });
                }
            });

    /**
     * Honey uses its own constants rather than the latex ones, so changing `DENSITY` or
     * `VISCOSITY` does not affect honey.
     */
    public static final int HONEY_DENSITY = 1420;
    public static final int HONEY_VISCOSITY = 1500;
    /** Honey fluid textures. */
    private static final ResourceLocation HONEY_STILL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("avp_human", "block/honey_still");
    private static final ResourceLocation HONEY_FLOWING_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("avp_human", "block/honey_flow");

    private static final Supplier<FluidType> HONEY_TYPE = FLUID_TYPES.register(
            "honey",
            () -> new FluidType(FluidType.Properties.create()
                    .density(HONEY_DENSITY)
                    .viscosity(HONEY_VISCOSITY)
                    .canDrown(true)
                    .canSwim(false)
                    .canExtinguish(false)
                    .supportsBoating(false)
                    .fallDistanceModifier(1.0f)) {
                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override public ResourceLocation getStillTexture() { return HONEY_STILL_TEXTURE; }
                        @Override public ResourceLocation getFlowingTexture() { return HONEY_FLOWING_TEXTURE; }
                        @Override public int getTintColor() { return 0xFFFFFFFF; }
                    });
                }
            });

    /** Denser than both latex and honey. */
    public static final int CRYOFLUID_DENSITY = 3000;
    /**
     * At 6000 the viscosity is more than three times that of latex (1800) and four times that of
     * honey (1500).
     */
    public static final int CRYOFLUID_VISCOSITY = 6000;
    /** Kelvin. */
    public static final int CRYOFLUID_TEMPERATURE = 90;

    /** Cryofluid fluid textures. */
    private static final ResourceLocation CRYOFLUID_STILL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("avp_human", "block/cryofluid_still");
    private static final ResourceLocation CRYOFLUID_FLOWING_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("avp_human", "block/cryofluid_flow");

    /**
     * Unlike latex and honey, this type sets a temperature and an explicit light level of 0, and
     * `canExtinguish` is true rather than false.
     */
    private static final Supplier<FluidType> CRYOFLUID_TYPE = FLUID_TYPES.register(
            "cryofluid",
            () -> new FluidType(FluidType.Properties.create()
                    .density(CRYOFLUID_DENSITY)
                    .viscosity(CRYOFLUID_VISCOSITY)
                    .temperature(CRYOFLUID_TEMPERATURE)
                    .lightLevel(0)
                    .canDrown(true)
                    .canSwim(false)
                    .canExtinguish(true)
                    .supportsBoating(false)
                    .fallDistanceModifier(1.0f)) {
                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override public ResourceLocation getStillTexture() { return CRYOFLUID_STILL_TEXTURE; }
                        @Override public ResourceLocation getFlowingTexture() { return CRYOFLUID_FLOWING_TEXTURE; }
                        @Override public int getTintColor() { return 0xFFFFFFFF; }
                    });
                }
            });

    /**
     * A private constructor keeps this a static-only holder.
     */
    private NeoForgeLatexFluid() {
    }

    /** Register the fluid types with the mod event bus. */
    public static void register(IEventBus modEventBus) {
        // The register must be attached to the mod event bus during mod construction, before
        // registry events fire. Otherwise none of the three types is created and every
        // `getFluidType` call below fails to resolve.
        FLUID_TYPES.register(modEventBus);
    }

    /** Plug this loader's source/flowing fluids into the common latex, honey and cryofluid. */
    public static void installFactory() {
        // Each factory method returns a constructor reference rather than an instance. A fluid
        // object is made only when common code calls `get` on that supplier, and each `get` makes
        // a new one.
        HumanFluidFactory.setFactory(new HumanFluidFactory.Factory() {
            @Override public Supplier<Fluid> createLatexSource() {
                return NeoForgeLatexFluid.Source::new;
            }
            @Override public Supplier<Fluid> createLatexFlowing() {
                return NeoForgeLatexFluid.Flowing::new;
            }
            @Override public Supplier<Fluid> createHoneySource() {
                return NeoForgeLatexFluid.HoneySource::new;
            }
            @Override public Supplier<Fluid> createHoneyFlowing() {
                return NeoForgeLatexFluid.HoneyFlowing::new;
            }
            @Override public Supplier<Fluid> createCryofluidSource() {
                return NeoForgeLatexFluid.CryofluidSource::new;
            }
            @Override public Supplier<Fluid> createCryofluidFlowing() {
                return NeoForgeLatexFluid.CryofluidFlowing::new;
            }
        });
    }

    /** NeoForge source latex: just binds the FluidType onto the shared common logic. */
    public static final class Source extends LatexFluid.Source {
        /**
         * The type is looked up on every call instead of being cached in a field. This lets
         * instances be constructed before registration, as long as this method is not called until
         * afterwards.
         */
        @Override
        public FluidType getFluidType() {
            return LATEX_TYPE.get();
        }
    }

    /** NeoForge flowing latex: just binds the FluidType onto the shared common logic. */
    public static final class Flowing extends LatexFluid.Flowing {
        @Override
        public FluidType getFluidType() {
            return LATEX_TYPE.get();
        }
    }

    /** NeoForge source honey: just binds the FluidType onto the shared common logic. */
    public static final class HoneySource extends HoneyFluid.Source {
        @Override
        public FluidType getFluidType() {
            return HONEY_TYPE.get();
        }
    }

    /** NeoForge flowing honey: just binds the FluidType onto the shared common logic. */
    public static final class HoneyFlowing extends HoneyFluid.Flowing {
        @Override
        public FluidType getFluidType() {
            // The honey source and flowing classes both return the same supplier, so both forms
            // report identical density, viscosity and textures.
            return HONEY_TYPE.get();
        }
    }

    /** NeoForge source cryofluid: just binds the FluidType onto the shared logic. */
    public static final class CryofluidSource extends CryofluidFluid.Source {
        @Override
        public FluidType getFluidType() {
            return CRYOFLUID_TYPE.get();
        }
    }

    /** NeoForge flowing cryofluid: just binds the FluidType onto the shared logic. */
    public static final class CryofluidFlowing extends CryofluidFluid.Flowing {
        @Override
        public FluidType getFluidType() {
            // The cryofluid source and flowing classes share one `FluidType`, so the 90 K
            // temperature and the `canExtinguish` flag apply equally to both.
            return CRYOFLUID_TYPE.get();
        }
    }
}
