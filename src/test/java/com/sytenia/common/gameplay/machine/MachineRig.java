package com.sytenia.common.gameplay.machine;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;
import com.sytenia.common.registry.init.HumanBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The machine tests' world: a machine facing north, a cable at its back and an infinite generator behind that. */
public final class MachineRig {
    private MachineRig() {}

    public static MinecraftServer server() {
        return StandInStart.boot();
    }

    public static ServerLevel level() {
        return server().overworld();
    }

    /** Places {@code block} at {@code pos} (facing north) with a cable behind it and, when powered, a generator behind the cable. */
    static ElectricMachineBlockEntity place(BlockPos pos, Block block, boolean powered) {
        ServerLevel level = level();
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        wire(pos.south(), powered);
        return assertInstanceOf(ElectricMachineBlockEntity.class, level.getBlockEntity(pos));
    }

    /** Lays a cable at {@code cable} and, when powered, an infinite generator south of it. */
    public static void wire(BlockPos cable, boolean powered) {
        level().setBlockAndUpdate(cable, HumanBlocks.CABLE.get().defaultBlockState());
        if (powered) level().setBlockAndUpdate(cable.south(), HumanBlocks.INFINITE_POWER_GENERATOR.get().defaultBlockState());
    }

    /** The player opens the machine's menu with a plain click. */
    static ElectricMachineMenu open(BlockPos pos) {
        ServerLevel level = level();
        ServerPlayer player = StandInStart.player();
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return assertInstanceOf(ElectricMachineMenu.class, player.containerMenu);
    }
}
