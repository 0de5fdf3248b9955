package com.sytenia.common.gameplay.gene;

import com.sytenia.common.model.GeneCarrier;

import net.minecraft.world.entity.player.Player;

/**
 * <b>Player intelligence: experience scaling.</b>
 *
 * <ul>
 *   <li><b>Gains</b> ({@link #scaleGain}): XP gains grow by up to {@value #GAIN_AT_CAP_PERCENT}%.</li>
 *   <li><b>Spending</b> ({@link #cutEnchantCost} / {@link #cutAnvilCost}): enchanting and anvil
 *       costs shrink by up to {@value #COST_CUT_AT_CAP_PERCENT}%.</li>
 * </ul>
 *
 * <p>Clients report 0; only the server applies the scaling.</p>
 */
public final class PlayerIntelligence {

    /** At the cap, every XP gain grows by 50%. */
    public static final int GAIN_AT_CAP_PERCENT = 50;
    /** At the cap, enchant AND anvil XP cost is 30% cheaper. */
    public static final int COST_CUT_AT_CAP_PERCENT = 30;

    private static final double CAP = 100.0;

    private PlayerIntelligence() {}

    /** The player's effective intelligence in [0, 1] — server side only; the client reports 0. */
    public static double fraction(Player player) {
        // On the client every scaling method returns its input unchanged.
        if (player.level().isClientSide) return 0;
        // The cast assumes every Player is a GeneCarrier.
        double v = ((GeneCarrier) player).getOrCreateGeneManager().getGeneContainer()
                .getActiveGeneMap().getValue(Genes.INTELLIGENCE);
        return Math.clamp(v / CAP, 0, 1);
    }

    /** The intelligence-adjusted XP gain, rounded by chance; unchanged at fraction 0. */
    public static int scaleGain(Player player, int amount) {
        double fraction = fraction(player);
        if (amount <= 0 || fraction <= 0) return amount;
        // Example: a 10 XP gain at intelligence 100 becomes 15.
        return roundByChance(player, amount * (1.0 + fraction * (GAIN_AT_CAP_PERCENT / 100.0)));
    }

    /** The intelligence-cut enchanting cost, rounded by chance; may reach 0. */
    public static int cutEnchantCost(Player player, int levels) {
        double fraction = fraction(player);
        if (levels <= 0 || fraction <= 0) return levels;
        // Example: 3 levels at intelligence 100 gives 2.1, so 2 levels, or 3 with 10% chance. A
        // 1-level cost at full intelligence becomes 0 with 30% chance.
        return roundByChance(player, levels * (1.0 - fraction * (COST_CUT_AT_CAP_PERCENT / 100.0)));
    }

    /** The intelligence-cut anvil cost — minimum of 1, with deterministic rounding;
     *  costs of 1 or less are left unchanged. */
    public static int cutAnvilCost(Player player, int levels) {
        double fraction = fraction(player);
        if (levels <= 1 || fraction <= 0) return levels;
        // Rounded half up and never below 1. Example: 10 levels at intelligence 100 gives 7; 2
        // levels gives 1.4, which rounds to 1.
        return Math.max(1, (int) Math.round(levels * (1.0 - fraction * (COST_CUT_AT_CAP_PERCENT / 100.0))));
    }

    /**
     * The extra 1 comes with chance equal to the fraction, so the average result equals scaled.
     */
    private static int roundByChance(Player player, double scaled) {
        int floor = (int) Math.floor(scaled);
        return floor + (player.getRandom().nextDouble() < (scaled - floor) ? 1 : 0);
    }
}
