package com.sytenia.common.gameplay.item.gun.attack;

import com.sytenia.common.gameplay.item.gun.GunConfig;
import com.sytenia.common.gameplay.item.gun.GunFireModeConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * One shot as an attack action sees it: the shooter, the gun stack, its config, the fire mode in
 * use and a multiplier on the fire mode's damage.
 */
public record GunAttackConfig(LivingEntity shooter, ItemStack gunItemStack, GunConfig gunConfig,
                              GunFireModeConfig fireModeConfig, float damageMultiplier) {
}
