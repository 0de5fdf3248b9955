/*
 * Places aquarium tank blocks and checks how they join and take decorations. A 3 by 2 by 2 box of
 * tanks forms one aquarium whose master is the lowest corner and whose other tanks point to it.
 * Breaking one tank leaves 11 that form no box, so each stands alone at size 1. Kelp used on a
 * tank by hand becomes one decoration and costs one item. A carried named kelp clicked onto an
 * occupied slot in the tank's menu swaps with what was there.
 */
package com.sytenia.common.gameplay.aquarium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.HumanAquarium;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Aquarium tanks placed as a box form one aquarium whose master is the lowest corner; an odd run stays apart; a
 * decoration (avp_human:aquarium_decorations) is put into a tank by hand.
 */
class AquariumFormationTest {

    @Test
    void boxOfTanksFormsOneAquarium() {
        ServerLevel level = StandInStart.boot().overworld();
        BlockPos corner = new BlockPos(80, 64, 80);
        // 3 by 2 by 2 from the corner makes 12 tanks, the volume the master must report.
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 2; y++)
                for (int z = 0; z < 2; z++)
                    level.setBlockAndUpdate(corner.offset(x, y, z), HumanAquarium.AQUARIUM_TANK.get().defaultBlockState());

        AquariumTankBlockEntity master = (AquariumTankBlockEntity) level.getBlockEntity(corner);
        assertTrue(master.isMaster());
        assertEquals(12, master.sizeX() * master.sizeY() * master.sizeZ());
        AquariumTankBlockEntity top = (AquariumTankBlockEntity) level.getBlockEntity(corner.offset(2, 1, 1));
        assertFalse(top.isMaster());
        // The far top corner is not a master and points back to the lowest corner.
        assertEquals(corner, top.masterPos());

        // Breaking one tank leaves a run that is no box: every tank falls apart into its own.
        level.removeBlock(corner.offset(2, 1, 1), false);
        // With (2, 1, 1) gone the 11 remaining tanks form no box; a neighbour of the hole is
        // checked as its own master of size 1.
        AquariumTankBlockEntity left = (AquariumTankBlockEntity) level.getBlockEntity(corner.offset(1, 1, 1));
        assertTrue(left.isMaster());
        assertEquals(1, left.sizeX() * left.sizeY() * left.sizeZ());
    }

    @Test
    void kelpIsPutIntoATankAsADecoration() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos pos = new BlockPos(90, 64, 80);
        level.setBlockAndUpdate(pos, HumanAquarium.AQUARIUM_TANK.get().defaultBlockState());
        // Two kelp, so exactly one is left in hand if one goes into the tank.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.KELP, 2));

        // useItemOn is called on the block state directly, with a hit on the top face at the
        // tank's centre.
        level.getBlockState(pos).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));

        AquariumTankBlockEntity tank = (AquariumTankBlockEntity) level.getBlockEntity(pos);
        assertEquals(1, tank.decorCount());
        assertTrue(tank.decor().get(0).is(Items.KELP));
        assertEquals(1, player.getMainHandItem().getCount());
        // The hand is emptied so the shared player carries no kelp into later tests.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void aDecorationSwappedIntoAnOccupiedSlotTakesThatSlot() {
        ServerLevel level = StandInStart.boot().overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos pos = new BlockPos(100, 64, 80);
        level.setBlockAndUpdate(pos, HumanAquarium.AQUARIUM_TANK.get().defaultBlockState());
        AquariumTankBlockEntity tank = (AquariumTankBlockEntity) level.getBlockEntity(pos);
        // Two plain kelp fill decoration slots 0 and 1.
        tank.addDecor(new ItemStack(Items.KELP));
        tank.addDecor(new ItemStack(Items.KELP));
        // The custom name is what tells the carried kelp apart from the plain kelp already in the
        // tank.
        ItemStack named = new ItemStack(Items.KELP);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Red kelp"));

        // A server-side menu over the tank, with 1 as the menu id.
        AquariumMenu menu = AquariumMenu.server(1, player.getInventory(), tank);
        menu.setCarried(named);
        // A pickup click on slot 0 while the named kelp is carried: the two stacks swap.
        menu.clicked(0, 0, ClickType.PICKUP, player);

        // Still two decorations, so the click replaced slot 0 instead of adding a third.
        assertEquals(2, tank.decorCount());
        assertTrue(tank.decor().get(0).has(DataComponents.CUSTOM_NAME), "the carried kelp is shown in the clicked slot");
        assertFalse(menu.getCarried().has(DataComponents.CUSTOM_NAME), "the plain kelp is picked up");
    }
}
