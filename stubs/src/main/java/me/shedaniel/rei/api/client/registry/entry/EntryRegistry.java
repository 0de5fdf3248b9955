// Stand-in for REI's EntryRegistry: only what this project calls.
package me.shedaniel.rei.api.client.registry.entry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import me.shedaniel.rei.api.common.entry.EntryStack;

/** The entries listed in the viewer; plugins may remove some. */
public class EntryRegistry {
    private final List<EntryStack<?>> entries = new ArrayList<>();

    public EntryRegistry(Collection<? extends EntryStack<?>> entries) { this.entries.addAll(entries); }

    public boolean removeEntryIf(Predicate<EntryStack<?>> filter) { return entries.removeIf(filter); }

    public List<EntryStack<?>> getEntryStacks() { return Collections.unmodifiableList(entries); }
}
