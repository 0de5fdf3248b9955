package com.sytenia.common.gameplay.power.grid;

import static com.sytenia.AsAPlayer.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.api.common.block.v1.facade.FacadeCover;
import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.sytenia.common.gameplay.block.power.CableBlock;
import com.sytenia.common.registry.init.HumanFacades;
import com.sytenia.common.registry.init.item.HumanBlockItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Grids of generators, cables, batteries and consumers balance on the server tick; cables take facades. */
class PowerGridTest {
    /**
     * Set once by boot before any test and read by all of them.
     */
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = StandInStart.boot();
        level = server.overworld();
    }

    @Test
    void solarPanelChargesABatteryThroughACable() {
        // The day time is saved and set to 6000 (noon) so the panel gets sun. It is restored after
        // the run so other tests see the old time.
        long time = level.getDayTime();
        level.setDayTime(6000L);
        BlockPos battery = new BlockPos(1000, 70, 0);
        // The three blocks form one column: battery, cable above it, panel two above.
        place(HumanBlockItems.BATTERY.get(), battery);
        place(HumanBlockItems.CABLE.get(), battery.above());
        place(HumanBlockItems.SOLAR_PANEL.get(), battery.above(2));
        // 100 ticks is only expected to store some charge, so the check asks for more than zero,
        // not an exact amount.
        server.runTicks(100);
        level.setDayTime(time);
        BatteryBlockEntity be = assertInstanceOf(BatteryBlockEntity.class, level.getBlockEntity(battery));
        assertTrue(be.getStoredPower() > 0, "stored " + be.getStoredPower());
    }

    /** A facade frame used on a cable frames it, a block disguises the frame, and sneaking takes the disguise back. */
    @Test
    void facadeCoversACable() {
        BlockPos cable = new BlockPos(1000, 70, 10);
        place(HumanBlockItems.CABLE.get(), cable);
        ServerPlayer player = StandInStart.player();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(cable), Direction.UP, cable, false);
        // The order matters: the facade item first puts the frame on the cable, and stone then
        // disguises that frame.
        for (ItemLike cover : new ItemLike[] {HumanFacades.PLASTIC_FACADE.get(), Blocks.STONE}) {
            level.getBlockState(cable).useItemOn(new ItemStack(cover), level, player, InteractionHand.MAIN_HAND, hit);
        }
        assertInstanceOf(CableBlock.class, level.getBlockState(cable).getBlock());
        assertEquals(FacadeCover.State.DISGUISED, level.getBlockState(cable).getValue(FacadeCover.COVER));

        // Sneak is on only for this one use and is switched off right after, so later uses by the
        // shared player are not sneaking.
        player.setShiftKeyDown(true);
        level.getBlockState(cable).useWithoutItem(level, player, hit);
        player.setShiftKeyDown(false);
        assertEquals(FacadeCover.State.FRAME, level.getBlockState(cable).getValue(FacadeCover.COVER));
        // The stone taken back lands in the player's inventory as exactly one item.
        assertEquals(1, player.getInventory().countItem(Items.STONE));
        player.getInventory().clearContent();
    }
}
