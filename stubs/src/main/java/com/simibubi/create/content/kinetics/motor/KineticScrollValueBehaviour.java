// Stand-in for Create's KineticScrollValueBehaviour: only what this project calls.
package com.simibubi.create.content.kinetics.motor;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import net.minecraft.network.chat.Component;

/** A scroll value for a speed in rpm. */
public class KineticScrollValueBehaviour extends ScrollValueBehaviour {
    public KineticScrollValueBehaviour(Component label, KineticBlockEntity be, ValueBoxTransform slot) {
        super(label, be, slot);
    }
}
