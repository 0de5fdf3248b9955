// Stand-in for Minecraft 1.21.1's ItemTags: only what this project calls (contents come from the data's tags/ files).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> ARROWS = create("arrows");
    public static final TagKey<Item> AXES = create("axes");
    public static final TagKey<Item> DYEABLE = create("dyeable");
    public static final TagKey<Item> LOGS = create("logs");
    public static final TagKey<Item> SAPLINGS = create("saplings");
    public static final TagKey<Item> SKULLS = create("skulls");
    public static final TagKey<Item> SWORDS = create("swords");

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }
}
