package com.sytenia.common.gameplay.quarry;

import com.sytenia.Human;
import com.sytenia.common.registry.init.HumanQuarry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.decoration.BlockAttachedEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.LeashFenceKnotEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.HugeMushroomBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Drives the dig for one terminal. First the whole area is swept. Then each chunk is dug layer by
 * layer from the start height down, checked again, and left by travel to the next one. All
 * progress can be saved and loaded.
 */
final class QuarryMiner {

    /** Block positions in one layer of a chunk. */
    static final int LAYER = 256;
    /** Blocks the miner rises per tick when leaving a chunk. */
    static final double RISE_PER_TICK = 0.5;
    /** Blocks the miner travels sideways per tick between chunks. */
    static final double TRAVEL_PER_TICK = 0.25;
    /** Most block positions scanned per tick. */
    static final int MAX_SCAN_PER_TICK = 256;
    /** Most dig time that can be banked, in blocks. */
    private static final double MAX_CARRY = 4.0;

    private final QuarryTerminalBlockEntity terminal;

    /** Index of the chunk being mined in the area list; == list size when finished. */
    private int chunk;
    /** The layer being dug right now - travels from the start height to the bottom. */
    private int layerY = Integer.MIN_VALUE;
    /** Progress on the current layer, as a scan index (x + z * 16). */
    private int cursor;
    /**
     * Reused for every scanned position in tick(), so no new position is created per block.
     */
    private final BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
    /** Time owed for the dig itself - spent one broken block at a time. */
    private double carry;
    /** Ticks owed for TRAVEL: moving up off a layer and over to the next chunk. */
    private int travelTicks;
    /** Blocks broken this run. */
    private int mined;

    /** True once every chunk is cleared. Stays true until reset. */
    private boolean finished;
    /** A drop pile held because the storage can't take it all yet; retried each tick. */
    @Nullable
    private List<ItemStack> stuckDrops;
    /** A liquid block held because the tank can't take it all yet; retried each tick. */
    @Nullable
    private Fluid stuckFluid;
    /** Anything the storage couldn't keep; held and retried so nothing is ever voided. */
    private final List<ItemStack> overflow = new ArrayList<>();

    /** Whether the chunk being mined is an ocean or river - decides its plug handling. */
    private boolean waterChunk;
    /** The chunk waterChunk was computed for, so the biome lookup runs once per chunk. */
    private int waterChunkIndex = -1;

    /** Height above the start height that is cleared completely before the dig. */
    private static final int FRAME_HEIGHT = 7;
    /**
     * Sweep budget per tick: columns finished and blocks removed.
     */
    private static final int CLEAR_COLUMNS_PER_TICK = 4;
    private static final int ZAPS_PER_TICK = 12;
    /**
     * Sweep progress across ticks: a chunk index and a column index from 0 to 255, using the same
     * x + z * 16 layout as the cursor.
     */
    private boolean areaCleared;
    private int clearChunk;
    private int clearColumn;

    /**
     * Values of the DRAIN_LIQUIDS setting. With DRAIN_OFF, liquid blocks count as empty.
     */
    static final int DRAIN_OFF = 0;
    static final int DRAIN_COLLECT = 1;

    QuarryMiner(QuarryTerminalBlockEntity terminal) {
        this.terminal = terminal;
    }

    boolean finished() {
        return finished;
    }

    int mined() {
        return mined;
    }

    int chunkIndex() {
        return chunk;
    }

    int layerY() {
        // Integer.MIN_VALUE means the dig has not started on the current chunk, or the run has
        // finished.
        return layerY == Integer.MIN_VALUE ? terminal.startY() : layerY;
    }

    /**
     * The layers left to dig across the whole area: every remaining chunk is dug the same depth,
     * plus what is left of the current one.
     */
    int layersLeft(int chunks) {
        if (finished || chunks == 0) {
            return 0;
        }
        int perChunk = layersPerChunk();
        // Before the dig starts, layerY() reports the start height, so the current chunk counts as
        // a full 129 layers.
        int here = Math.max(0, layerY() - terminal.bottomY() + 1);
        // Each later chunk counts fully, and the current one counts only what remains. With start
        // 64, bottom -64, 4 chunks, chunk 1 and layer 10, this gives 2 * 129 + 75 = 333. The min
        // keeps the current chunk at 129 or less.
        return Math.max(0, chunks - chunk - 1) * perChunk + Math.min(perChunk, here);
    }

    /**
     * Layers in one chunk's column: between the start height and the bottom limit, inclusive.
     */
    int layersPerChunk() {
        return Math.max(0, terminal.startY() - terminal.bottomY() + 1);
    }

    /**
     * Starts a new run. The overflow list is kept, so items held from the last run are not lost.
     */
    void reset() {
        chunk = 0;
        layerY = Integer.MIN_VALUE;
        cursor = 0;
        areaCleared = false;
        clearChunk = 0;
        clearColumn = 0;
        verifying = false;
        rechecks = 0;
        sectionSkips = 0;
        refusedBlocks = 0;
        carry = 0;
        travelTicks = 0;
        finished = false;
        structureBoxesChunk = null;
        waterChunkIndex = -1;
        stuckDrops = null;
        stuckFluid = null;
        mined = 0;
        // Fields placed by the last run are handed over for clearing.
        releaseFields();
    }

    /**
     * Advances the dig by one server tick. Returns the status for the terminal's screen.
     *
     * <p>Each tick credits dig time, and every broken block spends one block of it; empty
     * positions are scanned for free, up to the scan budget.
     */
    QuarryTerminalBlockEntity.Status tick(ServerLevel level, List<ChunkPos> chunks) {
        // The area size is kept only for the log lines.
        areaSize = chunks.size();
        if (finished) {
            return QuarryTerminalBlockEntity.Status.READY;
        }
        // Nothing is dug while any overflow is held.
        if (!flushOverflow()) {
            return QuarryTerminalBlockEntity.Status.STORAGE_FULL;
        }
        // Held drops wait for room before anything else is dug.
        if (stuckDrops != null) {
            if (!fits(stuckDrops)) {
                return QuarryTerminalBlockEntity.Status.STORAGE_FULL;
            }
            // Only the wait is lifted here. The block itself was never broken, so it is still at
            // the cursor and is mined again, with its drops worked out afresh.
            stuckDrops = null;
        }
        // Likewise a held liquid block: it only goes when the tank can take the whole bucket.
        if (stuckFluid != null) {
            if (terminal.tank().insert(stuckFluid, 1000, true) < 1000) {
                return QuarryTerminalBlockEntity.Status.TANK_FULL;
            }
            // Nothing is inserted here. The source block is still in the world at the cursor and
            // is drained again on this tick's scan.
            stuckFluid = null;
        }

        // Travelling between chunks: nothing is mined, so the chunk doesn't need to be loaded.
        if (travelTicks > 0) {
            // The countdown runs before the end check, so the final rise finishes before the run
            // reports READY.
            travelTicks--;
            return QuarryTerminalBlockEntity.Status.MINING;
        }
        // chunk equal to the list size is the finished state. An area with no chunks finishes on
        // the first tick.
        if (chunk >= chunks.size()) {
            finish();
            return QuarryTerminalBlockEntity.Status.READY;
        }
        // Once per run the area is swept of the frame space and the vegetation above it; the
        // dig only starts when the whole area is clean.
        if (!areaCleared) {
            return clearArea(level, chunks);
        }
        ChunkPos target = chunks.get(chunk);
        // A chunk the server hasn't loaded has no blocks to read; wait for it.
        if (!level.hasChunk(target.x, target.z)) {
            return QuarryTerminalBlockEntity.Status.WAITING;
        }

        if (layerY == Integer.MIN_VALUE) {
            layerY = terminal.startY();
            cursor = 0;
            // The first layer of a new chunk starts at the start height with a fresh cursor.
            terminal.miningMoved();
        }

        // No dig time is banked while the chunk is being checked.
        if (verifying) {
            // The check either sends the dig back to leftover blocks or moves on to the next chunk.
            return verify(level, target, chunks);
        }

        // Dig time is credited so that a full layer of 256 blocks takes secondsPerLayer seconds.
        // For example, 8 seconds per layer gives 256 / 160 = 1.6 blocks per tick. Banked time is
        // capped at 4 blocks.
        carry = Math.min(MAX_CARRY, carry
                + (double) QuarryMiner.MAX_SCAN_PER_TICK / (terminal.secondsPerLayer() * 20.0));
        // The biome is read once per chunk. A changed chunk index or a load forces a fresh read.
        if (waterChunkIndex != chunk) {
            waterChunkIndex = chunk;
            waterChunk = isOceanOrRiver(level, target);
        }
        int drain = terminal.settings().get(QuarrySettings.Option.DRAIN_LIQUIDS);
        // Set or withdrawn per tick: DRAIN_LIQUIDS is a live setting.
        if (waterChunk && drain == DRAIN_OFF) {
            QuarryDigSeal.clear(this);
        } else {
            QuarryDigSeal.set(this, level, target, terminal.bottomY(), terminal.startY());
        }
        for (int scanned = 0; scanned < MAX_SCAN_PER_TICK; scanned++) {
            // A section holding only air is skipped whole.
            if (cursor == 0 && skipEmptySection(level, target)) {
                sectionSkips++;
                // A skip can land the dig below the bottom limit in one step, which ends the chunk
                // just as finishing a layer does.
                if (layerY < terminal.bottomY()) {
                    startVerify();
                    break;
                }
                continue;
            }
            // The low 4 bits of the cursor give x and the high bits give z. For example, cursor 37
            // is x 5, z 2.
            probe.set(target.getMinBlockX() + (cursor & 15), layerY, target.getMinBlockZ() + (cursor >> 4));
            BlockState state = level.getBlockState(probe);
            if (!isEmpty(state, drain) && !preserved(level, probe, target, state)) {
                // The scan stops rather than passing over the block, so the cursor stays on it and
                // the dig resumes there next tick. Empty and preserved positions cost no dig time.
                if (carry < 1.0) {
                    break;
                }

                // A fixed copy, because probe is rewritten on every step of the loop.
                BlockPos at = probe.immutable();
                Result result = state.getBlock() instanceof LiquidBlock
                        ? drainLiquid(level, at, state, drain)
                        : mine(level, at, state);
                // The cursor is not advanced, so the same block is tried again once there is room.
                if (result != Result.DONE) {
                    // Banked dig time is dropped while blocked, so it isn't spent in a burst
                    // the moment room frees up.
                    carry = 0;
                    return result == Result.TANK_FULL
                            ? QuarryTerminalBlockEntity.Status.TANK_FULL
                            : QuarryTerminalBlockEntity.Status.STORAGE_FULL;
                }
                carry -= 1.0;
                // Drained liquids cost dig time but are not counted as mined blocks, and neither
                // are blocks that were left standing.
                if (!(state.getBlock() instanceof LiquidBlock) && level.getBlockState(at) != state) {
                    mined++;
                }
            }
            if (++cursor >= 16 * 16) {
                cursor = 0;
                layerY--;
                // Passing the bottom limit ends the dig of this chunk and starts the check.
                if (layerY < terminal.bottomY()) {
                    startVerify();
                    break;
                }
                terminal.miningMoved();
            }
        }
        return QuarryTerminalBlockEntity.Status.MINING;
    }

    /**
     * Sweeps the area before the dig, column by column from the top down to just above the start
     * height: everything within the frame height, and vegetation above it.
     */
    private QuarryTerminalBlockEntity.Status clearArea(ServerLevel level, List<ChunkPos> chunks) {
        int zapped = 0;
        boolean lasered = false;
        int frameTop = terminal.startY() + FRAME_HEIGHT;
        int floor = terminal.startY();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int columns = 0; columns < CLEAR_COLUMNS_PER_TICK && clearChunk < chunks.size(); columns++) {
            ChunkPos target = chunks.get(clearChunk);
            // The heightmap of a chunk that is not loaded can't be trusted. Wait for it.
            if (!level.hasChunk(target.x, target.z)) {
                return QuarryTerminalBlockEntity.Status.WAITING;
            }
            int x = target.getMinBlockX() + (clearColumn & 15);
            int z = target.getMinBlockZ() + (clearColumn >> 4);
            // Start from the surface heightmap, but at least from the frame top.
            int top = Math.max(frameTop, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z));
            boolean columnDone = true;
            // The start height itself is left for the dig. The sweep stops one block above it.
            for (int y = top; y > floor; y--) {
                at.set(x, y, z);
                BlockState state = level.getBlockState(at);
                // Above the frame only vegetation goes.
                boolean inFrame = y <= frameTop;
                // Fluids are never touched by the sweep.
                if (state.isAir() || !state.getFluidState().isEmpty() || (!inFrame && !isVegetation(state))
                        || QuarryTerminalBlockEntity.isProtected(level, at, state)
                        || preserved(level, at, target, state)
                        || !QuarryProtection.check(level, at, terminal.ownerId())) {
                    continue;
                }
                // The budget is checked only for blocks that will really be removed, so skipped
                // blocks cost nothing.
                if (zapped >= ZAPS_PER_TICK) {
                    columnDone = false;
                    // The column is left unfinished and is scanned again from its top next tick.
                    // Blocks already removed are now air and are passed over.
                    break;
                }
                popAttached(level, at);
                level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                collapsePortalsAround(level, at, state);
                zapped++;
                // One laser per tick, aimed at the first block zapped.
                if (!lasered) {
                    terminal.fireLaser(level, at.immutable());
                    lasered = true;
                }
            }
            if (!columnDone) {
                // The rest of this tick's column budget goes unused once a column is cut short.
                return QuarryTerminalBlockEntity.Status.MINING;
            }
            if (++clearColumn >= 16 * 16) {
                clearColumn = 0;
                clearChunk++;
            }
        }
        if (clearChunk >= chunks.size()) {
            // The dig waits until every chunk in the area has been swept.
            areaCleared = true;
        }
        return QuarryTerminalBlockEntity.Status.MINING;
    }

    /**
     * What the sweep takes above the frame: replaceable blocks, trees and the plants growing on
     * the land.
     */
    private static boolean isVegetation(BlockState state) {
        if (state.isAir() || !state.getFluidState().isEmpty()) {
            return false;
        }
        Block block = state.getBlock();
        return state.canBeReplaced()
                || state.is(BlockTags.LEAVES) || state.is(BlockTags.LOGS)
                || state.is(BlockTags.FLOWERS) || state.is(BlockTags.SAPLINGS) || state.is(BlockTags.CROPS)
                || block instanceof BushBlock || block instanceof VineBlock || block instanceof CactusBlock
                || block instanceof SugarCaneBlock || block instanceof BambooStalkBlock
                || block instanceof HugeMushroomBlock || block instanceof CocoaBlock;
    }

    private static boolean isEmpty(BlockState state, int drain) {
        return state.isAir() || (drain == DRAIN_OFF && state.getBlock() instanceof LiquidBlock);
    }

    enum Result {
        DONE,
        STORAGE_FULL,
        TANK_FULL
    }

    /**
     * Takes one whole liquid block. When collecting, a source block goes into the tank as a full
     * bucket; flowing liquid is just cleared.
     */
    private Result drainLiquid(ServerLevel level, BlockPos at, BlockState state, int drain) {
        if (!QuarryProtection.check(level, at, terminal.ownerId())) {
            // A refused liquid is left in place and is only counted for the log.
            refusedBlocks++;
            return Result.DONE;
        }
        FluidState fluid = state.getFluidState();
        if (drain == DRAIN_COLLECT && fluid.isSource()) {
            QuarryTerminalBlockEntity.QuarryTank tank = terminal.tank();
            Fluid type = fluid.getType();
            if (tank.insert(type, 1000, true) < 1000) {
                stuckFluid = type;
                return Result.TANK_FULL;
            }
            tank.insert(type, 1000, false);
        }
        clear(level, at);
        return Result.DONE;
    }

    /**
     * Sides checked for neighbouring fluid when a block is cleared: four sides and the top,
     * never the bottom.
     */
    private static final Direction[] POUR_SIDES = {Direction.NORTH, Direction.SOUTH, Direction.EAST,
            Direction.WEST, Direction.UP};

    /** Positions of the containment fields placed for the current chunk. */
    private long[] fields = new long[0];
    /**
     * Number of entries in use. The array may be longer.
     */
    private int fieldCount;

    /** Fields handed over for removal. */
    private long[] clearing = new long[0];
    private int clearingCount;

    /** Fields removed per tick. */
    private static final int CLEAR_PER_TICK = 16;

    /** Block reads per tick during the check. */
    private static final int VERIFY_READS_PER_TICK = 8192;

    /** Re-check passes before the quarry moves on even though blocks are still found. */
    private static final int MAX_RECHECKS = 3;

    /**
     * While set, the finished chunk is scanned again from the start height down for blocks the
     * dig could still take; if one is found, the dig goes back to its layer.
     */
    private boolean verifying;
    private int verifyY;
    /**
     * Progress of the check: its current layer and its scan index on that layer.
     */
    private int verifyCursor;
    /** Re-check passes already spent on the chunk being finished; capped at 3. */
    private int rechecks;
    /** The chunk the cached structure boxes belong to. */
    private @Nullable ChunkPos structureBoxesChunk;

    /** Chunks in the area, for the log. */
    private int areaSize;
    /** Per-chunk counters for the log. */
    private int sectionSkips;
    private int refusedBlocks;

    /**
     * Removes a block. In an ocean or river chunk that isn't drained, a hole next to water is
     * filled with water; otherwise a hole next to any fluid is plugged with a containment field.
     */
    private void clear(ServerLevel level, BlockPos at) {
        BlockState removed = level.getBlockState(at);
        // Anything hanging on the block comes off first.
        popAttached(level, at);
        // In an undrained ocean or river chunk, a hole beside water becomes water instead of a
        // field, and it is not recorded for clearing.
        if (waterChunk && terminal.settings().get(QuarrySettings.Option.DRAIN_LIQUIDS) == DRAIN_OFF) {
            for (Direction direction : POUR_SIDES) {
                if (level.getFluidState(at.relative(direction)).is(FluidTags.WATER)) {
                    level.setBlock(at, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
                    collapsePortalsAround(level, at, removed);
                    return;
                }
            }
        }
        for (Direction direction : POUR_SIDES) {
            if (!level.getFluidState(at.relative(direction)).isEmpty()) {
                level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                level.setBlock(at, HumanQuarry.QUARRY_CONTAINMENT_FIELD.get().defaultBlockState(), Block.UPDATE_ALL);
                // The array starts empty, grows to 64 on first use and doubles after that.
                if (fieldCount == fields.length) {
                    fields = Arrays.copyOf(fields, Math.max(64, fields.length * 2));
                }
                // Every field placed is recorded, so releaseFields can hand it over for removal.
                fields[fieldCount++] = at.asLong();
                collapsePortalsAround(level, at, removed);
                return;
            }
        }
        level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        collapsePortalsAround(level, at, removed);
    }

    /**
     * Pops everything attached to the block into storage: item frames (except fixed ones),
     * paintings and lead knots, whose leashed mobs are let go.
     */
    private void popAttached(ServerLevel level, BlockPos at) {
        AABB block = new AABB(at);
        // The search reaches one block out, because a hanging entity sits in front of the block
        // that carries it.
        AABB around = block.inflate(1.0);
        for (BlockAttachedEntity attached : level.getEntitiesOfClass(BlockAttachedEntity.class, around)) {
            if (attached.isRemoved() || !mountedOn(attached, at, block)) {
                continue;
            }
            // A frame the player fixed stays.
            if (attached instanceof ItemFrame frame && isFixed(frame)) {
                continue;
            }
            if (attached instanceof LeashFenceKnotEntity knot) {
                releaseLeashes(level, knot);
            }
            // The item entities that appear around it after the break are its drops.
            AABB catchment = attached.getBoundingBox().inflate(2.0);
            // The drops are found by comparing this snapshot with what exists after the break.
            HashSet<ItemEntity> before = new HashSet<>(level.getEntitiesOfClass(ItemEntity.class, catchment));
            attached.discard();
            attached.dropItem(null);
            for (ItemEntity dropped : level.getEntitiesOfClass(ItemEntity.class, catchment)) {
                if (!dropped.isRemoved() && !before.contains(dropped)) {
                    store(dropped.getItem().copy());
                    // The item entity is removed once its stack is stored, so the item is not left
                    // in the world as well.
                    dropped.discard();
                }
            }
        }
    }

    /**
     * Is this one carried by the block at {@code at}? A hanging entity is checked by its box moved
     * half a block towards the wall; anything else by its own position.
     */
    private static boolean mountedOn(BlockAttachedEntity entity, BlockPos at, AABB block) {
        if (entity instanceof HangingEntity hanging) {
            Direction back = hanging.getDirection().getOpposite();
            return hanging.getBoundingBox()
                    .move(back.getStepX() * 0.5, back.getStepY() * 0.5, back.getStepZ() * 0.5)
                    .intersects(block);
        }
        return entity.getPos().equals(at);
    }

    /**
     * A frame the player fixed. The flag is read back out of the frame's saved form.
     */
    private static boolean isFixed(ItemFrame frame) {
        // The flag is read from the frame's full saved form under the key "Fixed".
        return frame.saveWithoutId(new CompoundTag()).getBoolean("Fixed");
    }

    /**
     * Unties every mob led by this knot and stores a lead for each.
     */
    private void releaseLeashes(ServerLevel level, LeashFenceKnotEntity knot) {
        for (Entity holder : level.getEntities(knot, knot.getBoundingBox().inflate(12.0),
                candidate -> candidate instanceof Leashable leashable && leashable.getLeashHolder() == knot)) {
            ((Leashable) holder).dropLeash(true, false);
            // One lead is stored for each mob that is untied.
            store(new ItemStack(Items.LEAD));
        }
    }

    /**
     * When obsidian is removed, neighbouring nether portal blocks are told their frame changed,
     * so a broken portal collapses.
     */
    static void collapsePortalsAround(ServerLevel level, BlockPos removed, BlockState removedState) {
        if (!removedState.is(Blocks.OBSIDIAN)) {
            return;
        }
        // Each portal block beside the removed obsidian is told that the block on the removed side
        // is now air.
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = removed.relative(direction);
            if (level.getBlockState(neighbour).is(Blocks.NETHER_PORTAL)) {
                level.neighborShapeChanged(direction.getOpposite(), Blocks.AIR.defaultBlockState(),
                        neighbour, removed.immutable(), Block.UPDATE_ALL, 512);
            }
        }
    }

    /**
     * Records a containment field placed elsewhere, so it is cleared together with this miner's own.
     */
    void registerField(BlockPos pos) {
        if (fieldCount == fields.length) {
            fields = Arrays.copyOf(fields, Math.max(64, fields.length * 2));
        }
        fields[fieldCount++] = pos.asLong();
    }

    /**
     * Withdraws the dig seal and hands the fields over for removal in {@link #tickClearing}.
     */
    void releaseFields() {
        // The seal is withdrawn even when there are no fields to hand over.
        QuarryDigSeal.clear(this);
        if (fieldCount == 0) {
            return;
        }
        // The clearing array grows to exactly the size needed to append the current fields.
        if (clearingCount + fieldCount > clearing.length) {
            clearing = Arrays.copyOf(clearing, clearingCount + fieldCount);
        }
        System.arraycopy(fields, 0, clearing, clearingCount, fieldCount);
        clearingCount += fieldCount;
        fieldCount = 0;
        // A fresh empty array is used, so the next chunk's fields start from a count of zero.
        fields = new long[0];
    }

    /** Removes the next batch of handed-over fields. */
    void tickClearing(ServerLevel level) {
        if (clearingCount == 0) {
            return;
        }
        Block field = HumanQuarry.QUARRY_CONTAINMENT_FIELD.get();
        for (int done = 0; done < CLEAR_PER_TICK && clearingCount > 0; done++) {
            // Entries are taken from the end of the array. The slot keeps its value when the count
            // drops, so the increment below puts the same position back.
            BlockPos pos = BlockPos.of(clearing[--clearingCount]);
            // Unloaded is a pause: the position goes back and the rest wait.
            if (!level.isLoaded(pos)) {
                // The unloaded position stays on top, so every later call stops at it until its
                // chunk loads.
                clearingCount++;
                break;
            }
            // Only a field is removed; whatever has replaced it stays.
            if (level.getBlockState(pos).is(field)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        terminal.contentsChanged();
    }

    /**
     * Removes every field now, stopping early if the rest are not loaded.
     */
    void dropAllFields(ServerLevel level) {
        releaseFields();
        // The loop stops when a tick removes nothing. That happens only when the next position is
        // unloaded.
        while (clearingCount > 0) {
            int before = clearingCount;
            tickClearing(level);
            if (clearingCount == before) {
                break;
            }
        }
    }

    /**
     * Skips the section under the dig if it holds only air, moving the dig to the layer below it.
     */
    private boolean skipEmptySection(ServerLevel level, ChunkPos target) {
        LevelChunk chunk = level.getChunk(target.x, target.z);
        int index = chunk.getSectionIndex(layerY);
        // A layer outside the chunk's sections is never skipped here and is scanned block by
        // block.
        if (index < 0 || index >= chunk.getSectionsCount() || !chunk.getSection(index).hasOnlyAir()) {
            return false;
        }
        int sectionBottom = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(index));
        // The dig lands on the layer just under the section. For a section covering y 0 to 15 that
        // is y -1, which may already be below the bottom limit.
        layerY = sectionBottom - 1;
        terminal.miningMoved();
        return true;
    }

    /**
     * Breaks one block and stores its drops, including a container's contents. Unbreakable blocks,
     * the quarry's own blocks and blocks refused by protection are left standing.
     */
    private Result mine(ServerLevel level, BlockPos at, BlockState state) {
        // A negative destroy speed marks an unbreakable block. It returns DONE so the cursor moves
        // past it.
        if (state.isAir() || state.getDestroySpeed(level, at) < 0) {
            return Result.DONE;
        }
        if (state.getBlock() instanceof QuarryFrameBlock || state.getBlock() instanceof QuarryTerminalBlock
                || state.getBlock() instanceof QuarryContainmentBlock) {
            return Result.DONE;
        }
        if (!QuarryProtection.check(level, at, terminal.ownerId())) {
            // A refused block is left in place and is only counted for the log.
            refusedBlocks++;
            return Result.DONE;
        }
        // The fit check sees only the block's own drops. A container's slot contents are stored
        // without a check, and whatever does not fit goes to overflow.
        List<ItemStack> drops = drops(level, at, state);
        if (!fits(drops)) {
            stuckDrops = drops;
            return Result.STORAGE_FULL;
        }

        BlockEntity machine = level.getBlockEntity(at);
        if (machine instanceof Container contents) {
            for (int slot = 0; slot < contents.getContainerSize(); slot++) {
                ItemStack stack = contents.removeItemNoUpdate(slot);
                if (!stack.isEmpty()) {
                    store(stack);
                }
            }
            // Drops are computed again once the slots are emptied.
            drops = drops(level, at, state);
        }
        clear(level, at);
        for (ItemStack drop : drops) {
            store(drop);
        }
        return Result.DONE;
    }

    /**
     * What breaking this block gives the quarry. Depending on the spawner option, a spawner with
     * a block entity drops as a spawner item carrying its data and a quarried marker.
     */
    private List<ItemStack> drops(ServerLevel level, BlockPos at, BlockState state) {
        BlockEntity blockEntity = level.getBlockEntity(at);
        // Option value 0 takes a spawner as an item. Any other value lets it drop normally.
        if (state.is(Blocks.SPAWNER) && terminal.settings().get(QuarrySettings.Option.PRESERVE_SPAWNERS) == 0
                && blockEntity != null) {
            ItemStack spawner = new ItemStack(Items.SPAWNER);
            BlockItem.setBlockEntityData(spawner, BlockEntityType.MOB_SPAWNER,
                    blockEntity.saveWithoutMetadata(level.registryAccess()));
            CompoundTag marker = new CompoundTag();
            marker.putBoolean("avp_human_quarried", true);
            spawner.set(DataComponents.CUSTOM_DATA, CustomData.of(marker));
            return List.of(spawner);
        }
        // Normal drops are worked out with the terminal's mining tool and no entity.
        return Block.getDrops(state, level, at, blockEntity, null, terminal.miningTool());
    }

    /**
     * Could these all fit in the storage right now? An estimate: a miss only means the dig waits
     * a tick.
     */
    private boolean fits(List<ItemStack> drops) {
        if (drops.isEmpty()) {
            // Empty slots count once each, and so does each held stack that some drop could join.
            // For example, 3 drops fit with 2 empty slots plus a stack at 60 of 64 that a 1-item
            // drop matches. A wrong guess is harmless because store() sends any excess to
            // overflow.
            return true;
        }
        SimpleContainer storage = terminal.storage();
        // Empty slots count, and so do held stacks one of the drops could join.
        int free = 0;
        // Counting stops as soon as there are as many usable slots as drops.
        for (int slot = 0; slot < storage.getContainerSize() && free < drops.size(); slot++) {
            ItemStack held = storage.getItem(slot);
            if (held.isEmpty()) {
                free++;
                continue;
            }
            for (ItemStack drop : drops) {
                if (ItemStack.isSameItemSameComponents(held, drop)
                        && held.getCount() + drop.getCount() <= held.getMaxStackSize()) {
                    // One drop per slot is enough for an estimate.
                    free++;
                    break;
                }
            }
        }
        return free >= drops.size();
    }

    private void store(ItemStack stack) {
        ItemStack left = terminal.storage().addItem(stack);
        if (!left.isEmpty()) {
            // The leftover is kept, so items are never lost, and the next tick waits in
            // flushOverflow until it fits.
            overflow.add(left);
        }
        terminal.contentsChanged();
    }

    /**
     * Moves held overflow into the storage.
     *
     * @return whether all of it fit.
     */
    private boolean flushOverflow() {
        if (overflow.isEmpty()) {
            return true;
        }
        ListIterator<ItemStack> iterator = overflow.listIterator();
        while (iterator.hasNext()) {
            // A stack that only partly fits is replaced by its remainder, so the order of held
            // stacks is kept.
            ItemStack left = terminal.storage().addItem(iterator.next());
            if (left.isEmpty()) {
                iterator.remove();
            } else {
                iterator.set(left);
            }
        }
        terminal.contentsChanged();
        // Not empty means room ran out: the dig waits, nothing was lost.
        return overflow.isEmpty();
    }

    /**
     * Starts the final check of a chunk, from the start height down.
     */
    private void startVerify() {
        verifying = true;
        verifyY = terminal.startY();
        verifyCursor = 0;
    }

    /**
     * One bounded pass of reads over the chunk. A block the dig could still take sends the dig
     * back to its layer, up to {@link #MAX_RECHECKS} times; a clean chunk moves on to the next.
     */
    private QuarryTerminalBlockEntity.Status verify(ServerLevel level, ChunkPos target, List<ChunkPos> chunks) {
        int drain = terminal.settings().get(QuarrySettings.Option.DRAIN_LIQUIDS);
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        // 8192 reads cover 32 layers of 256 positions per tick.
        for (int reads = 0; reads < VERIFY_READS_PER_TICK; reads++) {
            if (verifyY < terminal.bottomY()) {
                verifying = false;
                logMove(target, "finished: reached the bottom and the check found nothing left");
                nextChunk(chunks);
                return QuarryTerminalBlockEntity.Status.MINING;
            }
            probe.set(target.getMinBlockX() + (verifyCursor & 15), verifyY, target.getMinBlockZ() + (verifyCursor >> 4));
            BlockState state = level.getBlockState(probe);
            if (isLeftOver(level, probe, state, drain)) {
                verifying = false;
                // The count is checked before it is raised. Three finds send the dig back, and a
                // fourth find moves on to the next chunk.
                if (rechecks >= MAX_RECHECKS) {
                    logMove(target, "moved on after " + MAX_RECHECKS
                            + " re-checks still found blocks (last at y " + verifyY + ")");
                    nextChunk(chunks);
                    return QuarryTerminalBlockEntity.Status.MINING;
                }
                rechecks++;
                Human.LOGGER.info("[Quarry {}] chunk {},{}: check found blocks left at y {} ({}), going back to dig them (re-check {} of {})",
                        terminal.getBlockPos().toShortString(), target.x, target.z, verifyY,
                        level.getBlockState(probe).getBlock().getDescriptionId(), rechecks, MAX_RECHECKS);
                // The dig resumes at the layer where the leftover block was found and works down
                // to the bottom again. Verification then restarts from the start height.
                layerY = verifyY;
                cursor = 0;
                terminal.miningMoved();
                return QuarryTerminalBlockEntity.Status.MINING;
            }
            if (++verifyCursor >= 16 * 16) {
                verifyCursor = 0;
                verifyY--;
            }
        }
        return QuarryTerminalBlockEntity.Status.MINING;
    }

    /** Is there still something in this block the dig would take? */
    private boolean isLeftOver(ServerLevel level, BlockPos at, BlockState state, int drain) {
        // The checks below follow the dig's own rules, so the check only finds blocks the dig
        // would really take. The chunk built from this position is the target, so the cached
        // structure boxes are used.
        if (isEmpty(state, drain) || preserved(level, at, new ChunkPos(at), state)) {
            return false;
        }
        if (state.getBlock() instanceof LiquidBlock) {
            // Only source blocks count; flowing liquid is left alone.
            return state.getFluidState().isSource() && QuarryProtection.check(level, at, terminal.ownerId());
        }
        if (state.getDestroySpeed(level, at) < 0) {
            return false;
        }
        // The quarry's own blocks are never dug.
        if (state.getBlock() instanceof QuarryFrameBlock || state.getBlock() instanceof QuarryTerminalBlock
                || state.getBlock() instanceof QuarryContainmentBlock) {
            return false;
        }
        return QuarryProtection.check(level, at, terminal.ownerId());
    }

    private void logMove(ChunkPos target, String reason) {
        Human.LOGGER.info("[Quarry {}] chunk {},{} ({} of {}): {} - dig at y {}, {} empty section(s) skipped, {} re-check(s), {} block(s) refused by protection",
                terminal.getBlockPos().toShortString(), target.x, target.z, chunk + 1, areaSize, reason, layerY,
                sectionSkips, rechecks, refusedBlocks);
    }

    /** Moves on to the next chunk and sets the travel time: rising out of the hole, then over. */
    private void nextChunk(List<ChunkPos> chunks) {
        // The depth is taken before layerY is reset. With start 64 and the dig ended at -65, that
        // is 130 blocks: 260 ticks to rise plus 64 ticks to cross 16 blocks, 324 ticks in all.
        double depth = terminal.startY() + 1.0 - layerY();
        releaseFields();
        chunk++;
        layerY = Integer.MIN_VALUE;
        cursor = 0;
        verifying = false;
        rechecks = 0;
        sectionSkips = 0;
        refusedBlocks = 0;
        carry = 0;
        travelTicks = (int) Math.ceil(Math.max(0, depth) / RISE_PER_TICK)
                + (int) Math.ceil(16 / TRAVEL_PER_TICK);
        if (chunk >= chunks.size()) {
            // After the last chunk there is nothing to travel to, so only the rise is counted.
            travelTicks = (int) Math.ceil(Math.max(0, depth) / RISE_PER_TICK);
        }
        terminal.miningMoved();
    }

    private void finish() {
        // Fields are handed over for clearing before the dig stops.
        releaseFields();
        finished = true;
        // layerY() then reports the start height for a finished run.
        layerY = Integer.MIN_VALUE;
        terminal.miningFinished();
    }

    /**
     * Whether the chunk's middle, at sea level, is an ocean or river biome.
     */
    private static boolean isOceanOrRiver(ServerLevel level, ChunkPos target) {
        // The biome is sampled once, at the chunk's middle at sea level, and stands for the whole
        // chunk.
        Holder<Biome> biome = level.getBiome(new BlockPos(target.getMiddleBlockX(), level.getSeaLevel(),
                target.getMiddleBlockZ()));
        return biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_RIVER);
    }

    /**
     * Whether the block lies inside a structure piece the quarry leaves alone.
     */
    private boolean preserved(ServerLevel level, BlockPos at, ChunkPos target, BlockState state) {
        // Any value other than 0 turns structure preservation off.
        if (terminal.settings().get(QuarrySettings.Option.PRESERVE_STRUCTURES) != 0) {
            return false;
        }
        // Liquids are still drained inside structures when draining is on.
        if (state.getBlock() instanceof LiquidBlock && terminal.settings().get(QuarrySettings.Option.DRAIN_LIQUIDS) != DRAIN_OFF) {
            return false;
        }
        for (BoundingBox box : structureBoxes(level, target)) {
            if (box.isInside(at)) {
                return true;
            }
        }
        return false;
    }

    private List<BoundingBox> structureBoxes = List.of();

    private List<BoundingBox> structureBoxes(ServerLevel level, ChunkPos target) {
        // The boxes are cached per chunk. reset() and load() clear the key, which forces a fresh
        // lookup.
        if (target.equals(structureBoxesChunk)) {
            return structureBoxes;
        }
        structureBoxesChunk = target;
        // Only the pieces that reach this chunk's column are kept.
        BoundingBox column = new BoundingBox(target.getMinBlockX(), level.getMinBuildHeight(), target.getMinBlockZ(),
                target.getMaxBlockX(), level.getMaxBuildHeight(), target.getMaxBlockZ());
        ArrayList<BoundingBox> boxes = new ArrayList<>();
        for (StructureStart start : level.structureManager().startsForStructure(target, structure -> true)) {
            for (StructurePiece piece : start.getPieces()) {
                BoundingBox box = piece.getBoundingBox();
                if (box.intersects(column)) {
                    boxes.add(box);
                }
            }
        }
        structureBoxes = boxes;
        return structureBoxes;
    }

    CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Chunk", chunk);
        tag.putInt("LayerY", layerY);
        tag.putInt("Cursor", cursor);
        tag.putBoolean("AreaCleared", areaCleared);
        tag.putBoolean("Verifying", verifying);
        tag.putInt("VerifyY", verifyY);
        tag.putInt("VerifyCursor", verifyCursor);
        tag.putInt("Rechecks", rechecks);
        tag.putInt("ClearChunk", clearChunk);
        tag.putInt("ClearColumn", clearColumn);
        tag.putInt("Travel", travelTicks);
        tag.putBoolean("Finished", finished);
        tag.putInt("Mined", mined);
        // Only the used part of each array is saved, so its length becomes the count when loaded.
        tag.putLongArray("Fields", Arrays.copyOf(fields, fieldCount));
        tag.putLongArray("Clearing", Arrays.copyOf(clearing, clearingCount));
        if (!overflow.isEmpty()) {
            ListTag list = new ListTag();
            for (ItemStack stack : overflow) {
                list.add(stack.save(registries));
            }
            tag.put("Overflow", list);
        }
        return tag;
    }

    void load(CompoundTag tag, HolderLookup.Provider registries) {
        chunk = tag.getInt("Chunk");
        // A missing LayerY means the dig has not started. A saved Integer.MIN_VALUE means the
        // same.
        layerY = tag.contains("LayerY") ? tag.getInt("LayerY") : Integer.MIN_VALUE;
        // Cursors are clamped to 0 to 255, so a bad value can't address a position outside the
        // chunk.
        cursor = Math.clamp(tag.getInt("Cursor"), 0, 16 * 16 - 1);
        areaCleared = tag.getBoolean("AreaCleared");
        verifying = tag.getBoolean("Verifying");
        verifyY = tag.getInt("VerifyY");
        verifyCursor = Math.clamp(tag.getInt("VerifyCursor"), 0, 16 * 16 - 1);
        rechecks = tag.getInt("Rechecks");
        clearChunk = Math.max(0, tag.getInt("ClearChunk"));
        clearColumn = Math.clamp(tag.getInt("ClearColumn"), 0, 16 * 16 - 1);
        travelTicks = tag.getInt("Travel");
        finished = tag.getBoolean("Finished");
        mined = tag.getInt("Mined");
        // The water-chunk flag is recomputed on the next tick.
        waterChunkIndex = -1;
        // Saved field positions, so fields placed before the save still get cleared.
        fields = tag.getLongArray("Fields");
        fieldCount = fields.length;
        clearing = tag.getLongArray("Clearing");
        clearingCount = clearing.length;
        // The structure boxes are looked up again after loading.
        structureBoxesChunk = null;
        // Entries that don't parse are left out of the overflow.
        overflow.clear();
        for (Tag entry : tag.getList("Overflow", Tag.TAG_COMPOUND)) {
            ItemStack.parse(registries, entry).ifPresent(overflow::add);
        }
    }

    /** What the client needs to show the dig's progress. */
    void writeClient(CompoundTag tag) {
        // Only the progress fields are sent to the client. Everything else keeps its default
        // there.
        tag.putInt("Chunk", chunk);
        tag.putInt("LayerY", layerY);
        tag.putBoolean("Finished", finished);
    }

    void readClient(CompoundTag tag) {
        chunk = tag.getInt("Chunk");
        layerY = tag.contains("LayerY") ? tag.getInt("LayerY") : Integer.MIN_VALUE;
        finished = tag.getBoolean("Finished");
    }
}
