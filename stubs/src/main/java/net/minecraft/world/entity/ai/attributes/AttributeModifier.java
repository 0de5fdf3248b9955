// Stand-in for Minecraft 1.21.1's AttributeModifier: only what this project calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public boolean is(ResourceLocation other) { return id.equals(other); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id.toString());
        tag.putDouble("amount", amount);
        tag.putString("operation", operation.getSerializedName());
        return tag;
    }

    /**
     * A missing or unparsable id or operation gives null and nothing is logged; the game's class
     * decodes the tag with its codec and logs a warning when that fails.
     */
    @Nullable
    public static AttributeModifier load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Operation operation = Operation.byName(tag.getString("operation"));
        if (id == null || operation == null) return null;
        return new AttributeModifier(id, tag.getDouble("amount"), operation);
    }

    public enum Operation {
        ADD_VALUE("add_value", 0),
        ADD_MULTIPLIED_BASE("add_multiplied_base", 1),
        ADD_MULTIPLIED_TOTAL("add_multiplied_total", 2);

        private final String name;
        private final int id;

        Operation(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public int id() { return id; }

        public String getSerializedName() { return name; }

        @Nullable
        public static Operation byName(String name) {
            for (Operation op : values()) if (op.name.equals(name)) return op;
            return null;
        }
    }
}
