/*
 * Drives the universal canister on a booted server by calling its use directly and putting the
 * returned stack back in the main hand, since the use result can replace the held stack. The first
 * test refills one water source per use up to 8000 units and checks the advancement. It then tries
 * a ninth bucket, a sneaking pour and lava. The second pours a one-bucket canister empty and
 * compares it with a new canister. The third sends a start-destroy action while sneaking and
 * expects the canister placed as a block above the stone, holding its latex.
 */
package com.sytenia.common.gameplay.item.canister;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.PlayerGoesBack;
import com.sytenia.common.data.HumanAdvancements;
import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The universal canister scoops eight buckets of one fluid, refuses a ninth and another fluid, and pours when
 * sneaking; a sneaking attack places it (each loader's entry hooks the attack).
 */
@ExtendWith(PlayerGoesBack.class)
class UniversalCanisterItemTest {

    @Test
    void fillsFromSourcesUpToEightBucketsThenPoursWhenSneaking() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // The stone under the water gives the later pour a face to land on.
        BlockPos water = new BlockPos(40, 64, 40);
        level.setBlockAndUpdate(water.below(), Blocks.STONE.defaultBlockState());
        player.moveTo(40.5, 65.2, 40.5, 0.0F, 90.0F);   // looking straight down at the water
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.CANISTER.get()));

        // One bucket is 1000 units, so pass n expects n times 1000: 1000 after the first pass,
        // 8000 after the eighth. Each scoop turns the source to air, so it is set back to water on
        // every pass.
        for (int bucket = 1; bucket <= 8; bucket++) {
            level.setBlockAndUpdate(water, Blocks.WATER.defaultBlockState());
            use(level, player);
            assertEquals(bucket * 1000, UniversalCanisterItem.getContent(player.getMainHandItem()).amount());
            assertTrue(level.getBlockState(water).isAir());
        }
        assertEquals(Fluids.WATER, UniversalCanisterItem.getContent(player.getMainHandItem()).fluid());
        // The fill-canister advancement is looked up through the server's advancement list and
        // must be done by the end of the eight scoops.
        assertTrue(player.getAdvancements().getOrStartProgress(
            server.getAdvancements().get(HumanAdvancements.FILL_CANISTER.id())).isDone());

        // Full: a ninth bucket is refused and the source stays.
        level.setBlockAndUpdate(water, Blocks.WATER.defaultBlockState());
        use(level, player);
        assertEquals(8000, UniversalCanisterItem.getContent(player.getMainHandItem()).amount());
        // The refused source stays water instead of turning to air.
        assertFalse(level.getBlockState(water).isAir());

        // Sneaking pours one bucket onto the stone under the water's place.
        level.setBlockAndUpdate(water, Blocks.AIR.defaultBlockState());
        player.setShiftKeyDown(true);
        use(level, player);
        player.setShiftKeyDown(false);
        assertEquals(7000, UniversalCanisterItem.getContent(player.getMainHandItem()).amount());
        // 8000 less one bucket leaves 7000, and water is back where the source was.
        assertEquals(Fluids.WATER, level.getFluidState(water).getType());

        // Lava is not mixed into a water canister.
        level.setBlockAndUpdate(water, Blocks.LAVA.defaultBlockState());
        // Using the canister on lava leaves its 7000 units of water unchanged.
        use(level, player);
        assertEquals(7000, UniversalCanisterItem.getContent(player.getMainHandItem()).amount());
    }

    @Test
    void pouringOutTheLastBucketLeavesACanisterThatStacksWithFreshOnes() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        level.setBlockAndUpdate(new BlockPos(4720, 63, 4720), Blocks.STONE.defaultBlockState());
        player.moveTo(4720.5, 65.2, 4720.5, 0.0F, 90.0F);
        // filled builds a canister that already holds the given fluid and amount.
        player.setItemInHand(InteractionHand.MAIN_HAND, UniversalCanisterItem.filled(Fluids.WATER, 1000));

        player.setShiftKeyDown(true);
        use(level, player);
        player.setShiftKeyDown(false);

        // Emptied, it has a stack size of 16 and the same components as a brand-new canister, so
        // it can merge with fresh ones.
        assertEquals(16, player.getMainHandItem().getMaxStackSize());
        assertTrue(ItemStack.isSameItemSameComponents(player.getMainHandItem(), new ItemStack(HumanItems.CANISTER.get())));
    }

    @Test
    void sneakingPlayerAttackingABlockWithACanisterPlacesItWithItsFluid() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos ground = new BlockPos(4700, 64, 4700);
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        // From two blocks on the +Z side of the stone, yaw 180 faces -Z and pitch 60 looks down
        // toward it.
        player.moveTo(4700.5, 65.0, 4702.5, 180.0F, 60.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, UniversalCanisterItem.filled(HumanFluids.LATEX.get(), 2000));
        player.setShiftKeyDown(true);

        // START_DESTROY_BLOCK on the top face is the attack; 320 is the build height passed with
        // the action and 0 is the sequence number.
        player.gameMode.handleBlockBreakAction(ground, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);

        player.setShiftKeyDown(false);
        // The canister block sits on top of the attacked face, and the stone itself is not broken.
        CanisterBlockEntity canister = (CanisterBlockEntity) level.getBlockEntity(ground.above());
        assertEquals(FluidContent.of(HumanFluids.LATEX.get(), 2000), canister.getContent());
        // The whole stack is placed, leaving the hand empty, and all 2000 units move into the
        // block entity.
        assertTrue(player.getMainHandItem().isEmpty());
        assertTrue(level.getBlockState(ground).is(Blocks.STONE));
    }

    private static void use(ServerLevel level, ServerPlayer player) {
        player.setItemInHand(InteractionHand.MAIN_HAND,
            player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND).getObject());
    }
}
