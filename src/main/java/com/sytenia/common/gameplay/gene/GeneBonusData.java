package com.sytenia.common.gameplay.gene;

import com.blib.api.common.entity.v1.EntityTypePredicate;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * The genes every member of a species carries: one data file under {@code gene_bonus_data/}.
 */
public record GeneBonusData(EntityTypePredicate entity, List<GeneBonusDataEntry> genes) {
    public static final Codec<GeneBonusData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            EntityTypePredicate.CODEC.fieldOf("entity").forGetter(GeneBonusData::entity),
            GeneBonusDataEntry.CODEC.listOf().fieldOf("genes").forGetter(GeneBonusData::genes)
    ).apply(instance, GeneBonusData::new));
}
