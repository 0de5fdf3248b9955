// Stand-in for Minecraft 1.21.1's LootItemConditions: only what this project calls.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootJson;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;

/**
 * Reads the condition forms of loot data. Chance, killed-by-player, survives-explosion, block state
 * properties, tool enchantments, inverted, any-of, all-of and table bonus are tested for real; any other kind
 * (other tool checks, entity, location, weather checks) is kept as read and does not pass.
 */
public final class LootItemConditions {
    private LootItemConditions() {}

    public static LootItemCondition fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        String type = LootJson.type(o);
        return switch (type) {
            case "minecraft:random_chance" -> new LootItemRandomChanceCondition(NumberProviders.fromJson(o.get("chance")));
            // Only unenchanted_chance is used, so the attacker's enchantment level never raises
            // the chance; the game uses the enchanted_chance value for that level when the level
            // is above zero.
            case "minecraft:random_chance_with_enchanted_bonus" -> new Simple(o, c -> c.getRandom().nextFloat() < LootJson.getFloat(o, "unenchanted_chance", 0));
            // The first entry of chances is always used; the game picks the entry at the tool's
            // level of the named enchantment, capped at the last entry.
            case "minecraft:table_bonus" -> new Simple(o, c -> c.getRandom().nextFloat() < o.getAsJsonArray("chances").get(0).getAsFloat());
            case "minecraft:killed_by_player" -> new Simple(o, c -> c.hasParam(LootContextParams.LAST_DAMAGE_PLAYER));
            case "minecraft:survives_explosion" -> new Simple(o, c -> {
                Float r = c.getParamOrNull(LootContextParams.EXPLOSION_RADIUS);
                return r == null || c.getRandom().nextFloat() <= 1.0F / r;
            });
            case "minecraft:inverted" -> {
                LootItemCondition term = fromJson(o.get("term"));
                yield new Simple(o, c -> !term.test(c));
            }
            case "minecraft:any_of", "minecraft:alternative" -> {
                List<LootItemCondition> terms = LootJson.list(o, "terms", LootItemConditions::fromJson);
                yield new Simple(o, c -> terms.stream().anyMatch(t -> t.test(c)));
            }
            case "minecraft:all_of" -> {
                List<LootItemCondition> terms = LootJson.list(o, "terms", LootItemConditions::fromJson);
                yield new Simple(o, c -> terms.stream().allMatch(t -> t.test(c)));
            }
            case "minecraft:block_state_property" -> new Simple(o, c -> blockStateMatches(o, c.getParamOrNull(LootContextParams.BLOCK_STATE)));
            case "minecraft:match_tool" -> new Simple(o, c -> toolMatches(o.getAsJsonObject("predicate"), c.getParamOrNull(LootContextParams.TOOL)));
            // Any other type id, even one that no registry knows, is read without error; the
            // game's codec fails to decode an unknown condition type.
            default -> new Simple(o, c -> false);
        };
    }

    private static boolean blockStateMatches(JsonObject o, BlockState state) {
        if (state == null) return false;
        if (!BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString().equals(o.get("block").getAsString())) return false;
        if (!o.has("properties")) return true;
        for (Map.Entry<String, JsonElement> want : o.getAsJsonObject("properties").entrySet()) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(want.getKey());
            // Each wanted value is compared as an exact name; the game's properties predicate also
            // takes min/max ranges, which this check does not read.
            if (property == null || !valueName(state, property).equals(want.getValue().getAsString())) return false;
        }
        return true;
    }

    /** A tool predicate that asks for enchantments, each by id within a level range; one asking anything else fails. */
    private static boolean toolMatches(JsonObject predicate, ItemStack tool) {
        JsonObject asked = predicate.has("predicates") ? predicate.getAsJsonObject("predicates") : new JsonObject();
        if (tool == null || predicate.size() != asked.size() || !asked.keySet().stream().allMatch("minecraft:enchantments"::equals)) return false;
        for (JsonObject want : LootJson.list(asked, "minecraft:enchantments", JsonElement::getAsJsonObject)) {
            JsonObject levels = want.has("levels") ? want.getAsJsonObject("levels") : new JsonObject();
            int level = LootJson.enchantmentLevel(tool, ResourceLocation.parse(want.get("enchantments").getAsString()));
            if (level < LootJson.getInt(levels, "min", 1) || level > LootJson.getInt(levels, "max", Integer.MAX_VALUE)) return false;
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }

    public static LootItemCondition.Builder inverted(LootItemCondition.Builder term) {
        return () -> {
            LootItemCondition built = term.build();
            JsonObject o = new JsonObject();
            o.addProperty("condition", "minecraft:inverted");
            o.add("term", built.toJson());
            return new Simple(o, c -> !built.test(c));
        };
    }

    public static LootItemCondition.Builder anyOf(LootItemCondition.Builder... terms) {
        return () -> {
            List<LootItemCondition> built = Arrays.stream(terms).map(LootItemCondition.Builder::build).toList();
            JsonObject o = new JsonObject();
            o.addProperty("condition", "minecraft:any_of");
            LootJson.putList(o, "terms", built, LootItemCondition::toJson);
            return new Simple(o, c -> built.stream().anyMatch(t -> t.test(c)));
        };
    }

    /** A condition read from data: its JSON is kept for writing back. */
    private record Simple(JsonObject json, Predicate<LootContext> test) implements LootItemCondition {
        @Override public boolean test(LootContext context) { return test.test(context); }
        @Override public JsonElement toJson() { return json; }
    }
}
