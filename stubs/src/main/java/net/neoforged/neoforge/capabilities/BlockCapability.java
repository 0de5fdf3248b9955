// Stand-in for NeoForge's BlockCapability: only what this project calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A capability looked up at a block: providers per block, then per block entity type. */
public final class BlockCapability<T, C> {
    private static final Map<ResourceLocation, BlockCapability<?, ?>> ALL = new ConcurrentHashMap<>();

    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> blockProviders = new IdentityHashMap<>();
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> entityProviders = new IdentityHashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    @SuppressWarnings("unchecked")
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return (BlockCapability<T, C>) ALL.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public ResourceLocation name() {
        return name;
    }

    synchronized void addBlock(Block block, IBlockCapabilityProvider<T, C> provider) {
        blockProviders.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    synchronized void addBlockEntity(BlockEntityType<?> type, ICapabilityProvider<BlockEntity, C, T> provider) {
        entityProviders.computeIfAbsent(type, t -> new ArrayList<>()).add(provider);
    }

    /** The first non-null capability the providers give for the block (state and block entity read when null). */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        List<IBlockCapabilityProvider<T, C>> byBlock;
        List<ICapabilityProvider<BlockEntity, C, T>> byEntity = null;
        synchronized (this) {
            byBlock = List.copyOf(blockProviders.getOrDefault(state.getBlock(), List.of()));
            if (blockEntity != null) byEntity = List.copyOf(entityProviders.getOrDefault(blockEntity.getType(), List.of()));
        }
        // Block providers are always asked before block entity providers here, and the entity ones
        // are found by the block entity's type. In NeoForge, block entity providers are filed
        // under each valid block of their type, so both kinds share one list per block and are
        // asked in the order they were registered.
        for (IBlockCapabilityProvider<T, C> provider : byBlock) {
            T found = provider.getCapability(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        if (byEntity != null) {
            for (ICapabilityProvider<BlockEntity, C, T> provider : byEntity) {
                T found = provider.getCapability(blockEntity, context);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
