/*
 * Creates the latex, honey and cryofluid source and flowing fluid instances through a replaceable
 * Factory. Its default methods supply the stock subclasses. Each static create method asks the
 * current factory for a supplier and calls it, so every call returns a new instance.
 */
package com.sytenia.common.gameplay.fluid;

import java.util.function.Supplier;

import net.minecraft.world.level.material.Fluid;

public final class HumanFluidFactory {

	public interface Factory {
		default Supplier<Fluid> createLatexSource() {
			return LatexFluid.Source::new;
		}

		default Supplier<Fluid> createLatexFlowing() {
			return LatexFluid.Flowing::new;
		}

		default Supplier<Fluid> createHoneySource() {
			return HoneyFluid.Source::new;
		}

		default Supplier<Fluid> createHoneyFlowing() {
			return HoneyFluid.Flowing::new;
		}

		default Supplier<Fluid> createCryofluidSource() {
			return CryofluidFluid.Source::new;
		}

		default Supplier<Fluid> createCryofluidFlowing() {
			return CryofluidFluid.Flowing::new;
		}
	}

	/**
	 * An empty anonymous Factory relies entirely on the default suppliers.
	 */
	private static Factory factory = new Factory() {
	};

	private HumanFluidFactory() {
	}

	/**
	 * Passing null restores the defaults. A factory set after fluids have been created does not
	 * affect instances already made.
	 */
	public static void setFactory(Factory newFactory) {
		factory = newFactory == null ? new Factory() {
		} : newFactory;
	}

	public static Fluid createLatexSource() {
		return factory.createLatexSource().get();
	}

	public static Fluid createLatexFlowing() {
		return factory.createLatexFlowing().get();
	}

	public static Fluid createHoneySource() {
		return factory.createHoneySource().get();
	}

	public static Fluid createHoneyFlowing() {
		return factory.createHoneyFlowing().get();
	}

	public static Fluid createCryofluidSource() {
		return factory.createCryofluidSource().get();
	}

	public static Fluid createCryofluidFlowing() {
		return factory.createCryofluidFlowing().get();
	}
}
