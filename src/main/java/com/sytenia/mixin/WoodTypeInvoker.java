/*
 * Exposes WoodType's register method for calling from outside; Mixin replaces this body with the
 * real invocation.
 */
package com.sytenia.mixin;

import net.minecraft.world.level.block.state.properties.WoodType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(WoodType.class)
public interface WoodTypeInvoker {

    @Invoker("register")
    static WoodType avp_human$register(WoodType type) {
        throw new AssertionError();
    }
}
