// Stand-in for Minecraft 1.21.1's BlockState: only what this project calls.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    /** Written as {"Name": block id, "Properties": {name: value}}; a block that is not registered is an error. */
    public static final Codec<BlockState> CODEC = CompoundTag.CODEC.comapFlatMap(
            tag -> BuiltInRegistries.BLOCK.containsKey(ResourceLocation.tryParse(tag.getString("Name")))
                    ? DataResult.success(NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), tag))
                    : DataResult.error(() -> "Unknown block: " + tag),
            NbtUtils::writeBlockState);

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    @Override protected BlockState asState() { return this; }
}
