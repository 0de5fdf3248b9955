// Stand-in for Minecraft 1.21.1's AttributeInstance: only what this project calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new LinkedHashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double value) {
        if (value != baseValue) {
            baseValue = value;
            setDirty();
        }
    }

    private void setDirty() {
        dirty = true;
        onDirty.accept(this);
    }

    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        setDirty();
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        permanent.remove(modifier.id());
        setDirty();
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanent.add(modifier.id());
    }

    public void addOrReplacePermanentModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        permanent.add(modifier.id());
        setDirty();
    }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        if (modifiers.remove(id) != null) {
            setDirty();
            return true;
        }
        return false;
    }

    public double getValue() {
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculateValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double result = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(result);
    }

    public Collection<AttributeModifier> getPermanentModifiers() {
        return permanent.stream().map(modifiers::get).toList();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // An attribute with no registry key gets a fallback id written here, while Minecraft's
        // save throws an IllegalStateException for an unregistered attribute.
        tag.putString("id", String.valueOf(attribute.unwrapKey().map(k -> k.location().toString()).orElse("")));
        tag.putDouble("base", baseValue);
        ListTag list = new ListTag();
        for (AttributeModifier m : getPermanentModifiers()) list.add(m.save());
        if (!list.isEmpty()) tag.put("modifiers", list);
        return tag;
    }

    public void load(CompoundTag tag) {
        baseValue = tag.getDouble("base");
        ListTag list = tag.getList("modifiers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            AttributeModifier m = AttributeModifier.load(list.getCompound(i));
            if (m != null) {
                modifiers.put(m.id(), m);
                permanent.add(m.id());
            }
        }
        setDirty();
    }
}
