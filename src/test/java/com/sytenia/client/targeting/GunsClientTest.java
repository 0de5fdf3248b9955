/*
 * Drives client-side gun behaviour against a booted server and a joined client. One test holds a
 * rifle carrying the smart module with a motionless creeper ahead, then runs rendered frames and
 * ticks until the tracker picks and locks it, then swaps to a plain rifle. Another checks which
 * item renderer is registered for each of two rifles. The last sends a sentry view request and
 * follows the camera entity and the server session through a shift press. The helpers share one
 * player and one client: stand rebuilds the floor and resets that player, and client joins only
 * while no client player exists.
 */
package com.sytenia.client.targeting;

import com.blib.internal.client.BLibClientRegistrations;
import com.sytenia.Human;
import com.sytenia.PlayerGoesBack;
import com.sytenia.client.camera.SentryCameraClient;
import com.sytenia.client.render.item.gun.muzzled.impl.F903WEItemRenderer;
import com.sytenia.client.render.item.gun.muzzled.impl.M42A3SniperRifleItemRenderer;
import com.sytenia.common.gameplay.entity.machine.SentryLoadout;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.item.gun.targeting.GunTargetingProfiles;
import com.sytenia.common.network.packet.C2SSentryViewPayload;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.item.HumanGunItems;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guns on the client: a smart module's tracker picks and locks a hostile in view (the camera
 * matrices mixin feeds its projection); the sniper and F903WE have item renderers; a sentry camera session puts the
 * client's camera on the turret and hides the hands.
 */
@ExtendWith(PlayerGoesBack.class)
class GunsClientTest {

    /**
     * joinServer runs only while mc.player is null, so the first test to call this joins with the
     * given server and player; later calls return the already-joined client as it is.
     */
    private static Minecraft client(MinecraftServer server, ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) mc.joinServer(server, player);
        return mc;
    }

    /**
     * Lays a 7 by 15 stone floor at y 100, from x-3 to x+3 and from z-2 to z+12, so anything
     * placed up to 12 blocks along +z has ground under it.
     */
    private static ServerPlayer stand(ServerLevel level, int x, int z) {
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -2; dz <= 12; dz++) {
                level.setBlock(new BlockPos(x + dx, 100, z + dz), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        ServerPlayer player = StandInStart.player();
        // The shared player is reset here: any open container is closed and the inventory emptied,
        // so items from an earlier test never count here.
        player.closeContainer();
        player.getInventory().clearContent();
        // Yaw 0 faces +z, straight down the long side of the floor where the tests place their
        // targets.
        player.moveTo(x + 0.5, 101.0, z + 0.5, 0.0F, 0.0F);
        return player;
    }

    @Test
    void smartModuleTracksAndLocksAHostileInView() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = stand(level, 4400, 3000);
        ItemStack rifle = new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get());
        // The SMART_MODULE component on the stack is what the tracker keys on; the stack given at
        // the end of the test is the same rifle without it.
        rifle.set(HumanDataComponents.SMART_MODULE.get(), GunTargetingProfiles.SMART_MODULE);
        player.setItemInHand(InteractionHand.MAIN_HAND, rifle);
        Creeper creeper = EntityType.CREEPER.create(level);
        // Eight blocks straight ahead (z 3008.5 against the player's 3000.5) and turned to face
        // back; setNoAi keeps it from wandering out of view during the loop.
        creeper.moveTo(4400.5, 101.0, 3008.5, 180.0F, 0.0F);
        creeper.setNoAi(true);
        level.addFreshEntity(creeper);
        Minecraft mc = client(server, player);
        try {
            // renderFrame comes before tick in each of the 25 rounds, so the camera projection is
            // fresh when the tick updates target and lock; the lock needs the target held in view
            // across several rounds.
            for (int tick = 0; tick < 25; tick++) {
                mc.renderFrame(0.0F);
                mc.tick();
            }
            assertSame(creeper, SmartTargetingClient.target(), "the creeper ahead becomes the target");
            assertTrue(SmartTargetingClient.isLocked(), "held in view long enough, the target locks");

            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get()));
            // A single tick after the swap is enough for the lock to clear.
            mc.tick();
            assertFalse(SmartTargetingClient.isLocked(), "a gun without a module has no tracker");
        } finally {
            // Discarded in finally so a failed assertion still takes the creeper out of the level.
            creeper.discard();
        }
    }

    @Test
    void sniperAndF903WEHaveItemRenderers() {
        // Only the boot is needed here: the renderer is looked up by item, with no client session.
        StandInStart.boot();
        assertInstanceOf(M42A3SniperRifleItemRenderer.class, BLibClientRegistrations.itemRenderer(HumanGunItems.M42A3_SNIPER_RIFLE.get()));
        assertInstanceOf(F903WEItemRenderer.class, BLibClientRegistrations.itemRenderer(HumanGunItems.F903WE_RIFLE.get()));
    }

    @Test
    void sentryCameraPutsTheClientViewOnTheTurret() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = stand(level, 4600, 3000);
        SentryTurret turret = HumanEntityTypes.SENTRY_TURRET.get().create(level);
        turret.moveTo(4600.5, 101.0, 3002.5, 0.0F, 0.0F);
        // The turret gets an owner, a full charge and the network card and camera sensor in their
        // loadout slots before it is added, so the view request finds it fully fitted.
        turret.setOwner(player);
        turret.setEnergy(SentryTurret.CAPACITY);
        turret.getLoadout().setItem(SentryLoadout.NETWORK, new ItemStack(HumanItems.NETWORK_CARD.get()));
        turret.getLoadout().setItem(SentryLoadout.SENSOR, new ItemStack(HumanItems.CAMERA_SENSOR.get()));
        level.addFreshEntity(turret);
        Minecraft mc = client(server, player);
        try {
            // The request carries only the turret's UUID; the checks right after it assume the
            // round trip is done by the time sendToServer returns, with no tick between.
            Human.MOD.networking().sendToServer(new C2SSentryViewPayload(turret.getUUID()));
            assertTrue(SentryCameraClient.isActive());
            assertSame(turret, mc.getCameraEntity(), "the client looks through the turret");
            mc.tick();
            // After a client tick the server must still report this player as the turret's
            // controller.
            assertSame(turret, SentryTurret.controlledBy(player), "the tick streams control and keeps the session");

            // Holding shift through one tick must end the session on both sides: the camera
            // returns to mc.player and controlledBy gives null.
            mc.options.keyShift.setDown(true);
            mc.tick();
            assertFalse(SentryCameraClient.isActive(), "shift leaves the camera");
            assertSame(mc.player, mc.getCameraEntity());
            assertTrue(SentryTurret.controlledBy(player) == null, "and the server ends the session");
        } finally {
            // Released in finally because the key state lives in the shared options and would
            // otherwise still read as down in later tests.
            mc.options.keyShift.setDown(false);
            turret.discard();
        }
    }
}
