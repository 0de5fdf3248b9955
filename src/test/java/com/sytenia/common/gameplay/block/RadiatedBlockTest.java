/*
 * Puts a cow on a radioactive block and ticks the server to read the radiation effect and the
 * cow's health. cowOn sets the block, centres the cow one block above it and adds it to the level.
 * The uranium test turns the RADIOACTIVE_ITEMS rule off and sets it back to true in a finally
 * block, so the rule is restored even when the assertion fails.
 */
package com.sytenia.common.gameplay.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.HumanGameRules;
import com.sytenia.common.registry.init.HumanMobEffects;
import com.sytenia.common.registry.init.block.CoreBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/** Standing on a radioactive block gives radiation, which hurts; uranium is silenced when the radioactive-items rule is off. */
class RadiatedBlockTest {

    private static Cow cowOn(ServerLevel level, BlockPos ground, Block block) {
        level.setBlockAndUpdate(ground, block.defaultBlockState());
        Cow cow = new Cow(EntityType.COW, level);
        cow.setPos(ground.getX() + 0.5, ground.getY() + 1.0, ground.getZ() + 0.5);
        level.addFreshEntity(cow);
        return cow;
    }

    @Test
    void trinititeIrradiatesAndRadiationHurts() {
        MinecraftServer server = StandInStart.boot();
        Cow cow = cowOn(server.overworld(), new BlockPos(300, 63, 300), CoreBlocks.TRINITITE_BLOCK.get());
        server.runTicks(3);
        assertTrue(cow.hasEffect(HumanMobEffects.getRadiationHolder()));
        // Health is read only once the effect is present, so the drop over the next 40 ticks
        // happens while the cow is irradiated.
        float health = cow.getHealth();
        server.runTicks(40);
        assertTrue(cow.getHealth() < health);
    }

    @Test
    void uraniumIsSilencedWhileTheRuleIsOff() {
        MinecraftServer server = StandInStart.boot();
        server.getGameRules().getRule(HumanGameRules.RADIOACTIVE_ITEMS).set(false, server);
        try {
            Cow cow = cowOn(server.overworld(), new BlockPos(310, 63, 300), CoreBlocks.URANIUM_BLOCK.get());
            // This is the same three-tick wait that gives the effect on trinitite, so no effect
            // here points to the rule silencing uranium.
            server.runTicks(3);
            assertFalse(cow.hasEffect(HumanMobEffects.getRadiationHolder()));
        } finally {
            server.getGameRules().getRule(HumanGameRules.RADIOACTIVE_ITEMS).set(true, server);
        }
    }
}
