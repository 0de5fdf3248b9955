package com.sytenia.common.gameplay.item.gun.pipeline;

import com.sytenia.common.gameplay.item.gun.GunConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * One trigger pull as the steps of the shoot pipeline see it: who shoots, with which gun, the rounds
 * loaded at that moment, and whether the shooter pays nothing for its shots (creative players).
 */
public record GunShootContext(LivingEntity shooter, ItemStack gunItemStack, GunConfig gunConfig,
                              int currentAmmunition, boolean isShooterImmortal) {
}
