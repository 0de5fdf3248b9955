/*
 * Exercises the M41A pulse rifle on a booted server through its ammunition and heat data
 * components. One helper resets the player to survival, empties the inventory, clears the rifle's
 * cooldown and aims along +Z. A second helper pulls and releases the trigger once. The tests cover
 * firing, the fire-interval lock, reloading from carried caseless rounds by trigger and by reload
 * payload, automatic fire while the trigger is held, and the overheat lock. Each test aims from
 * its own coordinates.
 */
package com.sytenia.common.gameplay.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.Human;
import com.sytenia.PlayerGoesBack;
import com.sytenia.common.gameplay.item.gun.GunData;
import com.sytenia.common.network.packet.C2SGunReloadPayload;
import com.sytenia.common.gameplay.item.gun.GunHeat;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.item.HumanGunItems;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** A loaded gun fired at a mob hurts it and spends a round, an empty one reloads, and heat locks it out. */
@ExtendWith(PlayerGoesBack.class)
class GunItemTest {

    /**
     * Cooldowns are kept per item on the player, so clearing the rifle's cooldown lets the first
     * pull fire whatever was done with this player before.
     */
    private static ServerPlayer aim(MinecraftServer server, double x, double z) {
        ServerPlayer player = StandInStart.player();
        player.setGameMode(GameType.SURVIVAL);
        player.getInventory().clearContent();
        player.getCooldowns().removeCooldown(HumanGunItems.M41A_PULSE_RIFLE.get());
        player.moveTo(x, 100.0, z, 0.0F, 0.0F);   // yaw 0: looking along +Z, level
        return player;
    }

    /**
     * use starts the pull and stopUsingItem ends it at once, so each call is a single pull with no
     * held ticks.
     */
    private static void use(ServerLevel level, ServerPlayer player) {
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        player.stopUsingItem();
    }

    @Test
    void loadedGunHurtsAMobAndSpendsARoundThenReloadsWhenEmpty() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = aim(server, 500.5, 500.5);
        ItemStack rifle = new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get());
        rifle.set(HumanDataComponents.AMMUNITION.get(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, rifle);

        Creeper creeper = EntityType.CREEPER.create(level);
        // The creeper stands five blocks along +Z from the player at the same height, right on the
        // line of aim.
        creeper.moveTo(500.5, 100.0, 505.5, 0.0F, 0.0F);
        level.addFreshEntity(creeper);
        float health = creeper.getHealth();

        use(level, player);
        assertTrue(creeper.getHealth() < health, "the bullet hurts the creeper");
        assertEquals(2, GunItem.getAmmunition(player.getMainHandItem()));

        // Within the fire interval the trigger does nothing.
        use(level, player);
        assertEquals(2, GunItem.getAmmunition(player.getMainHandItem()));
        creeper.discard();

        // Empty: the trigger reloads from the rounds carried instead of firing.
        player.getCooldowns().removeCooldown(rifle.getItem());
        // The ammunition is set on whatever stack is now in the hand; the item is unchanged, so
        // rifle.getItem() still names it for the cooldown calls.
        player.getMainHandItem().set(HumanDataComponents.AMMUNITION.get(), 0);
        player.getInventory().add(new ItemStack(HumanItems.CASELESS_BULLET.get(), 10));
        use(level, player);
        // All ten carried rounds go in. The later top-up to 15 shows the rifle holds at least
        // fifteen, so ten fit with none left behind.
        assertEquals(10, GunItem.getAmmunition(player.getMainHandItem()));
        assertEquals(0, player.getInventory().countItem(HumanItems.CASELESS_BULLET.get()));
        assertTrue(player.getCooldowns().isOnCooldown(rifle.getItem()), "reloading keeps the gun busy");

        // The reload key (its payload) tops up from the rounds carried.
        player.getCooldowns().removeCooldown(rifle.getItem());
        player.getInventory().add(new ItemStack(HumanItems.CASELESS_BULLET.get(), 5));
        // The ammunition is checked straight after sending, with no tick run, so this expects the
        // payload to be handled at once.
        Human.MOD.networking().sendToServer(C2SGunReloadPayload.INSTANCE);
        // The 10 already loaded plus the 5 just added.
        assertEquals(15, GunItem.getAmmunition(player.getMainHandItem()));

        // Without rounds nothing is loaded.
        player.getCooldowns().removeCooldown(rifle.getItem());
        // All fifteen rounds are now in the rifle, so this empty pull finds nothing in the
        // inventory to reload from.
        player.getMainHandItem().set(HumanDataComponents.AMMUNITION.get(), 0);
        use(level, player);
        assertEquals(0, GunItem.getAmmunition(player.getMainHandItem()));
    }

    @Test
    void holdingTheTriggerKeepsFiringAtTheFireInterval() {
        MinecraftServer server = StandInStart.boot();
        ServerPlayer player = aim(server, 600.5, -500.5);
        ItemStack rifle = new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get());
        rifle.set(HumanDataComponents.AMMUNITION.get(), 20);
        player.setItemInHand(InteractionHand.MAIN_HAND, rifle);

        player.getMainHandItem().use(server.overworld(), player, InteractionHand.MAIN_HAND);
        // Ten server ticks pass between the pull and the release, with the trigger held down
        // throughout.
        server.runTicks(10);
        player.stopUsingItem();

        assertEquals(15, GunItem.getAmmunition(player.getMainHandItem()), "the pull's shot, then one each time the 2-tick interval is over");
    }

    @Test
    void heatBuildsUntilTheGunOverheatsAndLocksOutThenCools() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = aim(server, -500.5, -500.5);
        ItemStack rifle = new ItemStack(HumanGunItems.M41A_PULSE_RIFLE.get());
        rifle.set(HumanDataComponents.AMMUNITION.get(), 99);
        // maxHeat comes from the rifle's heat profile, not a fixed number. Starting four below it
        // means the single shot below must push the rifle to overheated.
        int maxHeat = GunData.M41A_PULSE_RIFLE.heatProfile().maxHeat();
        rifle.set(HumanDataComponents.GUN_HEAT.get(), maxHeat - 4);
        player.setItemInHand(InteractionHand.MAIN_HAND, rifle);

        use(level, player);
        ItemStack held = player.getMainHandItem();
        assertTrue(GunHeat.isOverheated(held));
        // The overheating shot still fires: 99 rounds go down to 98.
        assertEquals(98, GunItem.getAmmunition(held));

        // Locked out: even with the fire interval over, no shot goes off.
        server.runTicks(5);
        use(level, player);
        assertEquals(98, GunItem.getAmmunition(player.getMainHandItem()));

        // Carried, it cools back to zero and the lock lifts.
        server.runTicks(maxHeat / 4 + 5);
        assertFalse(GunHeat.isOverheated(player.getMainHandItem()));
        assertEquals(0, GunHeat.getHeat(player.getMainHandItem()));
        use(level, player);
        // Once cooled, a pull fires again and 98 goes down to 97.
        assertEquals(97, GunItem.getAmmunition(player.getMainHandItem()));
    }
}
