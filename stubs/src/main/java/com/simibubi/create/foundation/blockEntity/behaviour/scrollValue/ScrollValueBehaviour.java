// Stand-in for Create's ScrollValueBehaviour: only what this project calls.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import java.util.function.Consumer;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/** A number the player sets by scrolling on a value box, kept between a minimum and a maximum. */
public class ScrollValueBehaviour extends BlockEntityBehaviour {
    public int value;
    protected final Component label;
    protected final ValueBoxTransform slotPositioning;
    protected int min = 0;
    protected int max = 1;
    /**
     * The callback is only stored, and nothing in this stub calls it. In Create, a value set
     * through the behaviour is clamped between min and max and then passed to the callback.
     */
    private Consumer<Integer> callback = v -> {};

    public ScrollValueBehaviour(Component label, KineticBlockEntity be, ValueBoxTransform slot) {
        super(be);
        this.label = label;
        this.slotPositioning = slot;
    }

    public ScrollValueBehaviour between(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public ScrollValueBehaviour withCallback(Consumer<Integer> callback) {
        this.callback = callback;
        return this;
    }

    public int getValue() { return value; }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putInt("ScrollValue", value);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        if (tag.contains("ScrollValue")) value = tag.getInt("ScrollValue");
    }
}
