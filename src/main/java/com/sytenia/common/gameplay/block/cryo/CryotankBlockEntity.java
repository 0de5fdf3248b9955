package com.sytenia.common.gameplay.block.cryo;

import com.sytenia.common.gameplay.ship.ShipMove;
import com.sytenia.common.gameplay.ship.ShipMoveAware;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * State for one cell of a cryotank cluster. The cluster's master cell holds
 * the specimen, its thaw clock and frost, and the tank's cold-storage config:
 * {@code priority} and {@code deactivated}.
 */
public class CryotankBlockEntity extends BlockEntity implements ShipMoveAware {
    /**
     * Key names under which the cell's state is saved; changing one orphans existing save data.
     */
    private static final String NBT_MASTER = "master";
    private static final String NBT_SIZE = "size";
    private static final String NBT_SPECIMEN = "specimen";
    private static final String NBT_SCALE = "scale";
    private static final String NBT_THAW = "thaw";
    private static final String NBT_DIMS = "dims";

    /**
     * Null means this cell is its own master; see getMasterPos.
     */
    @Nullable
    private BlockPos master;
    /** One-shot flag for the first server tick's {@link #hasStaleMaster} check. */
    private boolean placementChecked;
    /**
     * Box extent counted from the master, which is the box's minimum corner; 1×1×1 is a standalone
     * cell.
     */
    private int sizeX = 1;
    private int sizeY = 1;
    private int sizeZ = 1;

    /** The specimen's entity data, or {@code null} when the tank is empty. */
    @Nullable
    private CompoundTag specimen;
    /** The scale the specimen is fitted into the tank at. */
    private float scale = 1f;
    /** The specimen's size, in blocks. */
    private float specimenWidth;
    private float specimenHeight;
    /** How many ticks the specimen has spent thawing. */
    private int thawTicks;
    /** Ticks of frost build-up, mapped onto the blocks' {@code FROST} value (0–3). */
    private int frostTicks;

    /** The position this tank is registered to, or {@code null} when unowned. */
    @Nullable
    private BlockPos owner;

    /** Cold-storage priority, clamped to {@link #MIN_PRIORITY}–{@link #MAX_PRIORITY}. */
    public static final int MIN_PRIORITY = 1;
    public static final int MAX_PRIORITY = 9;
    public static final int DEFAULT_PRIORITY = 5;
    private int priority = DEFAULT_PRIORITY;
    /** A deactivated tank builds up no frost. */
    private boolean deactivated;

    /**
     * Game time of the last {@link #markServed}; {@link Long#MIN_VALUE} until
     * first seen, so a fresh tank always gets one full grace window.
     */
    private long lastServedTick = Long.MIN_VALUE;

    /** Ticks without service after which the specimen starts thawing. */
    private static final int UNSERVED_GRACE_TICKS = 40;

    /**
     * The controller that last served this tank; while its chunk is unloaded
     * the thaw clock waits instead of running.
     */
    @Nullable
    private BlockPos lastServedBy;

    /** The owning station's card data; cleared when the specimen is removed. */
    @Nullable
    private CompoundTag card;

    /**
     * The controller position is copied immutable so a mutable position passed in cannot change it
     * later.
     */
    void markServed(long gameTime, BlockPos controller) {
        lastServedTick = gameTime;
        lastServedBy = controller.immutable();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CryotankBlockEntity tank) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // placementChecked is never saved, so the stale-placement check runs once after each load,
        // not just after placement.
        if (!tank.placementChecked) {
            tank.placementChecked = true;
            if (tank.hasStaleMaster()) CryotankFormation.repairStale(serverLevel, pos);
        }
        if (!tank.isMaster() || !tank.hasSpecimen()) return;
        long now = level.getGameTime();
        // Needed before the subtraction below: now minus Long.MIN_VALUE overflows to a negative
        // number, which would pass the grace check forever.
        if (tank.lastServedTick == Long.MIN_VALUE) {
            tank.lastServedTick = now;
            return;
        }
        // Thawing begins only on the 41st tick without service.
        if (now - tank.lastServedTick <= UNSERVED_GRACE_TICKS) return;
        // Pushing lastServedTick forward restarts the whole grace window once the controller's
        // chunk is back.
        if (tank.lastServedBy != null && !level.isLoaded(tank.lastServedBy)) {
            // The serving controller is unloaded: hold the clock rather than thaw.
            tank.lastServedTick = now;
            return;
        }
        int ticks = tank.thawTicks + 1;
        int required = tank.thawTicksRequired();
        if (ticks < required) {
            tank.setThawTicks(ticks);
            tank.tickFrost();
            return;
        }
        // The specimen is cleared only after a successful release, so a failed release never loses
        // it.
        if (CryoSpecimens.releaseFromTank(serverLevel, tank, null, true)) {
            tank.setSpecimen(null, 1f, 0f, 0f);
        } else {
            // Release failed: retry 100 ticks later.
            tank.setThawTicks(Math.max(0, required - 100));
        }
    }

    public CryotankBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.CRYOTANK.get(), pos, state);
    }

    public BlockPos getMasterPos() {
        return master == null ? worldPosition : master;
    }

    public boolean isMaster() {
        return getMasterPos().equals(worldPosition);
    }

    @Override
    public void onShipMove(ShipMove move) {
        // Master and owner are absolute positions, so they must follow the cells when the ship
        // moves.
        if (master != null) master = move.remap(master);
        if (owner != null) owner = move.remap(owner);
        setChanged();
    }

    @Override
    public void afterShipMove(ShipMove move) {
        // Only the master reforms, so the cluster is re-walked once per move, not once per cell.
        if (isMaster()) {
            CryotankFormation.reform(move.level(), worldPosition);
        }
    }

    @Nullable
    public BlockPos getOwner() {
        return owner;
    }

    void setOwner(@Nullable BlockPos owner) {
        if (!Objects.equals(this.owner, owner)) {
            this.owner = owner == null ? null : owner.immutable();
            setChanged();
        }
    }

    /**
     * Returns false when nothing changed, so the caller can skip the client update. Does not mark
     * the entity changed itself; reform calls markUpdated on true. Any reshape drops the owner.
     */
    boolean setShape(BlockPos master, int sizeX, int sizeY, int sizeZ) {
        if (master.equals(this.master) && sizeX == this.sizeX && sizeY == this.sizeY && sizeZ == this.sizeZ) {
            return false;
        }
        this.owner = null;
        this.master = master.immutable();
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        return true;
    }

    /** True when this cell lies outside the box its saved master and size describe. */
    boolean hasStaleMaster() {
        // Example: master (0,0,0), size 2×1×2, cell at (2,0,0) gives dx = 2 ≥ sizeX, so the cell
        // is stale.
        if (master == null) return false;
        int dx = worldPosition.getX() - master.getX();
        int dy = worldPosition.getY() - master.getY();
        int dz = worldPosition.getZ() - master.getZ();
        return dx < 0 || dy < 0 || dz < 0
                || dx >= sizeX || dy >= sizeY || dz >= sizeZ;
    }

    /** Drops a stale placement — the next {@link CryotankFormation#reform} re-forms from world facts. */
    void forgetStaleMaster() {
        this.master = null;
        this.owner = null;
        this.sizeX = sizeX = 1;
        this.sizeY = sizeY = 1;
        this.sizeZ = sizeZ = 1;
    }

    public int sizeX() {
        return sizeX;
    }

    public int sizeY() {
        return sizeY;
    }

    public int sizeZ() {
        return sizeZ;
    }

    /**
     * At most 15³ = 3375 for a formed box.
     */
    public int blockCount() {
        return sizeX * sizeY * sizeZ;
    }

    public boolean hasSpecimen() {
        return specimen != null;
    }

    @Nullable
    public CompoundTag getSpecimen() {
        return specimen;
    }

    public float getScale() {
        return scale;
    }

    /** The specimen's width, in blocks. */
    public float specimenWidth() {
        return specimenWidth;
    }

    public float specimenHeight() {
        return specimenHeight;
    }

    /** Swaps the specimen data in place, keeping the thaw clock. */
    void replaceSpecimenData(CompoundTag tag) {
        if (specimen == null) return;
        specimen = tag;
        setChanged();
    }

    /** Turns the specimen's yaw by {@code degrees}, wrapped to ±180, and levels its pitch. */
    void turnSpecimen(float degrees) {
        if (specimen == null) return;
        // Works on a copy, so the previous tag object, possibly still held elsewhere, stays
        // unchanged. Example: yaw 170 turned by 30 becomes −160.
        CompoundTag data = specimen.copy();
        ListTag rotation = data.getList("Rotation", Tag.TAG_FLOAT);
        // A missing Rotation list counts as yaw 0.
        float yaw = rotation.size() >= 1 ? rotation.getFloat(0) : 0f;
        float turned = Mth.wrapDegrees(yaw + degrees);
        ListTag pose = new ListTag();
        pose.add(FloatTag.valueOf(turned));
        pose.add(FloatTag.valueOf(0f));
        data.put("Rotation", pose);
        specimen = data;
        markUpdated();
    }

    /**
     * Thaw clock and deactivation reset for any specimen, empty or not; priority is kept. Frost is
     * cleared on the blocks only when emptying, so a new specimen shows the old frost until
     * tickFrost runs.
     */
    void setSpecimen(@Nullable CompoundTag tag, float scale, float width, float height) {
        this.specimen = tag;
        this.scale = scale;
        this.specimenWidth = width;
        this.specimenHeight = height;
        this.thawTicks = 0;
        // A new specimen starts active; removing the specimen also drops its card.
        this.deactivated = false;
        if (tag == null) this.card = null;
        markUpdated();
        lightTank(tag != null);
        this.frostTicks = 0;
        if (tag == null) applyFrost(0);
    }

    /**
     * Builds frost on the master while a specimen sits frozen and the tank is
     * active; once thawing starts, frost recedes with the thaw clock.
     */
    void tickFrost() {
        // Example with total 200: frostTicks 1 gives FROST 1, 67 gives 2, 134 gives 3. While
        // thawing, frostTicks is capped at total − thawTicks, so frost falls as the thaw rises. A
        // deactivated frozen tank neither gains nor loses frost.
        if (level == null || level.isClientSide || !isMaster()) return;
        int total = Math.max(1, thawTicksRequired());
        if (!hasSpecimen()) {
            frostTicks = 0;
        } else if (thawTicks > 0) {
            frostTicks = Math.min(frostTicks, Math.max(0, total - thawTicks));
        } else if (!deactivated && frostTicks < total) {
            frostTicks++;
        }
        applyFrost((int) Math.ceil(3.0 * frostTicks / total));
    }

    /**
     * Walks the box from this cell's position toward +x, +y and +z, so it covers the tank only
     * when called on the master.
     */
    private void applyFrost(int frost) {
        if (level == null || level.isClientSide) return;
        BlockState own = getBlockState();
        // The master's own value stands for the whole box: when it already matches, the other
        // cells are not checked.
        if (own.hasProperty(CryotankBlock.FROST) && own.getValue(CryotankBlock.FROST) == frost) return;
        BlockPos.MutableBlockPos cell = new BlockPos.MutableBlockPos();
        for (int x = 0; x < sizeX; x++) {
            for (int y = 0; y < sizeY; y++) {
                for (int z = 0; z < sizeZ; z++) {
                    cell.set(worldPosition.getX() + x, worldPosition.getY() + y, worldPosition.getZ() + z);
                    BlockState state = level.getBlockState(cell);
                    if (!(state.getBlock() instanceof CryotankBlock)) continue;
                    if (state.getValue(CryotankBlock.FROST) == frost) continue;
                    // UPDATE_CLIENTS only; neighbours are not notified.
                    level.setBlock(cell, state.setValue(CryotankBlock.FROST, frost), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * Same box walk as applyFrost, but every cell is checked each time.
     */
    private void lightTank(boolean lit) {
        if (level == null || level.isClientSide) return;
        BlockPos.MutableBlockPos cell = new BlockPos.MutableBlockPos();
        for (int x = 0; x < sizeX; x++) {
            for (int y = 0; y < sizeY; y++) {
                for (int z = 0; z < sizeZ; z++) {
                    cell.set(worldPosition.getX() + x, worldPosition.getY() + y, worldPosition.getZ() + z);
                    BlockState state = level.getBlockState(cell);
                    if (!(state.getBlock() instanceof CryotankBlock)) continue;
                    if (state.getValue(CryotankBlock.LIT) == lit) continue;
                    level.setBlock(cell, state.setValue(CryotankBlock.LIT, lit), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    public int getPriority() {
        return priority;
    }

    void setPriority(int priority) {
        // Example: 12 becomes 9, 0 becomes 1.
        int clamped = Math.max(MIN_PRIORITY, Math.min(MAX_PRIORITY, priority));
        if (clamped == this.priority) return;
        this.priority = clamped;
        setChanged();
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    void setDeactivated(boolean deactivated) {
        if (deactivated == this.deactivated) return;
        this.deactivated = deactivated;
        setChanged();
    }

    @Nullable
    public CompoundTag getCard() {
        return card;
    }

    /**
     * Always marks the entity changed, even when the card is unchanged.
     */
    void setCard(@Nullable CompoundTag card) {
        this.card = card;
        setChanged();
    }

    @Nullable
    public String specimenTypeId() {
        // Null for an empty tank or for data without an "id" key.
        return specimen != null && specimen.contains("id") ? specimen.getString("id") : null;
    }

    public int getThawTicks() {
        return thawTicks;
    }

    /**
     * Ticks the specimen needs to thaw: 10 s × the cube root of the tank's
     * volume ({@link #blockCount()}) over the specimen's (width²·height),
     * clamped to 5–120 s. An unknown specimen size counts as volume 1.
     */
    public int thawTicksRequired() {
        double footprintArea = (double) specimenWidth * specimenWidth * specimenHeight;
        // The negated test also catches NaN from saved float bits, not just zero or negative
        // values.
        if (!(footprintArea > 0)) footprintArea = 1.0;
        // Example: 3×3×3 tank (27) with a 0.6-wide, 1.8-tall specimen: 27 / 0.648 ≈ 41.7, cube
        // root ≈ 3.47, 34.7 s, about 693 ticks. The result always lies between 100 and 2400 ticks.
        double seconds = 10.0 * Math.cbrt((double) blockCount() / footprintArea);
        return (int) Math.round(Math.max(5.0, Math.min(120.0, seconds)) * 20.0);
    }

    void setThawTicks(int thawTicks) {
        if (thawTicks == this.thawTicks) return;
        this.thawTicks = thawTicks;
        setChanged();
    }

    void markUpdated() {
        setChanged();
        // Server only. The block update makes clients fetch getUpdatePacket.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Master is written only when set; a load without it makes the cell its own master.
        if (master != null) tag.putLong(NBT_MASTER, master.asLong());
        tag.putIntArray(NBT_SIZE, new int[]{sizeX, sizeY, sizeZ});
        if (owner != null) tag.putLong("owner", owner.asLong());
        tag.putInt("priority", priority);
        if (deactivated) tag.putBoolean("deactivated", true);
        if (card != null) tag.put("card", card.copy());
        if (specimen != null) {
            tag.put(NBT_SPECIMEN, specimen.copy());
            tag.putFloat(NBT_SCALE, scale);
            // Dimensions are stored as raw float bits in an int array and restored bit for bit.
            tag.putIntArray(NBT_DIMS, new int[]{Float.floatToIntBits(specimenWidth), Float.floatToIntBits(specimenHeight)});
            tag.putInt(NBT_THAW, thawTicks);
            tag.putInt("frostTicks", frostTicks);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        master = tag.contains(NBT_MASTER) ? BlockPos.of(tag.getLong(NBT_MASTER)) : null;
        owner = tag.contains("owner") ? BlockPos.of(tag.getLong("owner")) : null;
        priority = tag.contains("priority") ? tag.getInt("priority") : DEFAULT_PRIORITY;
        deactivated = tag.getBoolean("deactivated");
        card = tag.contains("card") ? tag.getCompound("card") : null;
        int[] size = tag.getIntArray(NBT_SIZE);
        // A size array that doesn't hold exactly three entries keeps the current size; entries
        // below 1 are raised to 1.
        if (size.length == 3) {
            sizeX = Math.max(1, size[0]);
            sizeY = Math.max(1, size[1]);
            sizeZ = Math.max(1, size[2]);
        }
        if (tag.contains(NBT_SPECIMEN)) {
            specimen = tag.getCompound(NBT_SPECIMEN);
            scale = tag.contains(NBT_SCALE) ? tag.getFloat(NBT_SCALE) : 1f;
            int[] dims = tag.getIntArray(NBT_DIMS);
            specimenWidth = dims.length == 2 ? Float.intBitsToFloat(dims[0]) : 0f;
            specimenHeight = dims.length == 2 ? Float.intBitsToFloat(dims[1]) : 0f;
            thawTicks = tag.getInt(NBT_THAW);
            frostTicks = tag.getInt("frostTicks");
        } else {
            specimen = null;
            thawTicks = 0;
        }
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full saved state, specimen and card included.
        return saveWithoutMetadata(registries);
    }
}
