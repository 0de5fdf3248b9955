/*
 * Builds pipe networks with direct setBlock calls and item placement by the player, then ticks the
 * server and inspects chests, canisters, tanks, pipe block entities and entity positions. Item
 * pipes are tested for end modes, the pull override set by a plain click, and a filter sent as
 * C2SPipeFilterPayload while the pipe end menu is open. Fluid pipes are tested for their per-tick
 * rate, a full canister, intake ends and fluid locking. Further tests cover a wiring tool reading
 * and entity collision with pipes.
 */
package com.sytenia.common.gameplay.block.pipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.Human;
import com.sytenia.PlayerGoesBack;
import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.sytenia.common.gameplay.block.tank.FluidTankBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.network.packet.C2SPipeFilterPayload;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanCreativeBlocks;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Pipe ends, filters by payload, entities in pipes, item and fluid pipes, intakes, the creative tank. */
@ExtendWith(PlayerGoesBack.class)
class PipeNetworkTest {
    /** A menu left open would follow the player into other tests. */
    @AfterEach
    void closeThePlayersMenu() {
        StandInStart.player().closeContainer();
    }

    @Test
    void itemPipesMoveAChestIntoAnotherThroughAPulledEndAndAFilterSentByPayload() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        // The source and sink chests stand four blocks apart on a stone floor, with item pipes at
        // x+1 through x+3 between them.
        BlockPos from = new BlockPos(3000, 64, 3000);
        BlockPos to = from.east(4);
        for (int x = 0; x <= 4; x++) level.setBlockAndUpdate(from.east(x).below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(from, HumanBlocks.LEAD_CHEST.get().defaultBlockState());
        level.setBlockAndUpdate(to, HumanBlocks.LEAD_CHEST.get().defaultBlockState());
        Container source = (Container) level.getBlockEntity(from);
        Container sink = (Container) level.getBlockEntity(to);
        // Two full stacks of cobblestone pass the filter set later, while the ten dirt must stay
        // behind.
        source.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        source.setItem(1, new ItemStack(Items.COBBLESTONE, 64));
        source.setItem(2, new ItemStack(Items.DIRT, 10));
        for (int x = 1; x <= 3; x++) place(player, from.east(x), HumanBlockItems.ITEM_PIPE.get());
        // The first pipe meets the source chest as a PORT on its west side and the next pipe as a
        // PIPE on its east side.
        assertEquals(PipeBlock.Side.PORT, PipeBlock.side(level.getBlockState(from.east()), Direction.WEST));
        assertEquals(PipeBlock.Side.PIPE, PipeBlock.side(level.getBlockState(from.east()), Direction.EAST));

        // A chest's side only takes items in, so on their own the two ends move nothing.
        server.runTicks(40);
        assertEquals(0, count(sink, Items.COBBLESTONE));
        // In auto mode the chest side reads IN, meaning an end that only accepts items.
        assertEquals(PipeBlockEntity.IN, ((PipeBlockEntity) level.getBlockEntity(from.east())).getMode(Direction.WEST));

        // A plain click on the source's end cycles it from auto to pull.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        BlockPos first = from.east();
        // The hit point sits half a block west of the pipe's centre on its west face, so the click
        // addresses the chest-facing end.
        level.getBlockState(first).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(first).add(-0.5, 0, 0), Direction.WEST, first, false));
        assertEquals(PipeBlockEntity.PULL, ((PipeBlockEntity) level.getBlockEntity(first)).getOverride(Direction.WEST));

        // A sneaking click on the sink's end opens its menu; the screen's filter (cobblestone only) comes as a payload.
        BlockPos last = to.west();
        // Sneaking is on only around this click, so it opens the menu and the later steps run
        // unsneaked.
        player.setShiftKeyDown(true);
        level.getBlockState(last).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(last).add(0.5, 0, 0), Direction.EAST, last, false));
        player.setShiftKeyDown(false);
        assertInstanceOf(PipeEndMenu.class, player.containerMenu);
        PipeFilter filter = new PipeFilter();
        filter.add(new PipeFilter.Entry(PipeFilter.Kind.EXACT, "minecraft:cobblestone", false));
        filter.setPriority(PipeFilter.PRIORITY_HIGH);
        player.moveTo(last.getX() + 0.5, last.getY(), last.getZ() + 2.5, 0.0F, 0.0F);
        // The filter is sent while the PipeEndMenu is open; after the menu closes, the sink's east
        // end reports the filter's PRIORITY_HIGH.
        Human.MOD.networking().sendToServer(new C2SPipeFilterPayload(filter));
        player.closeContainer();
        PipeBlockEntity end = (PipeBlockEntity) level.getBlockEntity(last);
        assertEquals(PipeFilter.PRIORITY_HIGH, end.priority(Direction.EAST, false));

        // Every five ticks one pull of up to 64 items moves.
        int ticks = 0;
        while (count(sink, Items.COBBLESTONE) == 0 && ticks++ < 40) server.tick();
        // The wait stops at the first transfer, within 40 ticks, and that transfer is exactly one
        // 64-item stack.
        assertEquals(64, count(sink, Items.COBBLESTONE));
        // Four more ticks bring nothing, and the fifth brings the second stack for 128 in all,
        // which matches the five-tick period.
        server.runTicks(4);
        assertEquals(64, count(sink, Items.COBBLESTONE));
        server.runTicks(1);
        assertEquals(128, count(sink, Items.COBBLESTONE));
        server.runTicks(20);
        // Twenty more ticks allow four more pulls, yet all ten dirt stay in the source.
        assertEquals(0, count(sink, Items.DIRT), "the filter keeps the dirt out");
        assertEquals(10, count(source, Items.DIRT));
    }

    @Test
    void fluidPipesFillACanisterFromTheCreativeTankAtABucketATickAndIntakesDrainSources() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos tank = new BlockPos(3000, 65, 3010);
        // The canister is one block east and one block down from the tank, so a single pipe east
        // of the tank touches the tank on its west side and the canister below it.
        BlockPos canister = tank.east().below();
        level.setBlockAndUpdate(tank.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(canister.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(tank, HumanCreativeBlocks.CREATIVE_FLUID_TANK.get().defaultBlockState());
        level.setBlockAndUpdate(canister, HumanBlocks.CANISTER_BLOCK.get().defaultBlockState());
        // A water bucket sets the creative tank's fluid; an empty bucket then comes back full and the tank stays set.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        BlockHitResult tankHit = new BlockHitResult(Vec3.atCenterOf(tank), Direction.UP, tank, false);
        // The first use, with a water bucket, sets the creative tank's fluid to water.
        level.getBlockState(tank).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, tankHit);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
        level.getBlockState(tank).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND, tankHit);
        // The empty bucket comes back full, which shows the tank hands out water and still holds
        // it.
        assertEquals(Items.WATER_BUCKET, player.getMainHandItem().getItem());

        place(player, tank.east(), HumanBlockItems.FLUID_PIPE.get());
        assertEquals(PipeBlock.Side.PORT, PipeBlock.side(level.getBlockState(tank.east()), Direction.WEST));
        assertEquals(PipeBlock.Side.PORT, PipeBlock.side(level.getBlockState(tank.east()), Direction.DOWN));
        CanisterBlockEntity filled = (CanisterBlockEntity) level.getBlockEntity(canister);
        int ticks = 0;
        while (filled.getContent().isEmpty() && ticks++ < 40) server.tick();
        assertEquals(FluidContent.of(Fluids.WATER, 1000), filled.getContent());
        server.tick();
        // One more tick adds another 1000, for 2000.
        assertEquals(2000, filled.getContent().amount());
        server.runTicks(20);
        // Twenty more ticks at that rate would reach 22000, but the amount stops at 8000.
        assertEquals(8000, filled.getContent().amount(), "a full canister takes no more");

        // A single pipe whose open end faces a water source drains it into the canister below.
        BlockPos cup = new BlockPos(3010, 64, 3010);
        level.setBlockAndUpdate(cup.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(cup, HumanBlocks.CANISTER_BLOCK.get().defaultBlockState());
        BlockPos water = cup.above(2);
        // Stone on the four horizontal sides keeps the water source from spreading. The pipe at
        // cup+1 opens up into the source and down into the canister.
        for (Direction side : Direction.Plane.HORIZONTAL) level.setBlockAndUpdate(water.relative(side), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(water, Blocks.WATER.defaultBlockState());
        place(player, cup.above(), HumanBlockItems.FLUID_PIPE.get());
        assertEquals(PipeBlock.Side.PORT, PipeBlock.side(level.getBlockState(cup.above()), Direction.UP));
        server.runTicks(40);
        assertFalse(level.getFluidState(water).isEmpty(), "an intake end stays off until it is set to pull");
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A plain click on the top face, half a block above the centre, switches the intake end to
        // pull.
        level.getBlockState(cup.above()).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(cup.above()).add(0, 0.5, 0), Direction.UP, cup.above(), false));
        server.runTicks(40);
        assertTrue(level.getFluidState(water).isEmpty(), "the source was taken");
        // Draining one source block puts 1000 units of water in the canister.
        assertEquals(FluidContent.of(Fluids.WATER, 1000), ((CanisterBlockEntity) level.getBlockEntity(cup)).getContent());
        // After it has drawn water, the up end of the intake refuses lava.
        assertFalse(((PipeBlockEntity) level.getBlockEntity(cup.above())).allowsFluid(Direction.UP, Fluids.LAVA),
                "the intake locks to the fluid it drew first");
    }

    /** Between two tanks whose ends are both two-way nothing moves, and the wiring tool does not call it working. */
    @Test
    void wiringToolSaysNothingMovesBetweenTwoTwoWayTanks() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos full = new BlockPos(3020, 65, 3010);
        BlockPos pipe = full.east();
        BlockPos empty = pipe.east();
        for (int x = 0; x <= 2; x++) level.setBlockAndUpdate(full.east(x).below(), Blocks.STONE.defaultBlockState());
        // Two steel tanks with one fluid pipe between them, and one bucket of water goes into the
        // first tank.
        level.setBlockAndUpdate(full, HumanBlocks.STEEL_FLUID_TANK.get().defaultBlockState());
        level.setBlockAndUpdate(empty, HumanBlocks.STEEL_FLUID_TANK.get().defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        level.getBlockState(full).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(full), Direction.UP, full, false));
        place(player, pipe, HumanBlockItems.FLUID_PIPE.get());
        server.runTicks(20);
        // After twenty ticks the second tank is still empty, because both ends are two-way.
        assertTrue(((FluidTankBlockEntity) level.getBlockEntity(empty)).getContent().isEmpty(), "two-way ends do not feed each other");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanItems.WIRING_TOOL.get()));
        // The tool is used on the pipe directly through the item's useOn, and its last chat
        // message is the verdict.
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pipe), Direction.UP, pipe, false)));
        String verdict = player.getReceivedMessages().getLast().getString();
        // The check matches the opening words of the rendered text, not a translation key.
        assertTrue(verdict.startsWith("Nothing moves"), verdict);
    }

    @Test
    void playersAndLeashedMobsPassThroughPipesSlowedWhileLooseMobsAreStopped() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos pipe = new BlockPos(3020, 64, 3020);
        // A stone floor runs from x-2 to x+2 under a single item pipe.
        for (int x = -2; x <= 2; x++) level.setBlockAndUpdate(pipe.east(x).below(), Blocks.STONE.defaultBlockState());
        place(player, pipe, HumanBlockItems.ITEM_PIPE.get());

        Cow loose = walkInto(level, pipe);
        // A stopped cow ends more than 0.1 short of the pipe's centre x, pipe.x + 0.5.
        assertTrue(loose.getX() < pipe.getX() + 0.5 - 0.1, "a loose cow is stopped by the pipe");
        loose.discard();

        Cow led = EntityType.COW.create(level);
        // The leash to the player is what lets this cow through.
        led.setLeashedTo(player, true);
        led = walkInto(level, pipe, led);
        // The leashed cow completes its whole one-block move and stands at the pipe's centre x.
        assertEquals(pipe.getX() + 0.5, led.getX(), 1.0E-6);
        // Inside the pipe its x velocity drops from the 1.0 set in walkInto to 0.7.
        assertEquals(0.7, led.getDeltaMovement().x, 1.0E-6, "inside the pipe it is slowed");
        led.discard();
    }

    private static Cow walkInto(ServerLevel level, BlockPos pipe) {
        return walkInto(level, pipe, EntityType.COW.create(level));
    }

    private static Cow walkInto(ServerLevel level, BlockPos pipe, Cow cow) {
        // The cow starts at pipe.x - 0.5, one block west of the pipe's centre, facing the same way
        // on z.
        cow.moveTo(pipe.getX() - 0.5, pipe.getY(), pipe.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(cow);
        cow.setDeltaMovement(1.0, 0.0, 0.0);
        // A single one-block move east runs with collision, so the resulting x shows whether the
        // pipe blocked the cow.
        cow.move(MoverType.SELF, new Vec3(1.0, 0.0, 0.0));
        return cow;
    }

    static void place(ServerPlayer player, BlockPos pos, Item item) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The stack is put in the main hand before useOn, and the click lands on the top face at
        // pos.
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    private static int count(Container container, Item item) {
        // Sums the counts of every slot holding the item, so split stacks count together; a
        // container without the item gives 0.
        int total = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).is(item)) total += container.getItem(slot).getCount();
        }
        return total;
    }
}
