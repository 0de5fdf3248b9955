// Stand-in for Minecraft 1.21.1's InventoryChangeTrigger: only what this project calls.
package net.minecraft.advancements.critereon;

import java.util.Arrays;
import java.util.List;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class InventoryChangeTrigger {
    /** Passes when the player holds each of the items. */
    public record TriggerInstance(List<Item> items) implements CriterionTriggerInstance {
        public static Criterion<TriggerInstance> hasItems(ItemLike... items) {
            return new Criterion<>(new TriggerInstance(Arrays.stream(items).map(ItemLike::asItem).toList()));
        }
    }
}
