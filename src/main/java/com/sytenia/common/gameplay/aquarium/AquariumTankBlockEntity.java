package com.sytenia.common.gameplay.aquarium;

import com.sytenia.common.registry.init.HumanAquarium;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A display tank. Every block of the tank carries this block entity pointing at a single master;
 * the master owns the contents (fish and decorations) and the tank size.
 */
public class AquariumTankBlockEntity extends BlockEntity
{
    /** Upper bound of the fish capacity. */
    public static final int MAX_FISH = 24;

    /**
     * Points at the tank's master block; equals this block's own position when this block is the
     * master.
     */
    private BlockPos master;
    /** Tank size in blocks. */
    private int sx = 1, sy = 1, sz = 1;

    private final List<ItemStack> fish = new ArrayList<>();
    private final List<ItemStack> decor = new ArrayList<>();

    public AquariumTankBlockEntity(BlockPos pos, BlockState state)
    {
        super(HumanAquarium.AQUARIUM_TANK_BLOCK_ENTITY.get(), pos, state);
        // A newly placed block is its own master, forming a 1x1x1 tank until setShape gives it
        // another master or size.
        this.master = pos;
    }

    // -------------------------------------------------------------- shape

    public boolean isMaster()
    {
        return master.equals(this.worldPosition);
    }

    public BlockPos masterPos()
    {
        return master;
    }

    @Nullable
    public AquariumTankBlockEntity master()
    {
        if (isMaster()) return this;
        // Returns null rather than loading the master's chunk, and also when the block at the
        // master position is no longer a tank.
        return level != null && level.isLoaded(master) && level.getBlockEntity(master) instanceof AquariumTankBlockEntity tank
            ? tank : null;
    }

    public int sizeX()
    {
        return sx;
    }

    public int sizeY()
    {
        return sy;
    }

    public int sizeZ()
    {
        return sz;
    }

    /** Sets the master and size of the tank; returns whether anything changed. */
    public boolean setShape(BlockPos master, int sx, int sy, int sz)
    {
        // Computed before the fields are overwritten, so it compares against the old shape.
        boolean changed = !master.equals(this.master) || this.sx != sx || this.sy != sy || this.sz != sz;
        // Stored immutable so that a mutable position passed by the caller cannot move the master
        // afterwards.
        this.master = master.immutable();
        this.sx = sx;
        this.sy = sy;
        this.sz = sz;
        if (changed) setChanged();
        return changed;
    }

    // -------------------------------------------------------------- capacity & contents

    /** 4 fish per 3 blocks of volume, at least 2 and at most {@link #MAX_FISH}. */
    public static int fishCapacity(int blocks)
    {
        // For example, 1 block gives ceil(1.33) = 2, 6 blocks give 8 and 18 blocks give 24. 27
        // blocks would give 36 but are capped at 24. A zero or negative volume still yields 2.
        return Math.max(2, Math.min(MAX_FISH, (int) Math.ceil(blocks * 4.0 / 3.0)));
    }

    /** 6 decor slots per block of floor area. */
    public static int decorCapacity(int floorBlocks)
    {
        // There is no upper bound: a 3x3 floor gives 54 slots.
        return 6 * floorBlocks;
    }

    public int fishCapacity()
    {
        return fishCapacity(sx * sy * sz);
    }

    public int decorCapacity()
    {
        return decorCapacity(sx * sz);
    }

    public int fishCount()
    {
        return fish.size();
    }

    public int decorCount()
    {
        return decor.size();
    }

    public List<ItemStack> fish()
    {
        return Collections.unmodifiableList(fish);
    }

    public List<ItemStack> decor()
    {
        return Collections.unmodifiableList(decor);
    }

    /**
     * Checks neither capacity nor fit, so callers check fishCapacity() and fits() first.
     */
    public void addFish(ItemStack bucket)
    {
        fish.add(bucket);
        markUpdated();
    }

    public ItemStack removeLastFish()
    {
        // An empty tank yields ItemStack.EMPTY but still sends a client update.
        ItemStack out = fish.isEmpty() ? ItemStack.EMPTY : fish.remove(fish.size() - 1);
        markUpdated();
        return out;
    }

    public void addDecor(ItemStack item)
    {
        decor.add(item);
        markUpdated();
    }

    /** Would {@code item} fit this tank's width? */
    public boolean fits(ItemStack item)
    {
        // The larger horizontal side counts as the width, and height is ignored.
        return AquariumCreatures.fits(item, Math.max(sizeX(), sizeZ()));
    }

    /** Takes one fish bucket out of the tank; {@link ItemStack#EMPTY} if the index is out of range. */
    public ItemStack removeFishAt(int index)
    {
        if (index < 0 || index >= fish.size()) return ItemStack.EMPTY;
        ItemStack out = fish.remove(index);
        markUpdated();
        return out;
    }

    /** Takes one decoration out of the tank; {@link ItemStack#EMPTY} if the index is out of range. */
    public ItemStack removeDecorAt(int index)
    {
        if (index < 0 || index >= decor.size()) return ItemStack.EMPTY;
        ItemStack out = decor.remove(index);
        markUpdated();
        return out;
    }

    /** Empties the tank, returning everything it held. */
    public List<ItemStack> takeAll()
    {
        ArrayList<ItemStack> out = new ArrayList<>(fish);
        out.addAll(decor);
        fish.clear();
        decor.clear();
        setChanged();
        return out;
    }

    /**
     * Refills the tank: fish buckets up to the fish capacity if they fit, everything else into the
     * decor slots. Whatever does not fit is returned.
     */
    public List<ItemStack> putBack(List<ItemStack> items)
    {
        ArrayList<ItemStack> rest = new ArrayList<>();
        for (ItemStack item : items)
        {
            // Empty stacks are dropped, neither stored nor returned.
            if (item.isEmpty()) continue;
            // A fish bucket that is over capacity or too big goes to the returned list, never into
            // the decor slots.
            if (AquariumCreatures.isFishBucket(item) && fish.size() < fishCapacity() && fits(item))
            {
                fish.add(item);
            }
            else if (!AquariumCreatures.isFishBucket(item) && decor.size() < decorCapacity())
            {
                decor.add(item);
            }
            else
            {
                rest.add(item);
            }
        }
        // One update covers the whole batch and is sent even when nothing was added.
        markUpdated();
        return rest;
    }

    /** Marks the block entity dirty and sends the change to clients. */
    public void markUpdated()
    {
        setChanged();
        if (level != null && !level.isClientSide)
        {
            // Old and new state are the same. The call only serves to push the block entity data
            // to clients through getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // -------------------------------------------------------------- persistence & sync

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries)
    {
        super.saveAdditional(tag, registries);
        tag.putLong("Master", master.asLong());
        tag.putInt("SizeX", sx);
        tag.putInt("SizeY", sy);
        tag.putInt("SizeZ", sz);
        tag.put("Fish", save(fish, registries));
        tag.put("Decor", save(decor, registries));
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries)
    {
        super.loadAdditional(tag, registries);
        // Without a Master tag the block loads as its own master.
        this.master = tag.contains("Master") ? BlockPos.of(tag.getLong("Master")) : this.worldPosition;
        // Missing size tags read as 0 and are raised to 1, so volume and floor area stay at least
        // 1.
        this.sx = Math.max(1, tag.getInt("SizeX"));
        this.sy = Math.max(1, tag.getInt("SizeY"));
        this.sz = Math.max(1, tag.getInt("SizeZ"));
        // A missing list reads as empty, and the current contents are replaced, not appended to.
        load(tag.getList("Fish", Tag.TAG_COMPOUND), fish, registries);
        load(tag.getList("Decor", Tag.TAG_COMPOUND), decor, registries);
    }

    private static ListTag save(List<ItemStack> items, HolderLookup.Provider registries)
    {
        ListTag list = new ListTag();
        for (ItemStack item : items)
        {
            // Empty stacks are left out of the saved list.
            if (!item.isEmpty())
            {
                list.add(item.save(registries));
            }
        }
        return list;
    }

    private static void load(ListTag list, List<ItemStack> into, HolderLookup.Provider registries)
    {
        into.clear();
        for (int i = 0; i < list.size(); i++)
        {
            // Entries that fail to parse are dropped without error.
            ItemStack.parse(registries, list.getCompound(i)).ifPresent(into::add);
        }
    }

    @Override
    @NotNull
    public CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries)
    {
        // Clients receive the full state, including master, size and contents, on chunk load and
        // with each update packet.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket()
    {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
