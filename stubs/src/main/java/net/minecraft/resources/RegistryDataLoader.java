// Stand-in for Minecraft 1.21.1's RegistryDataLoader: only what this project calls.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageEffects;
import net.minecraft.world.damagesource.DamageScaling;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DeathMessageType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;

/** Fills the data-driven registries that mods bring data for: damage types from data/<ns>/damage_type/*.json,
 *  enchantments from data/<ns>/enchantment/*.json (the vanilla ones the project names are in the stubs' own data) and
 *  the world generation registries from data/<ns>/worldgen/. */
public final class RegistryDataLoader {
    private RegistryDataLoader() {}

    /** A data-driven registry and the codec of its entries. */
    public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {}

    /** The world generation registries, read in this order: an entry names entries of the registries before its own. */
    public static final List<RegistryData<?>> WORLDGEN_REGISTRIES = List.of(
            new RegistryData<>(Registries.PROCESSOR_LIST, StructureProcessorList.DIRECT_CODEC),
            new RegistryData<>(Registries.TEMPLATE_POOL, StructureTemplatePool.DIRECT_CODEC),
            new RegistryData<>(Registries.CONFIGURED_FEATURE, ConfiguredFeature.DIRECT_CODEC),
            new RegistryData<>(Registries.PLACED_FEATURE, PlacedFeature.DIRECT_CODEC),
            new RegistryData<>(Registries.BIOME, Biome.DIRECT_CODEC));

    public static void load(ResourceManager manager, RegistryAccess access) {
        loadEnchantments(manager, access);
        WORLDGEN_REGISTRIES.forEach(data -> loadWorldgen(manager, access, data));
        Registry<DamageType> registry = access.registryOrThrow(Registries.DAMAGE_TYPE);
        if (!(registry instanceof WritableRegistry<DamageType> writable)) return;
        String dir = Registries.elementsDirPath(Registries.DAMAGE_TYPE);
        manager.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE,
                    file.withPath(path.substring(dir.length() + 1, path.length() - 5)));
            // A damage type whose key is already in the registry is skipped without its file being
            // read, so the entry already there stays; the game's loader builds each registry anew
            // from the data instead.
            if (registry.containsKey(key)) return;
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // A missing "scaling" falls back to NEVER here, whereas the game's damage type
                // codec requires that field; "effects" and "death_message_type" fall back to HURT
                // and DEFAULT as in the game.
                writable.register(key, new DamageType(json.get("message_id").getAsString(),
                        json.has("scaling") ? DamageScaling.valueOf(json.get("scaling").getAsString().toUpperCase(Locale.ROOT)) : DamageScaling.NEVER,
                        json.get("exhaustion").getAsFloat(),
                        json.has("effects") ? DamageEffects.valueOf(json.get("effects").getAsString().toUpperCase(Locale.ROOT)) : DamageEffects.HURT,
                        json.has("death_message_type") ? DeathMessageType.valueOf(json.get("death_message_type").getAsString().toUpperCase(Locale.ROOT)) : DeathMessageType.DEFAULT));
            } catch (IOException | RuntimeException ex) {
                throw new IllegalStateException("Couldn't read damage type " + file, ex);
            }
        });
    }

    private static void loadEnchantments(ResourceManager manager, RegistryAccess access) {
        Registry<Enchantment> registry = access.registryOrThrow(Registries.ENCHANTMENT);
        if (!(registry instanceof WritableRegistry<Enchantment> writable)) return;
        String dir = Registries.elementsDirPath(Registries.ENCHANTMENT);
        manager.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT,
                    file.withPath(path.substring(dir.length() + 1, path.length() - 5)));
            if (registry.containsKey(key)) return;
            try (Reader reader = resource.openAsReader()) {
                writable.register(key, Enchantment.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow());
            } catch (IOException | RuntimeException ex) {
                throw new IllegalStateException("Couldn't read enchantment " + file, ex);
            }
        });
    }

    private static <T> void loadWorldgen(ResourceManager manager, RegistryAccess access, RegistryData<T> data) {
        Registry<T> registry = access.registryOrThrow(data.key());
        if (!(registry instanceof WritableRegistry<T> writable)) return;
        String dir = Registries.elementsDirPath(data.key());
        Map<ResourceKey<T>, Resource> files = new LinkedHashMap<>();
        manager.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceKey<T> key = ResourceKey.create(data.key(), file.withPath(path.substring(dir.length() + 1, path.length() - 5)));
            if (!registry.containsKey(key)) files.put(key, resource);
        });
        // An entry may name another of its own registry, or itself (a pool's fallback): such a name reads as a
        // reference that is bound once every file is read. A name of nothing registered or read is an error.
        Map<ResourceKey<T>, Holder.Reference<T>> pending = new HashMap<>();
        HolderLookup.RegistryLookup<T> own = registry.asLookup();
        HolderLookup.RegistryLookup<T> reading = new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return own.key(); }
            @Override public Stream<Holder.Reference<T>> listElements() { return own.listElements(); }
            @Override public Stream<HolderSet.Named<T>> listTags() { return own.listTags(); }
            @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return own.get(tag); }
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
                return own.get(key).or(() -> files.containsKey(key)
                        ? Optional.of(pending.computeIfAbsent(key, k -> Holder.Reference.createStandAlone(own, k))) : Optional.empty());
            }
        };
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, new HolderLookup.Provider() {
            @Override public Stream<ResourceKey<? extends Registry<?>>> listRegistries() { return access.listRegistries(); }
            @Override @SuppressWarnings("unchecked")
            public <E> Optional<HolderLookup.RegistryLookup<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
                return key == data.key() ? Optional.of((HolderLookup.RegistryLookup<E>) reading) : access.lookup(key);
            }
        });
        files.forEach((key, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                writable.register(key, data.elementCodec().parse(ops, JsonParser.parseReader(reader)).getOrThrow());
            } catch (IOException | RuntimeException ex) {
                throw new IllegalStateException("Couldn't read " + key.location() + " of " + data.key().location(), ex);
            }
        });
        pending.forEach((key, reference) -> reference.bindValue(registry.get(key)));
    }
}
