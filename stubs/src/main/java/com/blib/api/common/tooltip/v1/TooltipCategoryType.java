// Stand-in for BLib's TooltipCategoryType: only what this project calls.
package com.blib.api.common.tooltip.v1;

/** The headings a tooltip hint is grouped under. */
public enum TooltipCategoryType {
    REQUIREMENTS("requirements"),
    WHEN_IN_INVENTORY("when_in_inventory"),
    WHEN_PLACED_IN_WORLD("when_placed_in_world"),
    WHEN_FULL_ARMOR_SET_EQUIPPED("when_full_armor_set_equipped"),
    WHEN_EQUIPPED("when_equipped"),
    WHEN_HELD("when_held");

    private final String name;

    TooltipCategoryType(String name) { this.name = name; }

    public String translationKey() { return "tooltip.blib.category." + name; }
}
