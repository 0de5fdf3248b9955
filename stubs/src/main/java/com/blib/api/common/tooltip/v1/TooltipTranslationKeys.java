// Stand-in for BLib's TooltipTranslationKeys: only what this project calls.
package com.blib.api.common.tooltip.v1;

/** Translation keys of BLib's common tooltip lines. */
public final class TooltipTranslationKeys {
    private TooltipTranslationKeys() {}

    public static final String EFFECT_WATER_BREATHING = "tooltip.blib.effect.water_breathing";
    public static final String EFFECT_SLOWNESS = "tooltip.blib.effect.slowness";
}
