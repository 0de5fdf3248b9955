// Stand-in for Minecraft 1.21.1's LootContext: only what this project calls.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;

    LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public boolean hasParam(LootContextParam<?> param) { return params.hasParam(param); }
    public <T> T getParamOrNull(LootContextParam<T> param) { return params.getParamOrNull(param); }
    public RandomSource getRandom() { return random; }
    public float getLuck() { return params.getLuck(); }

    /** The tables a nested table entry reads: the server's loot tables. */
    public ReloadableServerRegistries.Holder lootTables() { return params.getLevel().getServer().reloadableRegistries(); }

    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
    public void setQueriedLootTableId(ResourceLocation id) { if (queriedLootTableId == null) queriedLootTableId = id; }

    public static class Builder {
        private final LootParams params;
        private RandomSource random;

        public Builder(LootParams params) { this.params = params; }

        public Builder withOptionalRandomSeed(long seed) {
            if (seed != 0L) random = RandomSource.create(seed);
            return this;
        }

        public LootContext create(Optional<ResourceLocation> randomSequence) {
            // The randomSequence argument is ignored here, while Minecraft, when no seed was set,
            // takes the level's random sequence of that id and falls back to the level's random
            // only without one.
            RandomSource r = random != null ? random : params.getLevel().getRandom();
            return new LootContext(params, r);
        }
    }
}
