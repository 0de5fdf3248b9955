package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.radiation.RadiationMobEffect;
import com.sytenia.common.gameplay.freeze.FrozenSolidStatusEffect;
import com.sytenia.common.gameplay.gene.infusion.GeneInfusionEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;

/**
 * The mod's mob effects.
 */
public final class HumanMobEffects {

    private static final BLibRegistry<MobEffect> EFFECTS = Human.MOD.registries().create(BuiltInRegistries.MOB_EFFECT);

    public static final BLibHolder<MobEffect> GENE_INFUSION = EFFECTS.createHolder("gene_infusion", GeneInfusionEffect::new);

    private HumanMobEffects() {}

    /** Radiation (part chemicals/radiation). */
    public static final BLibHolder<MobEffect> RADIATION = EFFECTS.createHolder("radiation", RadiationMobEffect::new);

    public static Holder<MobEffect> getRadiationHolder() {
        return RADIATION.holder();
    }

    /** Frozen solid (part cryo, freezing and capture). */
    public static final BLibHolder<MobEffect> FROZEN_SOLID = EFFECTS.createHolder("frozen_solid", FrozenSolidStatusEffect::new);

    public static Holder<MobEffect> getFrozenSolidHolder() {
        return FROZEN_SOLID.holder();
    }

    public static Holder<MobEffect> getGeneInfusionHolder() {
        return GENE_INFUSION.holder();
    }

    public static void initialize() {
        EFFECTS.registerAll();
    }
}
