// Stand-in for BLib's BLibCodecs: only what this project calls.
package com.blib.api.common.codec.v1;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.schema.StreamCodecSchema;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Codecs of Minecraft types for BLib's stream codecs. */
public final class BLibCodecs {
    private BLibCodecs() {}

    public static final class Stream {
        private Stream() {}

        /** A block position packed into one long. */
        public static final StreamCodec<BlockPos> BLOCK_POS = new StreamCodec<>() {
            @Override public <S> BlockPos decode(StreamCodecSchema<S> schema, S in) { return BlockPos.of(schema.readLong(in)); }
            @Override public <S> void encode(StreamCodecSchema<S> schema, S out, BlockPos value) { schema.writeLong(out, value.asLong()); }
        };

        /** A direction as the VarInt of its 3D data value. */
        public static final StreamCodec<Direction> DIRECTION = new StreamCodec<>() {
            @Override public <S> Direction decode(StreamCodecSchema<S> schema, S in) { return Direction.from3DDataValue(schema.readVarInt(in)); }
            @Override public <S> void encode(StreamCodecSchema<S> schema, S out, Direction value) { schema.writeVarInt(out, value.get3DDataValue()); }
        };

        /**
         * An item stack (empty allowed): its count as a VarInt (0 for empty), then the item id and
         * the component changes as JSON written through the components' codec.
         */
        public static final StreamCodec<ItemStack> ITEM_STACK = new StreamCodec<>() {
            @Override
            public <S> ItemStack decode(StreamCodecSchema<S> schema, S in) {
                int count = schema.readVarInt(in);
                if (count <= 0) return ItemStack.EMPTY;
                ResourceLocation id = ResourceLocation.parse(schema.readUtf8(in));
                Item item = BuiltInRegistries.ITEM.get(id);
                ItemStack stack = new ItemStack(item, count);
                String patch = schema.readUtf8(in);
                if (!patch.isEmpty()) {
                    JsonElement json = JsonParser.parseString(patch);
                    DataComponentPatch components = DataComponentPatch.CODEC.parse(JsonOps.INSTANCE, json)
                            .getOrThrow(message -> new IllegalStateException("bad item components: " + message));
                    stack.applyComponents(components);
                }
                return stack;
            }

            @Override
            public <S> void encode(StreamCodecSchema<S> schema, S out, ItemStack value) {
                if (value.isEmpty()) {
                    schema.writeVarInt(out, 0);
                    return;
                }
                schema.writeVarInt(out, value.getCount());
                schema.writeUtf8(out, BuiltInRegistries.ITEM.getKey(value.getItem()).toString());
                DataComponentPatch patch = value.getComponentsPatch();
                if (patch.isEmpty()) {
                    schema.writeUtf8(out, "");
                } else {
                    JsonElement json = DataComponentPatch.CODEC.encodeStart(JsonOps.INSTANCE, patch)
                            .getOrThrow(message -> new IllegalStateException("cannot encode item components: " + message));
                    schema.writeUtf8(out, json.toString());
                }
            }
        };
    }
}
