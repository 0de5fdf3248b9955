package com.sytenia.common.gameplay.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.PlayerGoesBack;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The titanium capture cord tethers a mob, pulls it after its holder and snaps past 16 blocks. */
@ExtendWith(PlayerGoesBack.class)
class CaptureCordTetherTest {

    @Test
    void cordTethersPullsAndSnaps() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        player.setPos(200.5, 64, 200.5);
        Cow cow = new Cow(EntityType.COW, level);
        cow.setPos(202.5, 64, 200.5);
        level.addFreshEntity(cow);

        // Using the cord on the mob (MixinMob_CaptureCordInteract) spends one cord and tethers it.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.TITANIUM_CAPTURE_CORD.get(), 2));
        cow.interact(player, InteractionHand.MAIN_HAND);
        assertTrue(CaptureCordTether.isHeldBy(cow, player));
        assertEquals(1, player.getMainHandItem().getCount());

        // Beyond the slack the tick (MixinEntity_CaptureCordTick) pulls the mob toward its holder.
        player.setPos(212.5, 64, 200.5);
        double before = cow.distanceTo(player);
        server.runTicks(10);
        assertTrue(CaptureCordTether.isHeld(cow));
        assertTrue(cow.distanceTo(player) < before, "the tethered cow is pulled toward the holder");

        // Past 16 blocks the cord snaps and drops as an item.
        player.setPos(cow.getX() + 30, 64, 200.5);
        server.runTicks(1);
        assertFalse(CaptureCordTether.isHeld(cow));
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(cow.blockPosition()).inflate(2),
                item -> item.getItem().is(HumanItems.TITANIUM_CAPTURE_CORD.get())).size() == 1);
        cow.discard();
    }

    @Test
    void holderReleasesTheMobAndGetsTheCordBack() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        player.setPos(300.5, 64, 300.5);
        Cow cow = new Cow(EntityType.COW, level);
        cow.setPos(301.5, 64, 300.5);
        level.addFreshEntity(cow);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.TITANIUM_CAPTURE_CORD.get()));
        cow.interact(player, InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().isEmpty());

        // A second use by the holder releases the mob instead of tethering it twice.
        cow.interact(player, InteractionHand.MAIN_HAND);
        assertFalse(CaptureCordTether.isHeld(cow));
        assertTrue(player.getInventory().contains(stack -> stack.is(HumanItems.TITANIUM_CAPTURE_CORD.get())));
        cow.discard();
    }
}
