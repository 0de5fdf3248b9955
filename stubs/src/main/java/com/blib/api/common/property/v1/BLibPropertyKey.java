// Stand-in for BLib's BLibPropertyKey: only what this project calls.
package com.blib.api.common.property.v1;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted path into a property tree (for example "marine.ai.scan_cap"). Branches group keys;
 * a Leaf names one typed value.
 */
public sealed interface BLibPropertyKey permits BLibPropertyKey.Branch, BLibPropertyKey.Leaf {
    String name();

    BLibPropertyKey.Branch parent();

    default String path() {
        List<String> parts = new ArrayList<>();
        for (BLibPropertyKey key = this; key != null; key = key.parent()) parts.addFirst(key.name());
        return String.join(".", parts);
    }

    static Branch root(String name) {
        return new Branch(null, name);
    }

    record Branch(Branch parent, String name) implements BLibPropertyKey {
        public Branch branch(String child) { return new Branch(this, child); }

        public <T> Leaf<T> leaf(String child, Class<T> type) { return new Leaf<>(this, child, type); }
    }

    record Leaf<T>(Branch parent, String name, Class<T> type) implements BLibPropertyKey {
        public T cast(Object value) { return type.cast(value); }
    }
}
