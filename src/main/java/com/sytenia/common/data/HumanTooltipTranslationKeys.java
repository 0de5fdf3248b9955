package com.sytenia.common.data;

/**
 * Translation keys of the mod's tooltip and status lines that more than one place uses.
 */
public final class HumanTooltipTranslationKeys {

    // --- Guns, ammunition chests and the sentry turret ---
    public static final String EFFECT_GUNS_AUTO_RELOAD_FROM_CHEST = "tooltip.avp_human.effect.guns_auto_reload_from_chest";
    public static final String EFFECT_NEARBY_TURRETS_USE_AMMO_FROM_CHEST = "tooltip.avp_human.effect.nearby_turrets_use_ammo_from_chest";
    public static final String REQUIRES_NEARBY_AMMO_CHEST_WITH_AMMO = "tooltip.avp_human.requires_nearby_ammo_chest_with_ammo";
    public static final String USE_PICK_UP_TURRET = "tooltip.avp_human.use.pick_up_turret";
    public static final String STATUS_READY = "tooltip.avp_human.sentry.status_ready";

    // --- Lead chest and radiation-resistant armour ---
    public static final String EFFECT_AUTO_STORE_IRRADIATED_ITEMS = "tooltip.avp_human.effect.auto_store_irradiated_items";
    public static final String EFFECT_RADIATION_RESISTANCE = "tooltip.avp_human.effect.radiation_resistance";

    private HumanTooltipTranslationKeys() {}
}
