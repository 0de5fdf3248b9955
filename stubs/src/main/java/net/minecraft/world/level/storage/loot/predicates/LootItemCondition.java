// Stand-in for Minecraft 1.21.1's LootItemCondition: only what this project calls.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import java.util.function.Predicate;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootJson;

public interface LootItemCondition extends Predicate<LootContext> {
    Codec<LootItemCondition> DIRECT_CODEC = LootJson.codec(LootItemConditions::fromJson, LootItemCondition::toJson);
    Codec<LootItemCondition> CODEC = DIRECT_CODEC;

    JsonElement toJson();

    interface Builder {
        LootItemCondition build();

        /**
         * Each chained or here nests a new any_of condition; the game's any-of builder adds the
         * term to its own list instead.
         */
        default Builder or(Builder other) { return LootItemConditions.anyOf(this, other); }
    }
}
