/*
 * Immutable list of gene entries with a save codec and a network codec, both mapping straight to
 * and from the list.
 */
package com.sytenia.common.gameplay.component;

import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.mojang.serialization.Codec;

import java.util.List;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** The genes held in a syringe, stored under {@code HumanDataComponents.SYRINGE_CONTENTS}. */
public record SyringeContents(List<GeneBonusDataEntry> geneBonusDataEntries) {
    public static final SyringeContents EMPTY = new SyringeContents(List.of());

    /**
     * Saved as a bare list of entries, not wrapped in an object.
     */
    public static final Codec<SyringeContents> CODEC = GeneBonusDataEntry.CODEC.listOf()
            .xmap(SyringeContents::new, SyringeContents::geneBonusDataEntries);

    public static final StreamCodec<ByteBuf, SyringeContents> STREAM_CODEC = GeneBonusDataEntry.STREAM_CODEC
            .apply(ByteBufCodecs.list())
            .map(SyringeContents::new, SyringeContents::geneBonusDataEntries);

    /**
     * Copying keeps the record immutable even when handed a mutable list; List.copyOf throws on a
     * null list or null elements.
     */
    public SyringeContents {
        geneBonusDataEntries = List.copyOf(geneBonusDataEntries);
    }
}
