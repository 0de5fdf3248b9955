package com.sytenia.common.gameplay.item.gun;

import com.sytenia.common.gameplay.item.gun.attack.hitscan.HitscanGunAttackAction;
import com.sytenia.common.gameplay.item.gun.pipeline.GunShootResult;
import com.sytenia.common.registry.init.HumanSoundEvents;
import com.sytenia.common.registry.init.item.HumanItems;

/**
 * The configs of the mod's guns. A gun item is built from one, and code that needs to know which
 * gun a stack is compares its config with these by identity.
 */
public final class GunData {

    public static final GunConfig M41A_PULSE_RIFLE = new GunConfig("m41a_pulse_rifle",
            new GunFireModeConfig(48, 5.0f, 0.0f, 2, 0, 40, 1.0f, HumanSoundEvents.WEAPON_GENERIC_SHOOT, null, null),
            HumanItems.CASELESS_BULLET::get, 99, HitscanGunAttackAction.INSTANCE,
            GunHeatProfile.builder().withDisplayName("M41A").withWarningThreshold(0.8f).build(), null);

    public static final GunConfig M42A3_SNIPER_RIFLE = new GunConfig("m42a3_sniper_rifle",
            new GunFireModeConfig(128, 20.0f, 0.5f, 30, 2, 60, 4.0f, HumanSoundEvents.WEAPON_GENERIC_SHOOT, null, null),
            HumanItems.HEAVY_BULLET::get, 8, HitscanGunAttackAction.INSTANCE, null, null);

    public static final GunConfig F903WE_RIFLE = new GunConfig("f903we_rifle",
            new GunFireModeConfig(48, 6.0f, 0.0f, 3, 0, 40, 1.5f, HumanSoundEvents.WEAPON_GENERIC_SHOOT, null, null),
            HumanItems.MEDIUM_BULLET::get, 40, HitscanGunAttackAction.INSTANCE, null, null);

    /** The minigun: a deep drum and fast fire that heats up. */
    public static final GunConfig OLD_PAINLESS = new GunConfig("old_painless",
            new GunFireModeConfig(48, 4.0f, 0.0f, 1, 0, 100, 0.5f, HumanSoundEvents.WEAPON_GENERIC_SHOOT, null, null),
            HumanItems.MEDIUM_BULLET::get, 500, HitscanGunAttackAction.INSTANCE,
            GunHeatProfile.builder().withDisplayName("Old Painless").withHeatPerShot(3).withWarningThreshold(0.8f).build(), null);

    /**
     * Sprays its loaded vapor; a full tank is 1000 shots. Its attack, ChemBlastGunAttackAction, is
     * set by HumanServerListener.initialize; until then a pull of the trigger fails.
     */
    public static final GunConfig CHEM_THROWER = new GunConfig("chem_thrower",
            new GunFireModeConfig(8, 0.0f, 0.0f, 1, 0, 0, 0.0f, null, HumanSoundEvents.WEAPON_CHEM_THROWER_STOP,
                    HumanSoundEvents.WEAPON_CHEM_THROWER_START),
            null, 1000, attack -> GunShootResult.FAILURE, null, null);

    private GunData() {}
}
