// Stand-in for Minecraft 1.21.1's BlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A block's extra data at one position: saved to and loaded from NBT, marked changed, ticked by its block's ticker. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;
    private DataComponentMap components = DataComponentMap.EMPTY;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean hasLevel() { return level != null; }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}
    /**
     * Only the subclass data is read here; the game also restores the stored components from the
     * tag.
     */
    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }
    public final void loadCustomOnly(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        saveMetadata(tag);
        return tag;
    }
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Only the subclass data is written here; the game also writes the stored components into
        // the tag.
        saveAdditional(tag, registries);
        return tag;
    }
    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }
    private void saveId(CompoundTag tag) {
        ResourceLocation id = BlockEntityType.getKey(getType());
        if (id == null) throw new RuntimeException(getClass() + " is missing a mapping! This is a bug!");
        tag.putString("id", id.toString());
    }
    private void saveMetadata(CompoundTag tag) {
        saveId(tag);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
    }

    /** Writes this block entity's data onto the stack, as the block item would carry it when picked. */
    public void saveToItem(ItemStack stack, HolderLookup.Provider registries) {
        CompoundTag tag = saveCustomOnly(registries);
        removeComponentsFromTag(tag);
        BlockItem.setBlockEntityData(stack, getType(), tag);
        stack.applyComponents(collectComponents());
    }

    /** Makes a block entity from a saved tag (with "id"), or null when the id is unknown or does not fit the state. */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null) return null;
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id);
        if (type == null) return null;
        BlockEntity be = type.create(pos, state);
        if (be == null) return null;
        // An exception thrown while creating or loading reaches the caller in this stub, whereas
        // the game logs it and returns null.
        be.loadWithComponents(tag, registries);
        return be;
    }

    public void setChanged() {
        if (level != null) setChanged(level, worldPosition, blockState);
    }
    protected static void setChanged(Level level, BlockPos pos, BlockState state) {
        // The game also marks the chunk as changed here so it gets saved; this stub only tells
        // neighbours that the output signal may have changed.
        if (!state.isAir()) level.updateNeighbourForOutputSignal(pos, state.getBlock());
    }

    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }

    public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

    public boolean isRemoved() { return remove; }
    public void setRemoved() { this.remove = true; }
    public void clearRemoved() { this.remove = false; }
    public boolean triggerEvent(int id, int param) { return false; }
    public boolean onlyOpCanSetNbt() { return false; }
    public BlockEntityType<?> getType() { return type; }
    public boolean isValidBlockState(BlockState state) { return getType().isValid(state); }

    /** Reads the stack's components: the block entity takes what it asks for, the rest stays with it. */
    public final void applyComponentsFromItemStack(ItemStack stack) { applyComponents(stack.getComponents()); }
    public final void applyComponents(DataComponentMap source) {
        Set<DataComponentType<?>> read = new HashSet<>();
        applyImplicitComponents(new DataComponentInput() {
            @Override public <T> T get(DataComponentType<T> t) { read.add(t); return source.get(t); }
            @Override public <T> T getOrDefault(DataComponentType<? extends T> t, T fallback) {
                read.add(t);
                T v = source.get(t);
                return v != null ? v : fallback;
            }
        });
        DataComponentMap.Builder rest = DataComponentMap.builder();
        for (var entry : source) {
            if (!read.contains(entry.type())) copyEntry(rest, entry);
        }
        this.components = rest.build();
    }
    @SuppressWarnings("unchecked")
    private static <T> void copyEntry(DataComponentMap.Builder b, TypedDataComponent<T> e) { b.set(e.type(), e.value()); }

    protected void applyImplicitComponents(DataComponentInput input) {}
    protected void collectImplicitComponents(DataComponentMap.Builder components) {}
    public void removeComponentsFromTag(CompoundTag tag) {}

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder b = DataComponentMap.builder();
        b.addAll(components);
        collectImplicitComponents(b);
        return b.build();
    }
    public DataComponentMap components() { return components; }

    public interface DataComponentInput {
        <T> T get(DataComponentType<T> type);
        <T> T getOrDefault(DataComponentType<? extends T> type, T fallback);
    }
}
