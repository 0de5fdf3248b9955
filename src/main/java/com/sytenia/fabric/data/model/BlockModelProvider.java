/*
 * Writes a blockstate and a cube_all block model for each registered block that isCube accepts,
 * scanning the whole block registry rather than a fixed list. isCube is shared with
 * ItemModelProvider, so item models only parent on block models this provider writes. run collects
 * one save future per file and returns a future that completes once all of them have.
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
import net.minecraft.world.level.block.Block;

/**
 * Block states and models of the mod's plain full blocks: one state, a cube with the block's texture
 * on all sides. Shaped, animated and rendered blocks have their own models.
 */
public class BlockModelProvider implements DataProvider {
    private final FabricDataOutput output;

    public BlockModelProvider(FabricDataOutput output) {
        this.output = output;
    }

    /** The blocks that get a cube model here (ItemModelProvider parents their items on it). */
    static boolean isCube(Block block) {
        // The namespace test drops vanilla and other mods' blocks. The exact class test drops
        // every subclass of Block, so any block with its own behaviour gets no model here.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return id.getNamespace().equals(HumanResources.location("").getNamespace()) && block.getClass() == Block.class;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> writes = new ArrayList<>();
        // Only blocks already in the registry when data generation runs get files.
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!isCube(block)) continue;
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            ResourceLocation model = id.withPrefix("block/");
            JsonObject variant = new JsonObject();
            variant.addProperty("model", model.toString());
            JsonObject variants = new JsonObject();
            // The empty variant key matches every state of the block, which fits a plain Block
            // because it has no state properties.
            variants.add("", variant);
            JsonObject state = new JsonObject();
            state.add("variants", variants);
            writes.add(DataProvider.saveStable(cache, state, output.getOutputFolder()
                    .resolve("assets/" + id.getNamespace() + "/blockstates/" + id.getPath() + ".json")));
            JsonObject textures = new JsonObject();
            // The texture id equals the model id: a block ns:foo gets model ns:block/foo with
            // texture ns:block/foo, which resolves to textures/block/foo.png.
            textures.addProperty("all", model.toString());
            JsonObject json = new JsonObject();
            json.addProperty("parent", "minecraft:block/cube_all");
            json.add("textures", textures);
            writes.add(DataProvider.saveStable(cache, json, output.getOutputFolder()
                    .resolve("assets/" + id.getNamespace() + "/models/block/" + id.getPath() + ".json")));
        }
        // allOf completes when every write has finished and fails if any write fails. With no cube
        // blocks the list is empty and the future completes at once.
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Block Models";
    }
}
