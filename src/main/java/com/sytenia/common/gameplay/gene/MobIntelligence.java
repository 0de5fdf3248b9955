package com.sytenia.common.gameplay.gene;

import com.sytenia.common.model.GeneCarrier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * <b>Mob intelligence: death-drop scaling.</b>
 *
 * <p>At 0 nothing changes. Toward the cap each drop grows by up to {@value #DROP_AT_CAP_PERCENT}%,
 * the fractional part a chance for one extra, and non droppers stay non droppers.</p>
 */
public final class MobIntelligence {

    /** At the cap, death drops grow by 50%. */
    public static final int DROP_AT_CAP_PERCENT = 50;

    /**
     * Intelligence is divided by this to get a fraction: 100 counts as full effect.
     */
    private static final double CAP = 100.0;

    private MobIntelligence() {}

    /**
     * The intelligence-adjusted drop count. Returns {@code amount} unchanged for a non dropper,
     * for {@link Player}s, on the client, and at intelligence 0.
     */
    public static int scaleDrop(LivingEntity mob, int amount) {
        // A drop of 0 stays 0, so mobs that drop nothing gain nothing.
        if (amount <= 0 || mob instanceof Player || mob.level().isClientSide) return amount;
        if (!(mob instanceof GeneCarrier carrier)) return amount;
        double v = carrier.getOrCreateGeneManager().getGeneContainer()
                .getActiveGeneMap().getValue(Genes.INTELLIGENCE);
        // The clamp means a negative value acts like 0 and a value above 100 acts like the cap.
        double fraction = Math.clamp(v / CAP, 0, 1);
        if (fraction <= 0) return amount;
        // Example: 3 drops at intelligence 50 gives 3 × 1.25 = 3.75, so 3 drops with a 75% chance
        // of 4.
        double scaled = amount * (1.0 + fraction * (DROP_AT_CAP_PERCENT / 100.0));
        int floor = (int) Math.floor(scaled);
        return floor + (mob.getRandom().nextDouble() < (scaled - floor) ? 1 : 0);
    }
}
