/*
 * Runs a single placed canister through one sequence of bucket transfers, side rules, comparator
 * output, a save and load, and drops. Every click goes through BlockState.useItemOn on the top
 * face. The amounts carry from step to step: 3000 from a filled canister item plus 1000 from a
 * latex bucket gives 4000. An empty bucket takes 1000 back, leaving 3000, and that 3000 is what
 * the reloaded entity and the dropped item must both hold.
 */
package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A placed canister takes and gives fluid by the bucket, fills from the top only, shows it on a comparator, keeps it through save and drops it. */
class CanisterBlockTest {

    @Test
    void placedCanisterStoresFluidAndDropsItAsAFilledCanister() {
        StandInStart.boot();
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos pos = new BlockPos(50, 64, 50);
        level.setBlockAndUpdate(pos, HumanBlocks.CANISTER_BLOCK.get().defaultBlockState());
        BlockState state = level.getBlockState(pos);
        // The block entity is read once and inspected after each step, so every check sees the
        // same instance the clicks changed.
        CanisterBlockEntity canister = (CanisterBlockEntity) level.getBlockEntity(pos);
        // One hit on the top face is reused for every click, since filling by hand happens from
        // the top.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);

        // Three latex buckets from a held canister, one from a bucket.
        player.setItemInHand(InteractionHand.MAIN_HAND, UniversalCanisterItem.filled(HumanFluids.LATEX.get(), 3000));
        // Each use moves one bucket (1000) out of the held canister, so three uses empty the 3000.
        // The state is read once before the loop and reused, so each call goes through the same
        // block.
        for (int i = 0; i < 3; i++) state.useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, hit);
        // Comparing against a fresh CANISTER stack's item shows the emptied canister stays a
        // canister and is not swapped for another item.
        assertEquals(new ItemStack(HumanItems.CANISTER.get()).getItem(), player.getMainHandItem().getItem());
        assertEquals(0, UniversalCanisterItem.getContent(player.getMainHandItem()).amount());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.LATEX_BUCKET.get()));
        state.useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, hit);
        // The latex bucket becomes an empty vanilla bucket as its 1000 goes in, bringing the total
        // to 4000.
        assertEquals(Items.BUCKET, player.getMainHandItem().getItem());
        assertEquals(FluidContent.of(HumanFluids.LATEX.get(), 4000), canister.getContent());
        // At 4000 stored, the comparator must read 7.
        assertEquals(7, state.getAnalogOutputSignal(level, pos));

        // Water is refused; the sides follow the endpoint rules (fill from the top, drain from below).
        assertEquals(0, canister.insert(Fluids.WATER, 1000, true));
        assertEquals(true, canister.canFill(Direction.UP) && !canister.canFill(Direction.DOWN));
        assertEquals(true, canister.canDrain(Direction.DOWN) && !canister.canDrain(Direction.UP));

        // An empty bucket takes one bucket back out.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        // The empty bucket comes back as a latex bucket, taking 4000 down to 3000.
        state.useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, hit);
        assertEquals(HumanItems.LATEX_BUCKET.get(), player.getMainHandItem().getItem());
        assertEquals(3000, canister.getContent().amount());

        // Saving to a tag and loading into a new entity at the same position must give the same
        // content back.
        CompoundTag saved = canister.saveWithoutMetadata(level.registryAccess());
        CanisterBlockEntity loaded = new CanisterBlockEntity(pos, state);
        loaded.loadWithComponents(saved, level.registryAccess());
        assertEquals(canister.getContent(), loaded.getContent());

        // Passing the block entity to getDrops lets the drop carry the stored fluid: exactly one
        // item, holding 3000 latex.
        List<ItemStack> drops = Block.getDrops(state, level, pos, canister);
        assertEquals(1, drops.size());
        assertEquals(FluidContent.of(HumanFluids.LATEX.get(), 3000), UniversalCanisterItem.getContent(drops.get(0)));
    }
}
