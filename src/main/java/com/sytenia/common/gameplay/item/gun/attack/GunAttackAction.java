package com.sytenia.common.gameplay.item.gun.attack;

import com.sytenia.common.gameplay.item.gun.pipeline.GunShootResult;

/**
 * What a gun does when the shoot pipeline lets a shot go: a hitscan bullet, a chem blast.
 */
public interface GunAttackAction {

    GunShootResult shoot(GunAttackConfig gunAttackConfig);
}
