package com.sytenia.common.gameplay.component;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** What a syringe does on a mob: draw a sample, or give its genes. */
public enum SyringeMode {
    EXTRACT,
    INJECT;

    public static final Codec<SyringeMode> CODEC = Codec.STRING.xmap(SyringeMode::valueOf, SyringeMode::name);
    public static final StreamCodec<ByteBuf, SyringeMode> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(i -> values()[i], SyringeMode::ordinal);
}
