package com.sytenia.common.gameplay.gene.infusion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * G3N3 · GENE INFUSION — the marker effect shown while a self-injected gene
 * infusion is active.
 *
 * The effect itself carries no modifiers; the infused genes are tracked and
 * removed by {@link PlayerGeneInfusion}.
 */
public class GeneInfusionEffect extends MobEffect {
    private static final int COLOUR = 0x5FB86A; // green

    public GeneInfusionEffect() {
        // Neutral category with a fixed colour; no attribute modifiers are attached here, so the
        // effect only marks the infusion.
        super(MobEffectCategory.NEUTRAL, COLOUR);
    }
}
