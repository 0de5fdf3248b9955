// Stand-in for NeoForge's FluidType: only what this project calls.
package net.neoforged.neoforge.fluids;

import java.util.function.Consumer;

import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

/** The physical properties of a fluid (density, viscosity, temperature, light ...) and its client looks. */
public class FluidType {
    private final Properties properties;
    private IClientFluidTypeExtensions client;

    public FluidType(Properties properties) {
        // Only the Properties object is kept, so nothing reads its values back; NeoForge copies
        // them into the FluidType and exposes them through getters such as getDensity and
        // getViscosity.
        this.properties = properties;
    }

    /** Called once on the client; the consumer takes the client looks. */
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
    }

    /** The client looks, asked of initializeClient on first use. */
    public synchronized IClientFluidTypeExtensions clientExtensions() {
        if (client == null) {
            IClientFluidTypeExtensions[] found = {IClientFluidTypeExtensions.DEFAULT};
            initializeClient(ext -> found[0] = ext);
            client = found[0];
        }
        return client;
    }

    public static final class Properties {
        private int density = 1000;
        private int viscosity = 1000;
        private int temperature = 300;
        private int lightLevel;
        private boolean canDrown;
        private boolean canSwim = true;
        private boolean canExtinguish;
        private boolean supportsBoating;
        private double fallDistanceModifier = 0.5;

        private Properties() {}

        public static Properties create() {
            return new Properties();
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }

        public Properties temperature(int temperature) {
            this.temperature = temperature;
            return this;
        }

        public Properties lightLevel(int lightLevel) {
            this.lightLevel = lightLevel;
            return this;
        }

        public Properties canDrown(boolean canDrown) {
            this.canDrown = canDrown;
            return this;
        }

        public Properties canSwim(boolean canSwim) {
            this.canSwim = canSwim;
            return this;
        }

        public Properties canExtinguish(boolean canExtinguish) {
            this.canExtinguish = canExtinguish;
            return this;
        }

        public Properties supportsBoating(boolean supportsBoating) {
            this.supportsBoating = supportsBoating;
            return this;
        }

        public Properties fallDistanceModifier(float modifier) {
            this.fallDistanceModifier = modifier;
            return this;
        }
    }
}
