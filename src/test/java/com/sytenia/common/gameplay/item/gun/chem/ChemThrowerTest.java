/*
 * Tests the chem thrower's reloading and spray on a booted server. A helper lays a stone floor and
 * resets the player to survival with an empty inventory and the thrower in hand, clearing its
 * cooldown. Reload requests go through the client-to-server reload payload, and outgoing packets
 * are checked by id against the deliveries BLibChannel records. After a reload the tests run
 * ChemThrowerReloading's insert or unload ticks plus two, so a timed step can finish before the
 * next. Ammunition and the loaded vapor kind are read from the thrower's data components.
 */
package com.sytenia.common.gameplay.item.gun.chem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.internal.common.network.BLibChannel;
import com.sytenia.Human;
import com.sytenia.PlayerGoesBack;
import com.sytenia.common.gameplay.entity.projectile.ChemCloud;
import com.sytenia.common.gameplay.vapor.VaporKind;
import com.sytenia.common.network.packet.C2SChemReloadPayload;
import com.sytenia.common.network.packet.C2SGunReloadPayload;
import com.sytenia.common.network.packet.S2CChemBlastPayload;
import com.sytenia.common.network.packet.S2COpenChemWheelPayload;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.item.HumanGunItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The chem thrower loads a carried tank on reload, sprays its vapor at a mob and leaves a cloud; two kinds ask the wheel. */
@ExtendWith(PlayerGoesBack.class)
class ChemThrowerTest {

    /**
     * Stone from x-3 to x+3 and from z-2 to z+10 at y 100 puts the player, at y 101, on a floor
     * that runs ten blocks ahead along +Z, the way yaw 0 faces.
     */
    private static ServerPlayer holdThrower(ServerLevel level, int x, int z) {
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -2; dz <= 10; dz++) {
                level.setBlock(new BlockPos(x + dx, 100, z + dz), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        ServerPlayer player = StandInStart.player();
        // Any open container is closed before the player is reset.
        player.closeContainer();
        player.setGameMode(GameType.SURVIVAL);
        player.getInventory().clearContent();
        player.moveTo(x + 0.5, 101.0, z + 0.5, 0.0F, 0.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanGunItems.CHEM_THROWER.get()));
        // Clearing the thrower's cooldown lets the first reload or pull go through.
        player.getCooldowns().removeCooldown(HumanGunItems.CHEM_THROWER.get());
        return player;
    }

    private static boolean delivered(ResourceLocation id) {
        // True when any recorded delivery has this payload id; the record is cleared before the
        // step being checked, so only packets sent since then count.
        return BLibChannel.deliveries().stream().anyMatch(delivery -> delivery.id().equals(id));
    }

    @Test
    void reloadLoadsTheCarriedTankAndTheSprayHurtsAMobAndLeavesACloud() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = holdThrower(level, 3800, 3000);
        player.getInventory().setItem(9, new ItemStack(HumanChemicals.CRYO_TANK.get(), 2));

        Human.MOD.networking().sendToServer(C2SGunReloadPayload.INSTANCE);
        ItemStack thrower = player.getMainHandItem();
        // One tank gives 1000 units and sets the vapor kind to cryo.
        assertEquals(1000, thrower.get(HumanDataComponents.AMMUNITION.get()));
        assertEquals(VaporKind.CRYO, ChemThrowerReloading.onGun(thrower));
        assertEquals(1, player.getInventory().getItem(9).getCount(), "one tank goes in");
        // INSERT_TICKS plus two lets the insert finish before the trigger is pulled.
        server.runTicks(ChemThrowerReloading.INSERT_TICKS + 2);

        Cow cow = EntityType.COW.create(level);
        // The cow stands four blocks ahead of the player on the floor, with AI off so it stays in
        // the spray's line.
        cow.moveTo(3800.5, 101.0, 3004.5, 0.0F, 0.0F);
        cow.setNoAi(true);
        level.addFreshEntity(cow);
        // The record is cleared right before the pull, so only the spray's packets are checked.
        BLibChannel.clearDeliveries();
        thrower.use(level, player, InteractionHand.MAIN_HAND);
        player.stopUsingItem();

        assertTrue(cow.getHealth() < cow.getMaxHealth(), "the cryo spray hurts the cow");
        assertTrue(thrower.get(HumanDataComponents.AMMUNITION.get()) < 1000);
        assertTrue(delivered(S2CChemBlastPayload.PAYLOAD_ID), "clients are sent the spray");
        // The box is one block wide at the player's x, spans y 99 to 104, and runs from z 3000 to
        // 3012 along the spray.
        assertFalse(level.getEntitiesOfClass(ChemCloud.class, new AABB(3800, 99, 3000, 3801, 104, 3012)).isEmpty(),
                "a vapor cloud lingers at the end of the spray");
        cow.discard();
    }

    @Test
    void swappingWithTwoKindsCarriedOpensTheWheelAndItsChoiceIsLoaded() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = holdThrower(level, 4000, 3000);
        ItemStack thrower = player.getMainHandItem();
        thrower.set(HumanDataComponents.AMMUNITION.get(), 500);
        thrower.set(HumanDataComponents.CHEM_VAPOR.get(), VaporKind.CRYO.id());
        // The thrower holds 500 units of cryo and the player carries one cryo tank of the same
        // kind.
        player.getInventory().setItem(9, new ItemStack(HumanChemicals.CRYO_TANK.get()));

        // Only the loaded kind carried and the tank well filled: too early to swap.
        Human.MOD.networking().sendToServer(C2SGunReloadPayload.INSTANCE);
        assertEquals(500, thrower.get(HumanDataComponents.AMMUNITION.get()));

        // With a second kind carried the tank is purged, then the wheel asks which to load.
        player.getInventory().setItem(10, new ItemStack(HumanChemicals.INFERNIUM_TANK.get()));
        BLibChannel.clearDeliveries();
        Human.MOD.networking().sendToServer(C2SGunReloadPayload.INSTANCE);
        // The purge empties the thrower at once, while the wheel packet is expected only after
        // UNLOAD_TICKS have run.
        assertEquals(0, thrower.get(HumanDataComponents.AMMUNITION.get()), "the old tank is purged");
        server.runTicks(ChemThrowerReloading.UNLOAD_TICKS + 2);
        assertTrue(delivered(S2COpenChemWheelPayload.PAYLOAD_ID), "the chem wheel opens");

        // The payload carries the chosen kind's ordinal. Loading infernium uses up the tank in
        // slot 10 and leaves the cryo tank in slot 9.
        Human.MOD.networking().sendToServer(new C2SChemReloadPayload(VaporKind.INFERNIUM.ordinal()));
        assertEquals(VaporKind.INFERNIUM, ChemThrowerReloading.onGun(thrower));
        assertTrue(player.getInventory().getItem(10).isEmpty(), "the chosen tank is used");
        assertEquals(1, player.getInventory().getItem(9).getCount());
        server.runTicks(ChemThrowerReloading.INSERT_TICKS + 2);
    }

    @Test
    void aSwapWithOneKindCarriedLoadsThatTankAfterThePurge() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = holdThrower(server.overworld(), 4200, 3000);
        ItemStack thrower = player.getMainHandItem();
        // The thrower holds 50 units of cryo while the only carried tank is infernium, so a
        // different kind forces a purge and with one kind there is nothing to ask.
        thrower.set(HumanDataComponents.AMMUNITION.get(), 50);
        thrower.set(HumanDataComponents.CHEM_VAPOR.get(), VaporKind.CRYO.id());
        player.getInventory().setItem(9, new ItemStack(HumanChemicals.INFERNIUM_TANK.get()));

        Human.MOD.networking().sendToServer(C2SGunReloadPayload.INSTANCE);
        server.runTicks(ChemThrowerReloading.UNLOAD_TICKS + 2);
        // No wheel choice is sent here; the single carried kind is loaded once the purge ticks are
        // over.
        assertEquals(VaporKind.INFERNIUM, ChemThrowerReloading.onGun(thrower), "the carried tank goes in after the purge");
        assertTrue(player.getInventory().getItem(9).isEmpty());
        // Running the insert ticks lets the load finish.
        server.runTicks(ChemThrowerReloading.INSERT_TICKS + 2);
    }
}
