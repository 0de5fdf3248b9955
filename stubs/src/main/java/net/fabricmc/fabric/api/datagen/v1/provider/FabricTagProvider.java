// Stand-in for Fabric API's FabricTagProvider: only what this project calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/** Builds tags of one registry in addTags and writes them as data/<ns>/tags/<registry>/<path>.json. */
public abstract class FabricTagProvider<T> implements DataProvider {
    protected final FabricDataOutput output;
    protected final ResourceKey<? extends Registry<T>> registryKey;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final Map<ResourceLocation, FabricTagBuilder> builders = new LinkedHashMap<>();

    protected FabricTagProvider(FabricDataOutput output, ResourceKey<? extends Registry<T>> registryKey,
                                CompletableFuture<HolderLookup.Provider> registriesFuture) {
        this.output = output;
        this.registryKey = registryKey;
        this.registries = registriesFuture;
    }

    protected abstract void addTags(HolderLookup.Provider registries);

    /** The key of an element; subclasses for built-in registries know it, others must add keys. */
    protected ResourceKey<T> reverseLookup(T element) {
        // Throws for every element in this stub; Fabric API's version first looks the element up
        // in the matching built-in registry and throws only when there is none, so here only the
        // four nested subclasses below accept elements.
        throw new UnsupportedOperationException("add a ResourceKey for " + element + " in " + registryKey.location());
    }

    protected FabricTagBuilder getOrCreateTagBuilder(TagKey<T> tag) {
        return builders.computeIfAbsent(tag.location(), id -> new FabricTagBuilder());
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenAccept(lookup -> {
            builders.clear();
            addTags(lookup);
            for (Map.Entry<ResourceLocation, FabricTagBuilder> e : builders.entrySet()) {
                JsonObject json = new JsonObject();
                json.addProperty("replace", e.getValue().replace);
                JsonArray values = new JsonArray();
                for (String entry : e.getValue().entries) {
                    if (entry.endsWith("?")) {
                        JsonObject optional = new JsonObject();
                        optional.addProperty("id", entry.substring(0, entry.length() - 1));
                        optional.addProperty("required", false);
                        values.add(optional);
                    } else {
                        values.add(entry);
                    }
                }
                json.add("values", values);
                ResourceLocation id = e.getKey();
                Path path = output.getOutputFolder().resolve("data/" + id.getNamespace() + "/tags/"
                        + registryKey.location().getPath() + "/" + id.getPath() + ".json");
                byte[] bytes = new GsonBuilder().setPrettyPrinting().create().toJson(json).getBytes(StandardCharsets.UTF_8);
                try {
                    cache.writeIfNeeded(path, bytes, Hashing.sha1().hashBytes(bytes));
                } catch (IOException ex) {
                    throw new IllegalStateException("cannot write " + path, ex);
                }
            }
        });
    }

    @Override
    public String getName() {
        return "Tags for " + registryKey.location();
    }

    public final class FabricTagBuilder {
        private final List<String> entries = new ArrayList<>();
        private boolean replace;

        public FabricTagBuilder setReplace(boolean replace) {
            this.replace = replace;
            return this;
        }

        public FabricTagBuilder add(T element) {
            return add(reverseLookup(element));
        }

        @SafeVarargs
        public final FabricTagBuilder add(T... elements) {
            for (T element : elements) add(element);
            return this;
        }

        public FabricTagBuilder add(ResourceKey<T> key) {
            entries.add(key.location().toString());
            return this;
        }

        @SafeVarargs
        public final FabricTagBuilder add(ResourceKey<T>... keys) {
            for (ResourceKey<T> key : keys) add(key);
            return this;
        }

        public FabricTagBuilder addOptional(ResourceLocation id) {
            entries.add(id + "?");
            return this;
        }

        public FabricTagBuilder addOptional(ResourceKey<? extends T> key) {
            return addOptional(key.location());
        }

        public FabricTagBuilder addTag(TagKey<T> tag) {
            entries.add("#" + tag.location());
            return this;
        }

        public FabricTagBuilder addOptionalTag(ResourceLocation id) {
            entries.add("#" + id + "?");
            return this;
        }

        public FabricTagBuilder addOptionalTag(TagKey<T> tag) {
            return addOptionalTag(tag.location());
        }
    }

    public abstract static class BlockTagProvider extends FabricTagProvider<Block> {
        public BlockTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
            super(output, Registries.BLOCK, registries);
        }

        @Override
        protected ResourceKey<Block> reverseLookup(Block element) {
            return ResourceKey.create(Registries.BLOCK, BuiltInRegistries.BLOCK.getKey(element));
        }
    }

    public abstract static class ItemTagProvider extends FabricTagProvider<Item> {
        public ItemTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
            super(output, Registries.ITEM, registries);
        }

        @Override
        protected ResourceKey<Item> reverseLookup(Item element) {
            return ResourceKey.create(Registries.ITEM, BuiltInRegistries.ITEM.getKey(element));
        }
    }

    public abstract static class FluidTagProvider extends FabricTagProvider<Fluid> {
        public FluidTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
            super(output, Registries.FLUID, registries);
        }

        @Override
        protected ResourceKey<Fluid> reverseLookup(Fluid element) {
            return ResourceKey.create(Registries.FLUID, BuiltInRegistries.FLUID.getKey(element));
        }
    }

    public abstract static class EntityTypeTagProvider extends FabricTagProvider<EntityType<?>> {
        public EntityTypeTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
            super(output, Registries.ENTITY_TYPE, registries);
        }

        @Override
        protected ResourceKey<EntityType<?>> reverseLookup(EntityType<?> element) {
            return ResourceKey.create(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE.getKey(element));
        }
    }
}
