// Stand-in for Minecraft 1.21.1's CopyComponentsFunction: only what this project calls.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootJson;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** Puts the components that the broken block's entity writes onto its item (less the excluded ones) on the stack. */
public class CopyComponentsFunction extends LootItemConditionalFunction {
    private final Source source;
    private final List<DataComponentType<?>> exclude;

    CopyComponentsFunction(List<LootItemCondition> conditions, Source source, List<DataComponentType<?>> exclude) {
        super(conditions);
        this.source = source;
        this.exclude = List.copyOf(exclude);
    }

    public static Builder copyComponents(Source source) { return new Builder(source); }

    /**
     * Only the exclude list is read from the data; an include list is ignored here, whereas the
     * game's function then copies only the listed component types.
     */
    static CopyComponentsFunction fromJson(JsonObject o, List<LootItemCondition> conditions) {
        if (!o.get("source").getAsString().equals(Source.BLOCK_ENTITY.id)) throw new IllegalArgumentException("Unknown source " + o.get("source"));
        return new CopyComponentsFunction(conditions, Source.BLOCK_ENTITY,
                LootJson.list(o, "exclude", e -> BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(e.getAsString()))));
    }

    @Override
    protected ItemStack run(ItemStack stack, LootContext context) {
        BlockEntity entity = context.getParamOrNull(LootContextParams.BLOCK_ENTITY);
        if (entity != null) stack.applyComponents(entity.collectComponents().filter(type -> !exclude.contains(type)));
        return stack;
    }

    @Override protected String typeId() { return "minecraft:copy_components"; }

    @Override protected void writeFields(JsonObject json) {
        json.addProperty("source", source.id);
        LootJson.putList(json, "exclude", exclude, type -> new JsonPrimitive(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString()));
    }

    public enum Source {
        BLOCK_ENTITY("block_entity");

        private final String id;

        Source(String id) { this.id = id; }
    }

    public static class Builder extends LootItemConditionalFunction.Builder<Builder> {
        private final Source source;
        private final List<DataComponentType<?>> exclude = new ArrayList<>();

        Builder(Source source) { this.source = source; }

        public Builder exclude(DataComponentType<?> type) {
            exclude.add(type);
            return this;
        }

        @Override protected Builder getThis() { return this; }
        @Override public LootItemFunction build() { return new CopyComponentsFunction(getConditions(), source, exclude); }
    }
}
