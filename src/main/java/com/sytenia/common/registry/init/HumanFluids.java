/*
 * Registers three fluids, latex, honey and cryofluid, each as a source and a flowing form built by
 * HumanFluidFactory, into one fluid registry that initialize() flushes.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.fluid.HumanFluidFactory;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluid;

public class HumanFluids {
	/**
	 * The registry is public, so code outside this class can reach it directly.
	 */
	public static final BLibRegistry<Fluid> REGISTRY =
			Human.MOD.registries().create(BuiltInRegistries.FLUID);

	public static final BLibHolder<Fluid> LATEX = create("latex", HumanFluidFactory::createLatexSource);
	public static final BLibHolder<Fluid> FLOWING_LATEX =
			create("flowing_latex", HumanFluidFactory::createLatexFlowing);
	public static final BLibHolder<Fluid> HONEY = create("honey", HumanFluidFactory::createHoneySource);
	public static final BLibHolder<Fluid> FLOWING_HONEY =
			create("flowing_honey", HumanFluidFactory::createHoneyFlowing);
	public static final BLibHolder<Fluid> CRYOFLUID =
			create("cryofluid", HumanFluidFactory::createCryofluidSource);
	public static final BLibHolder<Fluid> FLOWING_CRYOFLUID =
			create("flowing_cryofluid", HumanFluidFactory::createCryofluidFlowing);

	/**
	 * The method is generic so a holder can be typed to a Fluid subclass; every call here stores
	 * the result in a BLibHolder<Fluid> field.
	 */
	private static <T extends Fluid> BLibHolder<T> create(String path, Supplier<T> fluidSupplier) {
		return REGISTRY.createHolder(path, fluidSupplier);
	}

	/**
	 * Hands the six holders above to the game's fluid registry through registerAll().
	 */
	public static void initialize() {
		REGISTRY.registerAll();
	}
}
