// Stand-in for Minecraft 1.21.1's LootItem: only what this project calls.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootItem extends LootPoolSingletonContainer {
    private final Item item;

    public LootItem(Item item, int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(weight, quality, conditions, functions);
        this.item = item;
    }

    public static LootPoolSingletonContainer.Builder<?> lootTableItem(ItemLike item) {
        Item it = item.asItem();
        return new ItemBuilder(it);
    }

    private static final class ItemBuilder extends LootPoolSingletonContainer.Builder<ItemBuilder> {
        private final Item item;
        ItemBuilder(Item item) { this.item = item; }
        @Override protected ItemBuilder getThis() { return this; }
        @Override public LootPoolEntryContainer build() { return new LootItem(item, weight, quality, getConditions(), getFunctions()); }
    }

    public Item item() { return item; }

    @Override protected void createItemStack(Consumer<ItemStack> output, LootContext context) { output.accept(new ItemStack(item)); }

    @Override protected String typeId() { return "minecraft:item"; }

    @Override protected void writeFields(JsonObject json) {
        json.addProperty("name", BuiltInRegistries.ITEM.getKey(item).toString());
        writeCommon(json);
    }
}
