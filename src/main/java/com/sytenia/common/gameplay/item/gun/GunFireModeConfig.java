package com.sytenia.common.gameplay.item.gun;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

import org.jetbrains.annotations.Nullable;

/**
 * One fire mode of a gun.
 *
 * @param range                  how far a shot reaches, in blocks
 * @param damage                 damage of one hit before enchantments, pierce and armour
 * @param knockback              push of a hit (0 for none)
 * @param shotIntervalTicks      cooldown between two shots
 * @param pierce                 how many entities one shot passes through after the first
 * @param reloadTicks            how long a reload keeps the gun busy
 * @param recoil                 upward kick sent to the shooting player
 * @param shootSoundEvent        sound of a shot, or null for none
 * @param reloadStartSoundEvent  sound when a reload begins, or null for none
 * @param reloadFinishSoundEvent sound when a reload ends, or null for none
 */
public record GunFireModeConfig(int range, float damage, float knockback, int shotIntervalTicks, int pierce,
                                int reloadTicks, float recoil,
                                @Nullable Supplier<SoundEvent> shootSoundEvent,
                                @Nullable Supplier<SoundEvent> reloadStartSoundEvent,
                                @Nullable Supplier<SoundEvent> reloadFinishSoundEvent) {
}
