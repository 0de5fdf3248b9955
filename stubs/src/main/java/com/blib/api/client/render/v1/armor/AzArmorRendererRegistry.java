// Stand-in for BLib's AzArmorRendererRegistry: only what this project calls.
package com.blib.api.client.render.v1.armor;

import com.blib.internal.client.BLibClientRegistrations;
import net.minecraft.world.item.Item;

/** The armour renderers registered for items. */
public final class AzArmorRendererRegistry {
    private AzArmorRendererRegistry() {}

    /** The armour renderer of the item, or null when none is registered. */
    public static AzArmorRenderer getOrNull(Item item) {
        return BLibClientRegistrations.armorRenderer(item);
    }
}
