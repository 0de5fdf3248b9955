// Stand-in for Minecraft 1.21.1's HolderSet: only what this project calls.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();
    int size();
    Holder<T> get(int index);
    boolean contains(Holder<T> holder);
    Optional<TagKey<T>> unwrapKey();
    boolean canSerializeIn(HolderOwner<T> owner);

    @SafeVarargs static <T> Direct<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }
    static <T> Direct<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }
    @SafeVarargs static <E, T> Direct<T> direct(Function<E, Holder<T>> fn, E... values) {
        List<Holder<T>> l = new ArrayList<>();
        for (E e : values) l.add(fn.apply(e));
        return new Direct<>(l);
    }
    static <T> HolderSet<T> empty() { return new Direct<>(List.of()); }

    abstract class ListBacked<T> implements HolderSet<T> {
        protected abstract List<Holder<T>> contents();
        @Override public int size() { return contents().size(); }
        @Override public Iterator<Holder<T>> iterator() { return contents().iterator(); }
        @Override public Stream<Holder<T>> stream() { return contents().stream(); }
        @Override public Holder<T> get(int index) { return contents().get(index); }
        @Override public boolean canSerializeIn(HolderOwner<T> owner) { return true; }
    }

    final class Direct<T> extends ListBacked<T> {
        private final List<Holder<T>> contents;
        private Set<Holder<T>> set;
        Direct(List<Holder<T>> contents) { this.contents = contents; }
        @Override protected List<Holder<T>> contents() { return contents; }
        @Override public boolean contains(Holder<T> h) {
            if (set == null) set = new HashSet<>(contents);
            return set.contains(h);
        }
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public String toString() { return "DirectSet[" + contents + "]"; }
    }

    class Named<T> extends ListBacked<T> {
        private final HolderOwner<T> owner;
        private final TagKey<T> key;
        /**
         * A tag that was never bound reads as empty here, whereas Minecraft throws when the
         * contents of an unbound tag are read.
         */
        private List<Holder<T>> contents = List.of();
        private Set<Holder<T>> set = Set.of();

        public Named(HolderOwner<T> owner, TagKey<T> key) { this.owner = owner; this.key = key; }

        public void bind(List<Holder<T>> contents) { this.contents = List.copyOf(contents); this.set = new HashSet<>(this.contents); }
        public TagKey<T> key() { return key; }
        @Override protected List<Holder<T>> contents() { return contents; }
        @Override public boolean contains(Holder<T> h) {
            // A holder bound into this list counts even if its own tags lack the key; Minecraft's
            // contains checks only the holder's own tags.
            if (set.contains(h)) return true;
            return h != null && h.is(key);
        }
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public boolean canSerializeIn(HolderOwner<T> other) { return owner.canSerializeIn(other); }
        @Override public String toString() { return "NamedSet(" + key + ")[" + contents + "]"; }
    }
}
