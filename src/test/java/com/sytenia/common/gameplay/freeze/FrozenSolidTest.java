package com.sytenia.common.gameplay.freeze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.block.CoreBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The frozen-solid state and cryofluid. */
class FrozenSolidTest {

    @Test
    void frozenMobStandsStillDealsNoDamageAndFireThawsIt() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        Spider zombie = new Spider(EntityType.SPIDER, level);
        zombie.setPos(500.5, 64, 500.5);
        level.addFreshEntity(zombie);

        // A healthy hostile does not freeze under the usual rules; forced, it does.
        assertFalse(FrozenSolid.tryFreeze(zombie));
        assertTrue(FrozenSolid.forceFreeze(zombie));
        assertTrue(FrozenSolid.isFrozen(zombie));

        // The effect holds it in place: sideways motion is gone after a tick.
        zombie.setDeltaMovement(0.5, 0, 0.5);
        Vec3 before = zombie.position();
        server.runTicks(3);
        assertEquals(before.x, zombie.getX(), 1e-6);
        assertEquals(before.z, zombie.getZ(), 1e-6);

        // MixinLivingEntity_FrozenAttacker: a frozen attacker deals nothing.
        float health = player.getHealth();
        assertFalse(player.hurt(level.damageSources().mobAttack(zombie), 3.0F));
        assertEquals(health, player.getHealth());

        // Fire thaws it.
        zombie.igniteForSeconds(5);
        server.runTicks(1);
        assertFalse(FrozenSolid.isFrozen(zombie));
        zombie.discard();
    }

    @Test
    void cryofluidFreezesACreatureStandingInIt() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(520, 64, 520);
        level.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(pos, CoreBlocks.CRYOFLUID.get().defaultBlockState());
        Cow cow = new Cow(EntityType.COW, level);
        cow.setPos(520.5, 64, 520.5);
        level.addFreshEntity(cow);

        // Four frozen ticks a tick: the cow is fully frozen and then frozen solid. The stand-in
        // entity does not look for the blocks it is inside, so the host's call is made here.
        var state = level.getBlockState(pos);
        for (int i = 0; i < cow.getTicksRequiredToFreeze() / 4 + 2; i++) {
            server.runTicks(1);
            state.entityInside(level, pos, cow);
        }
        assertTrue(cow.isFullyFrozen(), "frozen ticks " + cow.getTicksFrozen() + " at " + cow.position());
        assertTrue(FrozenSolid.isFrozen(cow));
        cow.discard();
        level.removeBlock(pos, false);
        level.removeBlock(pos.below(), false);
    }
}
