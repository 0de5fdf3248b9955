// Stand-in for Minecraft 1.21.1's SuspiciousEffectHolder: only what this project calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.SuspiciousStewEffects;
import net.minecraft.world.level.ItemLike;

public interface SuspiciousEffectHolder {
    SuspiciousStewEffects getSuspiciousEffects();

    /** Every registered block or item that gives stew effects (flowers and the like). */
    static List<SuspiciousEffectHolder> getAllEffectHolders() {
        List<SuspiciousEffectHolder> out = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            SuspiciousEffectHolder h = tryGet(item);
            if (h != null) out.add(h);
        }
        return out;
    }

    static SuspiciousEffectHolder tryGet(ItemLike like) {
        Item item = like.asItem();
        if (item instanceof BlockItem blockItem && blockItem.getBlock() instanceof SuspiciousEffectHolder h) return h;
        return item instanceof SuspiciousEffectHolder h ? h : null;
    }
}
