// Stand-in for Fabric API's FabricLanguageProvider: only what this project calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Collects translations and writes assets/<mod>/lang/<code>.json. */
public abstract class FabricLanguageProvider implements DataProvider {
    protected final FabricDataOutput dataOutput;
    private final String languageCode;
    private final CompletableFuture<HolderLookup.Provider> registries;

    protected FabricLanguageProvider(FabricDataOutput dataOutput, CompletableFuture<HolderLookup.Provider> registries) {
        this(dataOutput, "en_us", registries);
    }

    protected FabricLanguageProvider(FabricDataOutput dataOutput, String languageCode, CompletableFuture<HolderLookup.Provider> registries) {
        this.dataOutput = dataOutput;
        this.languageCode = languageCode;
        this.registries = registries;
    }

    public abstract void generateTranslations(HolderLookup.Provider registries, TranslationBuilder builder);

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenAccept(lookup -> {
            Map<String, String> entries = new TreeMap<>();
            generateTranslations(lookup, (key, value) -> {
                if (entries.putIfAbsent(key, value) != null) throw new IllegalStateException("duplicate translation key " + key);
            });
            Path path = dataOutput.getOutputFolder().resolve("assets/" + dataOutput.getModId() + "/lang/" + languageCode + ".json");
            byte[] bytes = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(entries).getBytes(StandardCharsets.UTF_8);
            try {
                cache.writeIfNeeded(path, bytes, Hashing.sha1().hashBytes(bytes));
            } catch (IOException e) {
                throw new IllegalStateException("cannot write " + path, e);
            }
        });
    }

    @Override
    public String getName() {
        return "Language (" + languageCode + ")";
    }

    @FunctionalInterface
    public interface TranslationBuilder {
        void add(String key, String value);

        default void add(Item item, String value) {
            add(item.getDescriptionId(), value);
        }

        default void add(Block block, String value) {
            add(block.getDescriptionId(), value);
        }

        default void add(EntityType<?> type, String value) {
            add(type.getDescriptionId(), value);
        }

        default void add(TagKey<?> tag, String value) {
            StringBuilder key = new StringBuilder("tag.");
            String registry = tag.registry().location().getPath().replace('/', '.');
            key.append(registry).append('.').append(tag.location().getNamespace()).append('.')
                    .append(tag.location().getPath().replace('/', '.'));
            add(key.toString(), value);
        }
    }
}
