package com.sytenia.common.gameplay.quarry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/** The refill pass for a Quarry Terminal. It walks the area chunk by chunk, filling each chunk layer by layer
 *  from the refill minimum up to the refill maximum. At each open position it takes one item from the
 *  terminal's fill slots and places its block. */
final class QuarryFiller {

    /**
     * Server-side pass state for one terminal; reset() rewinds it to the first chunk, and
     * save()/load() carry it across reloads.
     */
    private final QuarryTerminalBlockEntity terminal;
    /** Index into the chunk list. */
    private int chunk;
    /** The layer being filled. {@code Integer.MIN_VALUE} until the pass enters a chunk. */
    private int layerY = Integer.MIN_VALUE;
    /**
     * Position within the current layer, 0..255: x offset is cursor & 15, z offset is cursor >> 4.
     * For example, cursor 37 is x+5, z+2.
     */
    private int cursor;
    private final BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
    /** Fractional block carry-over so the refill flows at the (possibly fractional) refill speed. */
    private double carry;
    /** Ticks of actuator travel left before filling continues. */
    private int travelTicks;
    private int placed;
    /** Set when a refillable spot is waiting but no fill blocks remain — the pass pauses and re-checks. */
    private boolean outOfBlocks;
    /**
     * Once set, tick() returns FILLED without doing anything until reset().
     */
    private boolean finished;
    /** The {@code fills} slot the most recently placed item came from, or -1. */
    private int lastSlot = -1;

    QuarryFiller(QuarryTerminalBlockEntity terminal) {
        this.terminal = terminal;
    }

    boolean finished() {
        return finished;
    }

    int chunkIndex() {
        return chunk;
    }

    int placed() {
        return placed;
    }

    /** The fill slot of the most recently placed item (or -1). */
    int lastSlot() {
        return lastSlot;
    }

    /** The current layer, or the refill minimum if the pass hasn't entered a chunk. */
    int layerY() {
        return layerY == Integer.MIN_VALUE ? terminal.refillMin() : layerY;
    }

    int layersPerChunk() {
        return Math.max(0, terminal.refillMax() - terminal.refillMin() + 1);
    }

    /** Layers left to fill: the current chunk's remaining layers plus every later chunk's full set. */
    int layersLeft(int chunks) {
        if (finished || chunks == 0) return 0;
        int per = layersPerChunk();
        // Before the pass enters a chunk, layerY() is the refill minimum, so this equals a full
        // chunk. For example, min 10, max 20 and layer 15 leave 6.
        int thisChunk = Math.max(0, terminal.refillMax() - layerY() + 1);
        int laterChunks = Math.max(0, chunks - chunk - 1);
        return laterChunks * per + Math.min(per, thisChunk);
    }

    /** Re-arm from the first chunk. */
    void reset() {
        chunk = 0;
        layerY = Integer.MIN_VALUE;
        cursor = 0;
        carry = 0;
        travelTicks = 0;
        placed = 0;
        finished = false;
        lastSlot = -1;
        outOfBlocks = false;
    }

    /** True if the stack is a block item usable as fill: not a block with a block entity, not the machine's own
     *  frame or containment blocks, and not an air block. */
    static boolean isFill(ItemStack stack) {
        return stack.getItem() instanceof BlockItem bi
            && !(bi.getBlock() instanceof EntityBlock)
            && !(bi.getBlock() instanceof QuarryFrameBlock)
            && !(bi.getBlock() instanceof QuarryContainmentBlock)
            && !bi.getBlock().defaultBlockState().isAir();
    }

    /** One server tick; returns the status to show. */
    QuarryTerminalBlockEntity.Status tick(ServerLevel level, List<ChunkPos> chunks) {
        if (finished) return QuarryTerminalBlockEntity.Status.FILLED;

        // Travel before filling continues.
        if (travelTicks > 0) {
            travelTicks--;
            return QuarryTerminalBlockEntity.Status.REFILLING;
        }
        // Running past the last chunk ends the pass. An empty chunk list ends it on the first tick
        // that has no travel left.
        if (chunk >= chunks.size()) {
            finished = true;
            layerY = Integer.MIN_VALUE;
            terminal.refillFinished();
            return QuarryTerminalBlockEntity.Status.FILLED;
        }

        ChunkPos pos = chunks.get(chunk);
        // An unloaded chunk stalls the pass in place; nothing advances until it loads.
        if (!level.hasChunk(pos.x, pos.z)) return QuarryTerminalBlockEntity.Status.WAITING;

        // Entering a fresh chunk: start at the bottom of the configured refill range.
        if (layerY == Integer.MIN_VALUE) {
            layerY = terminal.refillMin();
            cursor = 0;
            terminal.miningMoved();
            // Descent from one above startY to the layer at half a block per tick. For example,
            // startY 64 and layer 10 give (65 - 10) / 0.5 = 110 ticks. A layer above that height
            // gives 0.
            travelTicks = (int) Math.ceil(Math.max(0.0, terminal.startY() + 1.0 - layerY) / 0.5);
            return QuarryTerminalBlockEntity.Status.REFILLING;
        }
        // Out of fill blocks: pause until more are added, then carry on.
        if (outOfBlocks) {
            if (nextFillSlot() < 0) return QuarryTerminalBlockEntity.Status.NO_FILL;
            outOfBlocks = false;
        }

        // One layer of 256 positions spread over secondsPerLayer * 20 ticks. For example, 2
        // seconds per layer adds 6.4 per tick.
        carry += 256.0 / (terminal.secondsPerLayer() * 20.0);
        // The cap limits placements to at most 4 per tick, whatever the speed.
        carry = Math.min(carry, 4.0);

        // At most one layer's worth of positions is examined per tick, so a mostly solid chunk
        // still takes several ticks per layer.
        for (int scanned = 0; scanned < 256; scanned++) {
            probe.set(pos.getMinBlockX() + (cursor & 15), layerY, pos.getMinBlockZ() + (cursor >> 4));
            // Refill air, replaceable blocks, liquid blocks and containment boxes.
            BlockState existing = level.getBlockState(probe);
            boolean fillable = existing.isAir()
                || existing.canBeReplaced()
                || (!existing.getFluidState().isEmpty() && existing.getBlock() instanceof LiquidBlock)
                || existing.getBlock() instanceof QuarryContainmentBlock;
            if (fillable) {
                // Breaking leaves the cursor on this spot, so the next tick retries it instead of
                // skipping it.
                if (carry < 1.0) break;
                // The copy is needed because probe is reused on the next iteration.
                BlockPos at = probe.immutable();
                int slot = nextFillSlot();
                if (slot < 0) {
                    carry = 0;
                    outOfBlocks = true;   // a refillable spot exists but no blocks left — pause, don't skip it
                    return QuarryTerminalBlockEntity.Status.NO_FILL;
                }
                // A refused position is skipped with no item taken, and the pass moves on.
                if (QuarryProtection.check(level, at, terminal.ownerId())) {
                    ItemStack stack = terminal.fills().getItem(slot);
                    BlockState state = ((BlockItem) stack.getItem()).getBlock().defaultBlockState();
                    // Placing just overwrites the existing block (no drop).
                    level.setBlock(at, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                    terminal.fills().removeItem(slot, 1);
                    lastSlot = slot;
                    placed++;
                    terminal.contentsChanged();
                }
                // Spend the carry whether we placed or were protected, so it can't spin forever on a bad spot.
                carry -= 1.0;
            }
            cursor++;
            if (cursor >= 256) {
                cursor = 0;
                layerY++;
                // Leaving the top of the refill range moves on to the next chunk; the tick ends
                // there so travel starts next tick.
                if (layerY > terminal.refillMax()) {
                    nextChunk(chunks);
                    return QuarryTerminalBlockEntity.Status.REFILLING;
                }
                terminal.miningMoved();
            }
        }
        return QuarryTerminalBlockEntity.Status.REFILLING;
    }

    /** The lowest fill-block slot, or -1. */
    private int nextFillSlot() {
        // Non-fill items are passed over, so the lowest slot holding a valid fill block is used.
        SimpleContainer fills = terminal.fills();
        for (int i = 0; i < fills.getContainerSize(); i++) {
            if (isFill(fills.getItem(i))) return i;
        }
        return -1;
    }

    private void nextChunk(List<ChunkPos> chunks) {
        chunk++;
        layerY = Integer.MIN_VALUE;
        cursor = 0;
        carry = 0;
        // Fixed sideways travel. On entering that chunk, the descent travel from tick() is added
        // on top.
        travelTicks = 64;   // travel time to the next chunk
        terminal.miningMoved();
    }

    /**
     * carry and outOfBlocks are not stored. After load, carry starts at 0, and a lack of fill is
     * found again on the next placement.
     */
    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Chunk", chunk);
        tag.putInt("LayerY", layerY);
        tag.putInt("Cursor", cursor);
        tag.putInt("Travel", travelTicks);
        tag.putInt("Placed", placed);
        tag.putBoolean("Finished", finished);
        tag.putInt("LastSlot", lastSlot);
        return tag;
    }

    void load(CompoundTag tag) {
        chunk = tag.getInt("Chunk");
        // A missing key means the pass had not entered a chunk.
        layerY = tag.contains("LayerY") ? tag.getInt("LayerY") : Integer.MIN_VALUE;
        // Clamped so the probe always stays inside the chunk's 16x16 columns.
        cursor = Math.clamp(tag.getInt("Cursor"), 0, 255);
        travelTicks = tag.getInt("Travel");
        placed = tag.getInt("Placed");
        finished = tag.getBoolean("Finished");
        lastSlot = tag.contains("LastSlot") ? tag.getInt("LastSlot") : -1;
    }

    /** State sent to the client. */
    void writeClient(CompoundTag tag) {
        tag.putInt("Chunk", chunk);
        tag.putInt("LayerY", layerY);
        tag.putBoolean("Finished", finished);
    }

}
