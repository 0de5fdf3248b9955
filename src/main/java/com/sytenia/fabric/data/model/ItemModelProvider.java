/*
 * Writes an item model for each item in the mod's namespace that is either the item of a cube
 * block or exactly of class Item. Any other item class is skipped, including block items of
 * non-cube blocks, and needs its model from elsewhere. Cube block items inherit the block model
 * that BlockModelProvider writes.
 */
package com.sytenia.fabric.data.model;

import com.google.gson.JsonObject;
import com.sytenia.HumanResources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

/**
 * Item models: the mod's plain items are flat sprites of their texture; the items of the cube blocks
 * use the block model.
 */
public class ItemModelProvider implements DataProvider {
    private final FabricDataOutput output;

    public ItemModelProvider(FabricDataOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> writes = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (!id.getNamespace().equals(HumanResources.location("").getNamespace())) continue;
            JsonObject json = new JsonObject();
            if (item instanceof BlockItem blockItem && BlockModelProvider.isCube(blockItem.getBlock())) {
                // The parent is taken from the block's id, not the item's, so it stays correct
                // even when a block item is registered under a different name.
                json.addProperty("parent", BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).withPrefix("block/").toString());
            } else if (item.getClass() == Item.class) {
                JsonObject textures = new JsonObject();
                // For item ns:foo this gives layer0 ns:item/foo, which is the texture
                // textures/item/foo.png.
                textures.addProperty("layer0", id.withPrefix("item/").toString());
                json.addProperty("parent", "minecraft:item/generated");
                json.add("textures", textures);
            } else {
                continue;
            }
            writes.add(DataProvider.saveStable(cache, json, output.getOutputFolder()
                    .resolve("assets/" + id.getNamespace() + "/models/item/" + id.getPath() + ".json")));
        }
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Item Models";
    }
}
