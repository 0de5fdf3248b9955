package com.sytenia.mixin.client;

import com.mojang.blaze3d.vertex.BufferBuilder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read-only access to {@code BufferBuilder}'s {@code building} flag.
 */
@Mixin(BufferBuilder.class)
public interface BufferBuilderAccessor {

    /**
     * Generated getter; the string must match the field name in BufferBuilder exactly.
     */
    @Accessor("building")
    boolean avp_human$isBuilding();
}
