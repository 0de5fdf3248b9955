// Stand-in for Minecraft 1.21.1's LootContextParamSet: only what this project calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.HashSet;
import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        Set<LootContextParam<?>> both = new HashSet<>(required);
        both.addAll(optional);
        this.all = Set.copyOf(both);
    }

    public Set<LootContextParam<?>> getRequired() { return required; }
    public boolean isAllowed(LootContextParam<?> param) { return all.contains(param); }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Set<LootContextParam<?>> required = new HashSet<>();
        private final Set<LootContextParam<?>> optional = new HashSet<>();

        /**
         * Naming a parameter both required and optional is no error here, as the required entry
         * wins; the game's builder throws IllegalArgumentException for that.
         */
        public Builder required(LootContextParam<?> p) { required.add(p); optional.remove(p); return this; }
        public Builder optional(LootContextParam<?> p) { if (!required.contains(p)) optional.add(p); return this; }
        public LootContextParamSet build() { return new LootContextParamSet(required, optional); }
    }
}
