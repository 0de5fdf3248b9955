// Stand-in for Minecraft 1.21.1's MappedRegistry: a plain id/key/value registry with holders and tags.
package net.minecraft.core;

import com.blib.api.common.data_fix.v1.BLibIdRenames;
import com.mojang.datafixers.util.Pair;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private final HolderLookup.RegistryLookup<T> lookup;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        MappedRegistry<T> self = this;
        this.lookup = new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return self.key; }
            @Override public Stream<Holder.Reference<T>> listElements() { return self.holders(); }
            @Override public Stream<HolderSet.Named<T>> listTags() { return self.tags.values().stream(); }
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return self.getHolder(k); }
            @Override public Optional<HolderSet.Named<T>> get(TagKey<T> t) { return self.getTag(t); }
            @Override public boolean canSerializeIn(HolderOwner<T> other) { return other == this || other == self.holderOwner(); }
            @Override public String toString() { return "RegistryLookup[" + self.key.location() + "]"; }
        };
    }

    /**
     * There is no frozen state, so registering stays open for good in this stub, unlike
     * Minecraft's registry, which throws once frozen.
     */
    @Override public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        if (byKey.containsKey(k)) throw new IllegalStateException("Adding duplicate key '" + k + "' to registry " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        Holder.Reference<T> ref = Holder.Reference.createStandAlone(lookup, k);
        ref.bindValue(value);
        toId.put(value, byId.size());
        byId.add(ref);
        byKey.put(k, ref);
        byLocation.put(k.location(), ref);
        byValue.put(value, ref);
        return ref;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public ResourceLocation getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().location(); }
    @Override public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    @Override public int getId(T value) { Integer i = toId.get(value); return i == null ? -1 : i; }
    @Override public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }
    @Override public int size() { return byId.size(); }
    @Override public T get(ResourceKey<T> k) { Holder.Reference<T> r = k == null ? null : byKey(k); return r == null ? null : r.value(); }
    @Override public T get(ResourceLocation id) { Holder.Reference<T> r = id == null ? null : byLocation(id); return r == null ? null : r.value(); }
    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byLocation.keySet()); }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
        byKey.forEach((k, r) -> m.put(k, r.value()));
        return Collections.unmodifiableSet(m.entrySet());
    }
    @Override public Set<ResourceKey<T>> registryKeySet() { return Collections.unmodifiableSet(byKey.keySet()); }
    @Override public boolean containsKey(ResourceLocation id) { return byLocation(id) != null; }
    @Override public boolean containsKey(ResourceKey<T> k) { return byKey(k) != null; }
    @Override public Optional<Holder.Reference<T>> getHolder(int id) { return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty(); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byLocation(id)); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return Optional.ofNullable(byKey(k)); }

    /** An id that an older version's data names reads as the id a BLib data migration renamed it to. */
    private Holder.Reference<T> byLocation(ResourceLocation id) {
        Holder.Reference<T> r = byLocation.get(id);
        return r != null ? r : byLocation.get(BLibIdRenames.renamed(id));
    }

    private Holder.Reference<T> byKey(ResourceKey<T> k) {
        Holder.Reference<T> r = byKey.get(k);
        // Keys get the same rename fallback as locations, which Minecraft's registry lookups do
        // not have.
        return r != null ? r : byLocation.get(BLibIdRenames.renamed(k.location()));
    }
    @Override public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.direct(value); }
    @Override public Stream<Holder.Reference<T>> holders() { return new ArrayList<>(byId).stream(); }
    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override public synchronized HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) { return tags.computeIfAbsent(tag, t -> new HolderSet.Named<>(lookup, t)); }
    @Override public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags() {
        return new ArrayList<>(tags.entrySet()).stream().map(e -> Pair.of(e.getKey(), e.getValue()));
    }
    @Override public Stream<TagKey<T>> getTagNames() { return new ArrayList<>(tags.keySet()).stream(); }
    @Override public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        Map<Holder.Reference<T>, List<TagKey<T>>> perHolder = new IdentityHashMap<>();
        for (Holder.Reference<T> r : byId) perHolder.put(r, new ArrayList<>());
        newTags.forEach((tag, holders) -> {
            getOrCreateTag(tag).bind(holders);
            for (Holder<T> h : holders) {
                // A direct holder is matched to its registered reference by value, and one whose
                // value is not registered is skipped; Minecraft throws on a direct holder in a
                // tag.
                Holder.Reference<T> r = h instanceof Holder.Reference<T> ref ? ref : byValue.get(h.value());
                if (r != null) perHolder.computeIfAbsent(r, x -> new ArrayList<>()).add(tag);
            }
        });
        // Tags missing from the new map keep their old members, and those holders keep the tag; in
        // Minecraft, holders get only the tags named in the map.
        for (Map.Entry<TagKey<T>, HolderSet.Named<T>> e : tags.entrySet())
            if (!newTags.containsKey(e.getKey()))
                for (Holder<T> h : e.getValue()) {
                    Holder.Reference<T> r = h instanceof Holder.Reference<T> ref ? ref : byValue.get(h.value());
                    if (r != null) perHolder.computeIfAbsent(r, x -> new ArrayList<>()).add(e.getKey());
                }
        perHolder.forEach(Holder.Reference::bindTags);
    }
    @Override public synchronized void resetTags() {
        tags.values().forEach(s -> s.bind(List.of()));
        byId.forEach(r -> r.bindTags(List.of()));
    }
    @Override public HolderLookup.RegistryLookup<T> asLookup() { return lookup; }
    @Override public HolderOwner<T> holderOwner() { return lookup; }
    @Override public boolean isEmpty() { return byId.isEmpty(); }
    @Override public HolderGetter<T> createRegistrationLookup() { return lookup; }
    @Override public Iterator<T> iterator() { return byId.stream().map(Holder.Reference::value).collect(Collectors.toList()).iterator(); }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
