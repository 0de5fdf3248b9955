package com.sytenia.common.gameplay.storage;

import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;
import com.sytenia.common.registry.init.HumanCrates;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of one {@link CrateBlock} cell. The master cell holds the {@link CrateInventory}; the
 * other cells only keep a link back to it, stored as an offset along the cell's own right, up and
 * forward axes. {@link #isMaster()} is derived from that offset being zero.
 */
public class CrateBlockEntity extends BlockEntity {

    /** Offset to the master cell along this cell's right, up and forward axes. */
    private int masterRight;

    /**
     * The offset is kept relative to the cell's facing, so turning the facing turns the
     * world-space link with it without rewriting these fields.
     */
    private int masterUp;
    private int masterForward;

    /** The stored contents, created lazily; only the master's is saved. */
    private @Nullable CrateInventory inventory;

    /** View over the inventory built by {@link #loaderView} on first use and cached afterwards. */
    private @Nullable Object loaderView;

    /**
     * Set when a broken crate has already dropped its item and stripped its footprint, so removing
     * the other parts doesn't dismantle it again. Never persisted.
     */
    private boolean dismantled;

    /** Set for a creative-mode break so the crate drops no item at all. Never persisted. */
    private boolean skipDrop;

    /**
     * A pending loot table, rolled into the master's inventory on first access (see {@link
     * #unpackLootTable}). Persisted until the roll, which clears it.
     */
    private @Nullable ResourceKey<LootTable> lootTable;

    private long lootTableSeed;

    public CrateBlockEntity(BlockPos pos, BlockState state) {
        super(HumanCrates.CRATE_BLOCK_ENTITY.get(), pos, state);
    }

    public CrateType type() {
        return ((CrateBlock) getBlockState().getBlock()).type();
    }

    public Direction facing() {
        return getBlockState().getValue(CrateBlock.FACING);
    }

    /** True when the offset to the master is zero on every axis (this cell <em>is</em> the master). */
    public boolean isMaster() {
        // A new entity has all offsets zero, so every cell is its own master until setMasterPos is
        // called.
        return masterRight == 0 && masterUp == 0 && masterForward == 0;
    }

    /** The master cell's position: this cell's position plus the stored offset, resolved against its facing. */
    public BlockPos masterPos() {
        return worldPosition.offset(worldOffset(facing()));
    }

    /** Store a new master cell position. */
    public void setMasterPos(BlockPos master) {
        // The offset is projected onto the current facing, so the FACING state must already be
        // final when this is called.
        setWorldOffset(master.subtract(worldPosition), facing());
        setChanged();
    }

    // World-space offset <-> (masterRight, masterUp, masterForward), where forward is this cell's
    // facing and right its clockwise neighbour; both span the horizontal plane.
    private BlockPos worldOffset(Direction facing) {
        // For example, facing north gives step (0,0,-1) and right = east (1,0,0). masterRight 2
        // and masterForward 1 then give world offset (2, up, -1).
        Direction right = facing.getClockWise();
        return new BlockPos(
                right.getStepX() * masterRight + facing.getStepX() * masterForward,
                masterUp,
                right.getStepZ() * masterRight + facing.getStepZ() * masterForward);
    }

    private void setWorldOffset(BlockPos offset, Direction facing) {
        Direction right = facing.getClockWise();
        // This is the inverse of worldOffset: a dot product with the right and facing axes, which
        // are orthogonal unit vectors. For example, facing north, world offset (2,0,-1) gives
        // right 2 and forward 1.
        masterRight = offset.getX() * right.getStepX() + offset.getZ() * right.getStepZ();
        masterUp = offset.getY();
        masterForward = offset.getX() * facing.getStepX() + offset.getZ() * facing.getStepZ();
    }

    /** The block entity holding this crate's inventory; {@code null} if the master isn't there. */
    public @Nullable CrateBlockEntity master() {
        if (isMaster()) {
            return this;
        }
        // A non-master cell without a level has no master to find.
        if (level == null) {
            return null;
        }
        // Returns null unless the cell at masterPos is a crate that is itself a master.
        return level.getBlockEntity(masterPos()) instanceof CrateBlockEntity crate && crate.isMaster()
                ? crate
                : null;
    }

    /** This cell's inventory, created on first use; callers go through the master's. */
    public CrateInventory inventory() {
        if (inventory == null) {
            // The slot count comes from the crate type's size.
            inventory = new CrateInventory(type().size().slots());
            inventory.setOnChange(() -> {
                if (level != null) {
                    // This marks the block entity's chunk as needing a save on every inventory
                    // change.
                    level.blockEntityChanged(worldPosition);
                }
            });
        }
        // Any access may roll a pending loot table first.
        unpackLootTable();
        return inventory;
    }

    /** Set the loot table rolled on first access. */
    public void setLootTable(@Nullable ResourceKey<LootTable> table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
        setChanged();
    }

    /**
     * Roll a pending loot table into the master's inventory, once, on the server. Items that don't
     * fit are dropped above the crate.
     */
    private void unpackLootTable() {
        // Non-master cells, clients and a not-yet-created inventory never roll.
        if (lootTable == null || inventory == null || !isMaster() || !(level instanceof ServerLevel server)) {
            return;
        }
        var table = lootTable;
        long seed = lootTableSeed;
        // The table is cleared before the roll, so it is never rolled twice, even if this method
        // is reached again during the roll.
        this.lootTable = null;
        this.lootTableSeed = 0;
        LootTable loot = server.getServer().reloadableRegistries().getLootTable(table);
        LootParams params = new LootParams.Builder(server)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition))
                .create(LootContextParamSets.CHEST);
        for (ItemStack stack : loot.getRandomItems(params, seed)) {
            // insert returns how many items it took. The remainder is copied into a new stack and
            // dropped a block above this cell.
            int moved = inventory.insert(stack, false);
            if (moved < stack.getCount()) {
                // Drop whatever didn't fit.
                Containers.dropItemStack(server, worldPosition.getX() + 0.5, worldPosition.getY() + 1, worldPosition.getZ() + 0.5,
                        stack.copyWithCount(stack.getCount() - moved));
            }
        }
        setChanged();
    }

    /** A view over this crate's inventory, built once and cached (see {@link #loaderView}). */
    @SuppressWarnings("unchecked")
    public <T> T loaderView(Function<CrateInventory, T> view) {
        if (loaderView == null) {
            // The first view function fixes the cache. Later calls ignore their argument and cast,
            // so every caller must ask for the same type.
            loaderView = view.apply(inventory());
        }
        return (T) loaderView;
    }

    /** All cells of this crate's footprint, master included, at this placement. */
    public List<BlockPos> parts() {
        return CrateFootprint.positions(worldPosition, facing(), type().size());
    }

    /** The middle of the crate's footprint. */
    public Vec3 centre() {
        return Vec3.atLowerCornerOf(worldPosition).add(CrateFootprint.centre(facing(), type().size()));
    }

    /** Pipe port through {@code side}, backed by the master's inventory whichever cell is asked. */
    public @Nullable PipeItemAccess.Port pipePort(Direction side) {
        CrateBlockEntity master = master();
        // A part without its master has nothing to offer.
        return master == null ? null : new CratePipePort(master.inventory(), side, master.getBlockPos());
    }

    boolean isDismantled() {
        return dismantled;
    }

    void setDismantled() {
        dismantled = true;
    }

    boolean skipDrop() {
        return skipDrop;
    }

    void setSkipDrop() {
        skipDrop = true;
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        writeMaster(tag);
        // Non-master cells and empty inventories write no Items key.
        if (isMaster() && inventory != null && !inventory.isEmpty()) {
            tag.put("Items", inventory.save(registries));
        }
        if (isMaster() && lootTable != null) {
            tag.putString("LootTable", lootTable.location().toString());
            // A zero seed is not written; getLong reads a missing key as 0.
            if (lootTableSeed != 0) {
                tag.putLong("LootTableSeed", lootTableSeed);
            }
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // The facing-relative keys win. The world-space keys are read only when these are absent.
        if (tag.contains("MasterRight")) {
            masterRight = tag.getInt("MasterRight");
            masterUp = tag.getInt("MasterUp");
            masterForward = tag.getInt("MasterForward");
        } else {
            // Fall back to the world-space offset keys, projected onto this cell's facing.
            setWorldOffset(
                    new BlockPos(tag.getInt("MasterX"), tag.getInt("MasterY"), tag.getInt("MasterZ")), facing());
        }
        if (tag.contains("Items")) {
            // Items are loaded before this tag's loot table is read, so this inventory() call
            // cannot roll that table.
            inventory().load(CrateInventory.readList(tag, "Items"), registries);
        }
        if (tag.contains("LootTable", Tag.TAG_STRING)) {
            lootTable = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(tag.getString("LootTable")));
            lootTableSeed = tag.getLong("LootTableSeed");
        } else {
            // A missing key clears any loot table pending in memory.
            lootTable = null;
            lootTableSeed = 0;
        }
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        // Only the master link is synced to clients.
        CompoundTag tag = new CompoundTag();
        // No items are sent, so clients never see the contents through this tag.
        writeMaster(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void writeMaster(CompoundTag tag) {
        tag.putInt("MasterRight", masterRight);
        tag.putInt("MasterUp", masterUp);
        tag.putInt("MasterForward", masterForward);
        // The world-space offset too, which loading falls back to when the keys above are missing.
        BlockPos from = worldOffset(facing());
        tag.putInt("MasterX", from.getX());
        tag.putInt("MasterY", from.getY());
        tag.putInt("MasterZ", from.getZ());
    }

}
