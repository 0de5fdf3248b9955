package com.sytenia.client.config;

import com.blib.api.common.property.v1.BLibPropertyKey;
import com.sytenia.common.property.HumanProperty;
import com.sytenia.common.property.HumanPropertyAccess;

/**
 * Client-side options, read through the mod's config properties (config/avp_human.properties).
 */
public final class HumanClientConfig {
    private static final BLibPropertyKey.Branch SMART_HUD = BLibPropertyKey.root("avp_human").branch("client").branch("smart_hud");

    /** Plays the smart HUD's boot-up animation when it turns on. */
    public static final HumanProperty<Boolean> SMART_HUD_BOOT_ANIMATION =
        new HumanProperty<>(SMART_HUD.leaf("boot_animation", Boolean.class), true);
    /** Lets the smart HUD flicker while the gun overheats. */
    public static final HumanProperty<Boolean> SMART_HUD_OVERHEAT_FLICKER =
        new HumanProperty<>(SMART_HUD.leaf("overheat_flicker", Boolean.class), true);

    private HumanClientConfig() {}

    public static boolean smartHudBootAnimation() {
        return HumanPropertyAccess.INSTANCE.get(SMART_HUD_BOOT_ANIMATION);
    }

    public static boolean smartHudOverheatFlicker() {
        return HumanPropertyAccess.INSTANCE.get(SMART_HUD_OVERHEAT_FLICKER);
    }
}
