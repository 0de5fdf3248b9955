// Stand-in for Minecraft 1.21.1's LootItemFunctions: only what this project calls.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.function.BiFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootJson;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;

/**
 * Reads the function forms of loot data. Set count, set damage, limit count, explosion decay, copy components (from
 * the block entity) and the ore drops bonus act for real; other kinds (enchanting, naming, other bonus formulas) are
 * kept as read and leave the stack as it is.
 */
public final class LootItemFunctions {
    private LootItemFunctions() {}

    public static LootItemFunction fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        List<LootItemCondition> conditions = LootJson.list(o, "conditions", LootItemConditions::fromJson);
        String type = LootJson.type(o);
        return switch (type) {
            case "minecraft:set_count" -> new SetItemCountFunction(conditions, NumberProviders.fromJson(o.get("count")), LootJson.getBool(o, "add", false));
            case "minecraft:set_damage" -> {
                NumberProvider damage = NumberProviders.fromJson(o.get("damage"));
                boolean add = LootJson.getBool(o, "add", false);
                yield new Raw(o, conditions, (stack, c) -> {
                    if (!stack.isDamageableItem()) return stack;
                    float left = (add ? 1.0F - (float) stack.getDamageValue() / stack.getMaxDamage() : 0.0F) + damage.getFloat(c);
                    stack.setDamageValue(Mth.floor((1.0F - Mth.clamp(left, 0.0F, 1.0F)) * stack.getMaxDamage()));
                    return stack;
                });
            }
            case "minecraft:limit_count" -> {
                JsonObject limit = o.getAsJsonObject("limit");
                yield new Raw(o, conditions, (stack, c) -> {
                    int n = stack.getCount();
                    if (limit.has("min")) n = Math.max(n, NumberProviders.fromJson(limit.get("min")).getInt(c));
                    if (limit.has("max")) n = Math.min(n, NumberProviders.fromJson(limit.get("max")).getInt(c));
                    stack.setCount(n);
                    return stack;
                });
            }
            case "minecraft:copy_components" -> CopyComponentsFunction.fromJson(o, conditions);
            case "minecraft:apply_bonus" -> {
                boolean oreDrops = ResourceLocation.parse(o.get("formula").getAsString()).getPath().equals("ore_drops");
                ResourceLocation enchantment = ResourceLocation.parse(o.get("enchantment").getAsString());
                yield new Raw(o, conditions, (stack, c) -> {
                    // Ore drops: at level n the count is multiplied by 1 + a bonus from 0 to n, no bonus being likelier.
                    int level = LootJson.enchantmentLevel(c.getParamOrNull(LootContextParams.TOOL), enchantment);
                    if (oreDrops && level > 0) stack.setCount(stack.getCount() * (Math.max(0, c.getRandom().nextInt(level + 2) - 1) + 1));
                    return stack;
                });
            }
            case "minecraft:explosion_decay" -> new Raw(o, conditions, (stack, c) -> {
                Float radius = c.getParamOrNull(LootContextParams.EXPLOSION_RADIUS);
                if (radius == null) return stack;
                int kept = 0;
                for (int i = 0; i < stack.getCount(); i++) if (c.getRandom().nextFloat() <= 1.0F / radius) kept++;
                stack.setCount(kept);
                return stack;
            });
            // Any other type id, even one that no registry knows, gives a function that returns
            // the stack as it is; the game's loot codec fails to decode an unknown function type
            // instead.
            default -> new Raw(o, conditions, (stack, c) -> stack);
        };
    }

    /** A function read from data: its JSON is kept for writing back. */
    private static final class Raw extends LootItemConditionalFunction {
        private final JsonObject json;
        private final BiFunction<ItemStack, LootContext, ItemStack> action;

        Raw(JsonObject json, List<LootItemCondition> conditions, BiFunction<ItemStack, LootContext, ItemStack> action) {
            super(conditions);
            this.json = json;
            this.action = action;
        }

        @Override protected ItemStack run(ItemStack stack, LootContext context) { return action.apply(stack, context); }
        @Override protected String typeId() { return LootJson.type(json); }
        @Override protected void writeFields(JsonObject out) { json.entrySet().forEach(e -> { if (!e.getKey().equals("conditions")) out.add(e.getKey(), e.getValue()); }); }
        @Override public JsonElement toJson() { return json; }
    }
}
