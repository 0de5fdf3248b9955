// Stand-in for Minecraft 1.21.1's NumberProvider: only what this project calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import net.minecraft.util.Mth;
import net.minecraft.world.level.storage.loot.LootContext;

public interface NumberProvider {
    float getFloat(LootContext context);

    default int getInt(LootContext context) { return Mth.floor(getFloat(context) + 0.5F); }

    JsonElement toJson();
}
