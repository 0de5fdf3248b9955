/*
 * Checks three of the mod's boolean game rules on the booted server and expects each to be true.
 * It then turns MARINE_AI_LOD off and checks both the live value and the tag from createTag, where
 * the rule is saved under humanMarineAiLod as the string false. The rule is set back to true at
 * the end.
 */
package com.sytenia.common.registry.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

/** The mod's game rules exist from the start with their defaults, can be set, and are saved under their names. */
class HumanGameRulesTest {

    @Test
    void rulesDefaultToTrueAndASetValueIsSavedUnderItsName() {
        MinecraftServer server = StandInStart.boot();
        GameRules rules = server.getGameRules();
        assertTrue(rules.getBoolean(HumanGameRules.RADIOACTIVE_ITEMS));
        assertTrue(rules.getBoolean(HumanGameRules.PLAYER_GENE_INJECTION));
        assertTrue(rules.getBoolean(HumanGameRules.MARINE_TARGET_SCAN_CAP));

        rules.getRule(HumanGameRules.MARINE_AI_LOD).set(false, server);
        assertFalse(rules.getBoolean(HumanGameRules.MARINE_AI_LOD));
        assertEquals("false", rules.createTag().getString("humanMarineAiLod"));
        rules.getRule(HumanGameRules.MARINE_AI_LOD).set(true, server);
    }
}
