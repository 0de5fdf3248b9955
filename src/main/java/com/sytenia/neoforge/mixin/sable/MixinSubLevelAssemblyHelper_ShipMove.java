package com.sytenia.neoforge.mixin.sable;

import com.sytenia.common.gameplay.ship.ShipMoves;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands Sable's {@code moveBlocks} to {@link ShipMoves}: a batch is opened from the original blocks at
 * the start of the call and finished with the assembly transform when the call returns. Batches are
 * kept on a stack so nested calls each finish their own.
 */
@Mixin(targets = "dev.ryanhcode.sable.api.SubLevelAssemblyHelper", remap = false)
public abstract class MixinSubLevelAssemblyHelper_ShipMove {

    /**
     * A stack, not a single field, so a moveBlocks call nested inside another finishes its own
     * batch first. The deque has no locking, so it relies on calls coming from one thread.
     */
    @Unique
    private static final Deque<ShipMoves.Batch> avp_human$batches = new ArrayDeque<>();

    /**
     * The batch is opened before any block moves, while the original blocks are still in place.
     */
    @Inject(method = "moveBlocks", at = @At("HEAD"), remap = false)
    private static void avp_human$beginShipMove(ServerLevel level, SubLevelAssemblyHelper.AssemblyTransform transform,
                                            Iterable<BlockPos> originalBlocks, CallbackInfo ci) {
        avp_human$batches.push(ShipMoves.begin(level, originalBlocks));
    }

    /**
     * RETURN does not fire when moveBlocks throws, so a batch pushed before an exception stays on
     * the stack and is later finished by the wrong call.
     */
    @Inject(method = "moveBlocks", at = @At("RETURN"), remap = false)
    private static void avp_human$finishShipMove(ServerLevel level, SubLevelAssemblyHelper.AssemblyTransform transform,
                                             Iterable<BlockPos> originalBlocks, CallbackInfo ci) {
        // poll returns null on an empty stack instead of throwing, so an unmatched return does
        // nothing.
        ShipMoves.Batch batch = avp_human$batches.poll();
        if (batch != null) {
            ShipMoves.finish(batch, transform.getLevel(), transform.getRotation(), transform::apply);
        }
    }
}
