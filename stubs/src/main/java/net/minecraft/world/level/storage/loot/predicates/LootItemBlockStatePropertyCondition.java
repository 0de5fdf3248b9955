// Stand-in for Minecraft 1.21.1's LootItemBlockStatePropertyCondition: only what this project calls.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;
import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/** Passes when the broken block is the given one with the given property values (read and tested as loot data). */
public final class LootItemBlockStatePropertyCondition {
    private LootItemBlockStatePropertyCondition() {}

    public static Builder hasBlockStateProperties(Block block) { return new Builder(block); }

    public static class Builder implements LootItemCondition.Builder {
        private final Block block;
        private StatePropertiesPredicate.Builder properties;

        Builder(Block block) { this.block = block; }

        public Builder setProperties(StatePropertiesPredicate.Builder properties) {
            this.properties = properties;
            return this;
        }

        @Override
        public LootItemCondition build() {
            JsonObject o = new JsonObject();
            o.addProperty("condition", "minecraft:block_state_property");
            o.addProperty("block", BuiltInRegistries.BLOCK.getKey(block).toString());
            if (properties != null) o.add("properties", properties.toJson());
            return LootItemConditions.fromJson(o);
        }
    }
}
