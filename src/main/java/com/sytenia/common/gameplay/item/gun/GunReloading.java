package com.sytenia.common.gameplay.item.gun;

import com.blib.api.common.entity.v1.BLibEntityPredicates;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.gameplay.item.gun.animation.GunAnimationEvents;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Reloads the gun in a player's main hand on the server: it tops up from the rounds it takes in
 * the player's inventory, and an invulnerable player fills up without spending any. The reload
 * keeps the gun busy for its fire mode's reload time. A gun that loads no rounds (the chem
 * thrower, which has its own swap in ChemThrowerReloading) is left alone here.
 */
public final class GunReloading {

    private GunReloading() {}

    public static void reload(Player player) {
        Level level = player.level();
        ItemStack gun = player.getMainHandItem();
        if (level.isClientSide || !(gun.getItem() instanceof GunItem gunItem)) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(gunItem)) {
            return;
        }
        GunConfig config = gunItem.getGunConfig();
        if (config.ammunitionItemSupplier() == null) {
            return;
        }
        int loaded = GunItem.getAmmunition(gun);
        int missing = config.maximumAmmunition() - loaded;
        if (missing <= 0) {
            return;
        }
        Item round = config.ammunitionItemSupplier().get().asItem();
        int taken = BLibEntityPredicates.isInvulnerable(player) ? missing : take(player.getInventory(), round, missing);
        if (taken <= 0) {
            player.displayClientMessage(Component.translatable("message.avp_human.gun.no_ammunition", round.getDescription()), true);
            return;
        }
        gun.set(HumanDataComponents.AMMUNITION.get(), loaded + taken);
        GunFireModeConfig fireMode = config.getDefaultFireMode();
        if (fireMode.reloadTicks() > 0) {
            player.getCooldowns().addCooldown(gunItem, fireMode.reloadTicks());
        }
        play(player, fireMode.reloadStartSoundEvent());
        play(player, fireMode.reloadFinishSoundEvent());
        GunAnimationEvents.trigger(gun, GunAnimationEvents.RELOAD);
    }

    private static void play(Player player, Supplier<SoundEvent> sound) {
        if (sound != null) {
            player.level().playSound(null, player.blockPosition(), sound.get(), SoundSource.PLAYERS);
        }
    }

    /** Takes up to count rounds from the inventory; returns how many it took. */
    private static int take(Inventory inventory, Item round, int count) {
        int taken = 0;
        for (int slot = 0; slot < inventory.getContainerSize() && taken < count; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(round)) {
                int used = Math.min(stack.getCount(), count - taken);
                stack.shrink(used);
                taken += used;
            }
        }
        if (taken > 0) {
            inventory.setChanged();
        }
        return taken;
    }
}
