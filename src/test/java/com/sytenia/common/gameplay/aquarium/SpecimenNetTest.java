/*
 * Uses the specimen net on a chicken, which it passes over, and on a named cow, which it catches.
 * Catching turns the held net into the full net recording the cow's type and removes the cow.
 * Using the full net on the top face of a stone floor puts the cow back above it with its name and
 * turns the net empty again. The test works on the shared player's main hand and empties it at the
 * end.
 */
package com.sytenia.common.gameplay.aquarium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.PlayerGoesBack;
import com.sytenia.common.registry.init.HumanAquarium;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The specimen net catches a creature of its tag and lets it go again. */
@ExtendWith(PlayerGoesBack.KeepingItsLook.class)
class SpecimenNetTest {

    @Test
    void netCatchesATaggedCreatureKeepsItsNameAndReleasesIt() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        // One stone block as the floor, with the player standing just beside it.
        BlockPos floor = new BlockPos(-2300, 63, -2000);
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        player.setPos(-2299.5, 64, -1998.5);
        InteractionHand hand = InteractionHand.MAIN_HAND;

        // The mod's data names the sea creatures; the stand-in has none to spawn, so the test data adds the cow.
        assertTrue(EntityType.DOLPHIN.is(SpecimenNetItem.CATCHABLE) && EntityType.TURTLE.is(SpecimenNetItem.CATCHABLE));

        // A chicken is not in the tag: the net passes.
        Mob chicken = EntityType.CHICKEN.create(level);
        chicken.setPos(-2299.5, 64, -1999.5);
        level.addFreshEntity(chicken);
        player.setItemInHand(hand, new ItemStack(HumanAquarium.SPECIMEN_NET.get()));
        // Called straight on the stack, so PASS is the net's own answer for an entity outside its
        // tag.
        assertEquals(InteractionResult.PASS, player.getItemInHand(hand).interactLivingEntity(player, chicken, hand));
        // Discarded at once so the later search for released mobs cannot pick it up.
        chicken.discard();

        Mob cow = EntityType.COW.create(level);
        cow.setPos(-2299.5, 64, -1999.5);
        // The custom name is what the release must carry back.
        cow.setCustomName(Component.literal("Daisy"));
        level.addFreshEntity(cow);
        player.getItemInHand(hand).interactLivingEntity(player, cow, hand);
        // The stack is read again because catching replaces the item in the hand.
        ItemStack full = player.getItemInHand(hand);
        assertTrue(full.is(HumanAquarium.SPECIMEN_NET_FULL.get()));
        assertSame(EntityType.COW, SpecimenNetItem.creature(full));
        // The caught cow is removed from the level, not just hidden.
        assertTrue(cow.isRemoved());

        // Used on the floor, the full net lets the cow out on top and is empty again.
        full.useOn(new UseOnContext(player, hand, new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false)));
        // Searches one block around the block above the floor, keeping only cows, so exactly one
        // hit means one cow was let out there.
        var released = level.getEntitiesOfClass(Mob.class, new AABB(floor.above()).inflate(1), mob -> mob.getType() == EntityType.COW);
        assertEquals(1, released.size());
        assertEquals("Daisy", released.getFirst().getCustomName().getString());
        // After the release the hand holds the empty net again.
        assertTrue(player.getItemInHand(hand).is(HumanAquarium.SPECIMEN_NET.get()));
        released.getFirst().discard();
        // Discards the cow and empties the hand so neither carries over into later tests.
        player.setItemInHand(hand, ItemStack.EMPTY);
    }
}
