// Stand-in for NeoForge's GlobalLootModifierProvider: only what this project calls.
package net.neoforged.neoforge.common.data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Writes the mod's global loot modifiers (data/<mod>/loot_modifiers/<name>.json) and the list that enables them. */
public abstract class GlobalLootModifierProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final String modid;
    private final Map<String, IGlobalLootModifier> toSerialize = new LinkedHashMap<>();

    public GlobalLootModifierProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, String modid) {
        this.output = output;
        this.registries = registries;
        this.modid = modid;
    }

    protected abstract void start();

    /**
     * Unlike NeoForge's provider, there is no overload that takes load conditions, so no modifier
     * file written here carries any.
     */
    protected void add(String name, IGlobalLootModifier modifier) {
        toSerialize.put(name, modifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenAccept(lookup -> {
            toSerialize.clear();
            start();
            JsonArray entries = new JsonArray();
            for (Map.Entry<String, IGlobalLootModifier> e : toSerialize.entrySet()) {
                MapCodec<IGlobalLootModifier> codec = (MapCodec<IGlobalLootModifier>) e.getValue().codec();
                JsonElement fields = codec.codec().encodeStart(JsonOps.INSTANCE, e.getValue()).getOrThrow();
                // The type names the modifier's codec in the serializer registry, as the loader reads it back.
                JsonObject json = new JsonObject();
                ResourceLocation type = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getKey(codec);
                if (type == null) throw new IllegalStateException("global loot modifier codec of " + e.getKey() + " is not registered");
                json.addProperty("type", type.toString());
                fields.getAsJsonObject().entrySet().forEach(f -> json.add(f.getKey(), f.getValue()));
                write(cache, output.getOutputFolder().resolve("data/" + modid + "/loot_modifiers/" + e.getKey() + ".json"), json);
                entries.add(modid + ":" + e.getKey());
            }
            JsonObject list = new JsonObject();
            list.addProperty("replace", false);
            list.add("entries", entries);
            write(cache, output.getOutputFolder().resolve("data/neoforge/loot_modifiers/global_loot_modifiers.json"), list);
        });
    }

    private static void write(CachedOutput cache, Path path, JsonElement json) {
        byte[] bytes = new GsonBuilder().setPrettyPrinting().create().toJson(json).getBytes(StandardCharsets.UTF_8);
        try {
            cache.writeIfNeeded(path, bytes, Hashing.sha1().hashBytes(bytes));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + path, e);
        }
    }

    @Override
    public String getName() {
        return "Global Loot Modifiers : " + modid;
    }
}
