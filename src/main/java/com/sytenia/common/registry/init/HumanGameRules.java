/*
 * Defines five boolean game rules, all defaulting to true, that are registered as a side effect of
 * loading the class. Each static initializer passes a rule name, a category (three under MOBS, two
 * under PLAYER) and a default value to the accessor, and keeps the returned key for later lookups
 * of the rule's value.
 */
package com.sytenia.common.registry.init;

import com.blib.internal.mixin.MixinGameRulesAccessor;
import com.blib.internal.mixin.MixinGameRulesBooleanValueAccessor;

import net.minecraft.world.level.GameRules;

public final class HumanGameRules
{
    /**
     * Static initializers run in textual order, so the rules register in the order declared here,
     * each once per class load.
     */
    public static final GameRules.Key<GameRules.BooleanValue> MARINE_TARGET_SCAN_CAP =
            MixinGameRulesAccessor.blib$register("humanMarineTargetScanCap",
                    GameRules.Category.MOBS,
                    MixinGameRulesBooleanValueAccessor.blib$create(true)
            );
    public static final GameRules.Key<GameRules.BooleanValue> MARINE_AI_LOD =
            MixinGameRulesAccessor.blib$register("humanMarineAiLod",
                    GameRules.Category.MOBS,
                    MixinGameRulesBooleanValueAccessor.blib$create(true)
            );
    public static final GameRules.Key<GameRules.BooleanValue> BONUS_EMBRYO_CROWD_CAP =
            MixinGameRulesAccessor.blib$register("humanBonusEmbryoCrowdCap",
                    GameRules.Category.MOBS,
                    MixinGameRulesBooleanValueAccessor.blib$create(true)
            );
    public static final GameRules.Key<GameRules.BooleanValue> PLAYER_GENE_INJECTION =
            MixinGameRulesAccessor.blib$register("humanPlayerGeneInjection",
                    GameRules.Category.PLAYER,
                    MixinGameRulesBooleanValueAccessor.blib$create(true)
            );
    public static final GameRules.Key<GameRules.BooleanValue> RADIOACTIVE_ITEMS =
            MixinGameRulesAccessor.blib$register("radioactiveItems",
                    GameRules.Category.PLAYER,
                    MixinGameRulesBooleanValueAccessor.blib$create(true)
            );

    /**
     * Throws so the class cannot be instantiated even through reflection; it only holds keys.
     */
    private HumanGameRules()
    {
        throw new UnsupportedOperationException();
    }

    // Calling this loads the class, which registers the rules above.
    public static void initialize()
    {
    }
}
