// Stand-in for Minecraft 1.21.1's BlockStateProvider: only what this project calls.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The simple provider only: always one block state. */
public class BlockStateProvider {
    private static final ResourceLocation SIMPLE = ResourceLocation.withDefaultNamespace("simple_state_provider");
    /** Written as {"type": "minecraft:simple_state_provider", "state": {...}}. */
    public static final Codec<BlockStateProvider> CODEC = ResourceLocation.CODEC.partialDispatch("type", provider -> DataResult.success(SIMPLE),
            type -> type.equals(SIMPLE) ? DataResult.success(BlockState.CODEC.fieldOf("state").xmap(BlockStateProvider::new, BlockStateProvider::getState))
                    : DataResult.error(() -> "Unknown block state provider type: " + type));

    private final BlockState state;

    private BlockStateProvider(BlockState state) {
        this.state = state;
    }

    public static BlockStateProvider simple(Block block) {
        return new BlockStateProvider(block.defaultBlockState());
    }

    /**
     * Takes no arguments and always gives the one stored state; Minecraft's getState takes a
     * random source and a position.
     */
    public BlockState getState() {
        return state;
    }
}
