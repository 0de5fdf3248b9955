/*
 * Checks the vaporizer, the uranium processor and the vapor distributor on grid power. The
 * vaporizer is placed the way a player would place it, on a cable over an infinite generator, and
 * is loaded through its opened menu. The uranium processor is filled slot by slot and then ticked.
 * The distributor tests build a sealed stone room with distributorRoom, load it with an infernium
 * tank, and read its chamber level, fog strength and the effect on mobs inside. All tests share
 * one server, level and player, so each uses its own coordinates and discards the mobs it spawns.
 */
package com.sytenia.common.gameplay.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.distributor.DistributorBlockEntity;
import com.sytenia.common.gameplay.distributor.DistributorMode;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The vaporizer, the uranium processor and the vapor distributor on grid power. */
class VaporMachinesTest {

    @Test
    void vaporizerPlacedTwoTallDrainsALavaCanisterAndFillsAnAluminumTankWithInfernium() {
        ServerLevel level = MachineRig.level();
        ServerPlayer player = StandInStart.player();
        // The generator, the cable and the vaporizer stack as one column, and power climbs from
        // below.
        BlockPos cable = new BlockPos(800, 64, 800);
        level.setBlockAndUpdate(cable.below(), HumanBlocks.INFINITE_POWER_GENERATOR.get().defaultBlockState());
        level.setBlockAndUpdate(cable, HumanBlocks.CABLE.get().defaultBlockState());
        // The vaporizer takes its power from below: the player sets it on the cable.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HumanVaporizer.VAPORIZER_ITEM.get()));
        // The hit point is half a block above the cable's centre, on its top face, so the
        // vaporizer goes at cable.above() and its top half one block higher.
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(cable).add(0, 0.5, 0), Direction.UP, cable, false)));
        BlockPos pos = cable.above();
        assertTrue(level.getBlockState(pos.above()).is(HumanVaporizer.VAPORIZER_TOP.get()));

        // The canister goes in through the menu slot, not setItem, so the menu's own slot path is
        // used. The container is closed before ticking.
        ElectricMachineMenu menu = MachineRig.open(pos);
        menu.getSlot(0).set(UniversalCanisterItem.filled(Fluids.LAVA, 2000));
        player.closeContainer();
        ElectricMachineBlockEntity vaporizer = (ElectricMachineBlockEntity) level.getBlockEntity(pos);
        // Two ticks are enough to empty the 2000 lava into the tank and move the empty canister to
        // slot 1.
        MachineRig.server().runTicks(2);
        assertEquals(FluidContent.of(Fluids.LAVA, 2000), vaporizer.getFluid());
        assertEquals(HumanItems.CANISTER.get(), vaporizer.getItem(1).getItem(), "the emptied canister moves out");

        // The aluminum tank reuses input slot 0. The job turns it into an infernium tank in slot 2
        // and uses 1000 of the 2000 lava, leaving 1000.
        vaporizer.setItem(0, new ItemStack(HumanChemicals.ALUMINUM_TANK.get()));
        MachineRig.server().runTicks(205);
        assertEquals(HumanChemicals.INFERNIUM_TANK.get(), vaporizer.getItem(2).getItem());
        assertEquals(1000, vaporizer.getFluid().amount());
        assertTrue(vaporizer.getInput().isEmpty());
    }

    @Test
    void uraniumProcessorRunsFilledChambersInPairsAndWaitsOnMixedOnes() {
        ElectricMachineBlockEntity processor = MachineRig.place(new BlockPos(820, 64, 800), HumanUraniumProcessor.URANIUM_PROCESSOR.get(), true);
        ElectricMachineBlockEntity mixed = MachineRig.place(new BlockPos(830, 64, 800), HumanUraniumProcessor.URANIUM_PROCESSOR.get(), true);
        // The chambers are slot 0 plus the extra inputs that start at firstExtraInput in the
        // layout.
        int firstExtra = ElectricMachineKind.URANIUM_PROCESSOR.layout().firstExtraInput();
        // Test data: iron nuggets in two chambers make an ingot. Three chambers make one pair and a leftover.
        for (int slot : new int[] {0, firstExtra, firstExtra + 1}) processor.setItem(slot, new ItemStack(Items.IRON_NUGGET));
        // The mixed processor has two nuggets and one cobblestone across its three chambers.
        mixed.setItem(0, new ItemStack(Items.IRON_NUGGET));
        mixed.setItem(firstExtra, new ItemStack(Items.IRON_NUGGET));
        mixed.setItem(firstExtra + 1, new ItemStack(Items.COBBLESTONE));

        // After 90 ticks the two filled chambers, slot 0 and firstExtra, have made one ingot in
        // slot 1. The nugget in firstExtra + 1 is left with nothing to pair with.
        MachineRig.server().runTicks(90);
        assertEquals(new ItemStack(Items.IRON_INGOT).toString(), processor.getItem(1).toString());
        assertTrue(processor.getItem(0).isEmpty() && processor.getItem(firstExtra).isEmpty());
        assertEquals(1, processor.getItem(firstExtra + 1).getCount());
        assertTrue(mixed.getItem(1).isEmpty(), "chambers holding different items do not run");
    }

    /** A stone box 3 wide, 2 high and 4 deep north of a distributor set into its south wall, powered from outside. */
    private static DistributorBlockEntity distributorRoom(int x) {
        // Rooms sit on z 850 at their own x, so the rooms in different tests do not overlap.
        ServerLevel level = MachineRig.level();
        BlockPos pos = new BlockPos(x, 64, 850);
        // A block becomes stone when any offset is at its limit. That leaves air for dx -1..1, dy
        // 0..1 and dz -4..-1: three wide, two high and four deep. The distributor's own spot at dz
        // 0 is part of the south wall.
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -1; dy <= 2; dy++)
                for (int dz = -5; dz <= 0; dz++)
                    if (Math.abs(dx) == 2 || dy == -1 || dy == 2 || dz == -5 || dz == 0)
                        level.setBlockAndUpdate(pos.offset(dx, dy, dz), Blocks.STONE.defaultBlockState());
        // Placing the distributor after the walls replaces the stone at pos, so it sits in the
        // wall facing the room.
        DistributorBlockEntity distributor = (DistributorBlockEntity) MachineRig.place(pos, HumanDistributor.DISTRIBUTOR.get(), true);
        // The infernium tank in slot 0 supplies the vapor the chamber pours.
        distributor.setItem(0, new ItemStack(HumanChemicals.INFERNIUM_TANK.get()));
        return distributor;
    }

    /**
     * Sets the entity at the block's centre in x and z, at its floor height, and returns it with
     * its own type so callers keep Cow or Spider.
     */
    private static <T extends LivingEntity> T spawn(T entity, BlockPos at) {
        entity.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        MachineRig.level().addFreshEntity(entity);
        return entity;
    }

    @Test
    void distributorFillsItsRoomWithInferniumVaporThatBurnsACow() {
        DistributorBlockEntity distributor = distributorRoom(850);
        // north(2) is dz -2, inside the room's air.
        BlockPos inside = distributor.getBlockPos().north(2);
        Cow cow = spawn(new Cow(EntityType.COW, MachineRig.level()), inside);

        // After 120 ticks the chamber has loaded from the tank and started pouring, so it has
        // dropped below capacity.
        MachineRig.server().runTicks(120);
        assertTrue(distributor.getChamber() < DistributorBlockEntity.CHAMBER_CAPACITY, "the tank was loaded and is pouring");
        assertTrue(distributor.fogStrengthAt(inside) > 0f);
        // south(3) is outside the south wall, so the sealed room keeps the fog from reaching it.
        assertEquals(0f, distributor.fogStrengthAt(distributor.getBlockPos().south(3)), "no vapor outside the room");
        assertTrue(cow.getHealth() < cow.getMaxHealth(), "infernium vapor burns");
        // The cow is discarded so it does not stay in the shared level.
        cow.discard();
    }

    @Test
    void distributorPoursOnRedstoneOrWhenItsSensorSeesAHostile() {
        ServerLevel level = MachineRig.level();
        DistributorBlockEntity redstone = distributorRoom(870);
        DistributorBlockEntity sensor = distributorRoom(890);
        // The mode button id is BUTTON_SET_MODE plus the mode's ordinal, so the button numbers
        // follow the DistributorMode order.
        MachineRig.open(redstone.getBlockPos()).clickMenuButton(StandInStart.player(), DistributorBlockEntity.BUTTON_SET_MODE + DistributorMode.REDSTONE.ordinal());
        MachineRig.open(sensor.getBlockPos()).clickMenuButton(StandInStart.player(), DistributorBlockEntity.BUTTON_SET_MODE + DistributorMode.SENSOR.ordinal());
        StandInStart.player().closeContainer();

        // With no signal and no hostile yet, both chambers fill and stay at capacity.
        MachineRig.server().runTicks(30);
        assertEquals(DistributorBlockEntity.CHAMBER_CAPACITY, redstone.getChamber());
        assertEquals(DistributorBlockEntity.CHAMBER_CAPACITY, sensor.getChamber());

        level.setBlockAndUpdate(redstone.getBlockPos().east(3), Blocks.AIR.defaultBlockState());
        // east() lies in the south wall next to the distributor, so the redstone block takes the
        // place of that stone.
        level.setBlockAndUpdate(redstone.getBlockPos().east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // north(3) is dz -3, inside the sensor distributor's room.
        Spider spider = spawn(new Spider(EntityType.SPIDER, level), sensor.getBlockPos().north(3));
        MachineRig.server().runTicks(30);
        assertTrue(redstone.getChamber() < DistributorBlockEntity.CHAMBER_CAPACITY, "a redstone signal starts it");
        assertTrue(sensor.getChamber() < DistributorBlockEntity.CHAMBER_CAPACITY, "a hostile in the room starts it");
        spider.discard();
    }
}
