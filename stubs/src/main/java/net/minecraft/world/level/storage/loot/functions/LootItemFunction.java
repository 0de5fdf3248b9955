// Stand-in for Minecraft 1.21.1's LootItemFunction: only what this project calls.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import java.util.function.BiFunction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootJson;

/**
 * Unlike Minecraft's, this interface does not extend LootContextUser.
 */
public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    Codec<LootItemFunction> DIRECT_CODEC = LootJson.codec(LootItemFunctions::fromJson, LootItemFunction::toJson);
    Codec<LootItemFunction> CODEC = DIRECT_CODEC;

    JsonElement toJson();

    interface Builder {
        LootItemFunction build();
    }
}
