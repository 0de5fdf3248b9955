// Stand-in for Minecraft 1.21.1's AttributeSupplier: only what this project calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    private double base(Holder<Attribute> attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return value;
    }

    /**
     * Returns the number stored by the builder as it is, never clamped to the attribute's range;
     * the game's class returns the value of its prepared instance, which goes through the
     * attribute's sanitizing.
     */
    public double getValue(Holder<Attribute> attribute) { return base(attribute); }

    @Nullable
    public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) return null;
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.setBaseValue(value);
        return instance;
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();
        private boolean built;

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            if (built) throw new UnsupportedOperationException("Tried to change value for default attribute instance");
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            built = true;
            return new AttributeSupplier(values);
        }
    }
}
