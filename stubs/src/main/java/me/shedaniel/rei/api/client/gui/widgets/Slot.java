// Stand-in for REI's Slot: only what this project calls.
package me.shedaniel.rei.api.client.gui.widgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.rei.api.common.entry.EntryStack;

/** A slot on a recipe page showing one or more entries, marked as input or output. */
public final class Slot extends Widget {
    public static final int UN_MARKED = 0, INPUT = 1, OUTPUT = 2;

    private final Point point;
    private final List<EntryStack<?>> entries = new ArrayList<>();
    private int noticeMark = UN_MARKED;

    Slot(Point point) { this.point = point; }

    public Slot entries(Collection<? extends EntryStack<?>> stacks) {
        entries.addAll(stacks);
        return this;
    }

    public Slot markInput() {
        noticeMark = INPUT;
        return this;
    }

    public Slot markOutput() {
        noticeMark = OUTPUT;
        return this;
    }

}
