// Stand-in for Fabric API's BlockApiLookup: only what this project calls.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Finds an API (A) at a block position with a context (C): block providers first, then block entity ones, then fallbacks. */
public final class BlockApiLookup<A, C> {
    @FunctionalInterface
    public interface BlockApiProvider<A, C> {
        A find(Level world, BlockPos pos, BlockState state, BlockEntity blockEntity, C context);
    }

    @FunctionalInterface
    public interface BlockEntityApiProvider<A, C> {
        A find(BlockEntity blockEntity, C context);
    }

    private static final Map<ResourceLocation, BlockApiLookup<?, ?>> LOOKUPS = new ConcurrentHashMap<>();

    private final ResourceLocation id;
    private final Map<Block, BlockApiProvider<A, C>> blockProviders = new IdentityHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityApiProvider<A, C>> entityProviders = new IdentityHashMap<>();
    /**
     * No method in this stub adds to fallbacks, so the list stays empty and find never reaches a
     * fallback; Fabric API fills it through registerFallback.
     */
    private final List<BlockApiProvider<A, C>> fallbacks = new ArrayList<>();

    private BlockApiLookup(ResourceLocation id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public static <A, C> BlockApiLookup<A, C> get(ResourceLocation id, Class<A> apiClass, Class<C> contextClass) {
        // apiClass and contextClass are ignored, so an id returns its one lookup whatever classes
        // are passed; Fabric API throws when an id is requested again with other classes.
        return (BlockApiLookup<A, C>) LOOKUPS.computeIfAbsent(id, BlockApiLookup::new);
    }

    public ResourceLocation getId() {
        return id;
    }

    public A find(Level level, BlockPos pos, C context) {
        return find(level, pos, null, null, context);
    }

    public A find(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        BlockApiProvider<A, C> byBlock = blockProviders.get(state.getBlock());
        if (byBlock != null) {
            A found = byBlock.find(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        if (blockEntity != null) {
            BlockEntityApiProvider<A, C> byEntity = entityProviders.get(blockEntity.getType());
            if (byEntity != null) {
                A found = byEntity.find(blockEntity, context);
                if (found != null) return found;
            }
        }
        for (BlockApiProvider<A, C> fallback : fallbacks) {
            A found = fallback.find(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }

    public void registerForBlocks(BlockApiProvider<A, C> provider, Block... blocks) {
        for (Block block : blocks) {
            if (blockProviders.putIfAbsent(block, provider) != null) {
                // A second provider for the same block throws here, while Fabric API only logs a
                // warning and keeps the first one.
                throw new IllegalArgumentException("a block provider for " + block + " is already registered in " + id);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void registerForBlockEntity(BiFunction<? super T, C, A> provider, BlockEntityType<T> type) {
        registerForBlockEntities((blockEntity, context) -> provider.apply((T) blockEntity, context), type);
    }

    public void registerForBlockEntities(BlockEntityApiProvider<A, C> provider, BlockEntityType<?>... types) {
        for (BlockEntityType<?> type : types) {
            if (entityProviders.putIfAbsent(type, provider) != null) {
                throw new IllegalArgumentException("a block entity provider for " + type + " is already registered in " + id);
            }
        }
    }

}
