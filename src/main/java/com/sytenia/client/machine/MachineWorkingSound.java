package com.sytenia.client.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.machine.MachineState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Client-only: the looping hum of a running machine, pinned to the machine's own
 * block.
 *
 * <p>Started by {@link MachineClientHooks}: {@code tick()} only stops it when the
 * machine is removed, stops working, or the player walks out of earshot —
 * re-approaching a working machine starts it fresh.
 */
public class MachineWorkingSound extends AbstractTickableSoundInstance {

    /**
     * Earshot in blocks. It is compared as squared distance, 400.
     */
    static final double RANGE = 20.0D;

    private final ElectricMachineBlockEntity machine;

    /**
     * The hum is fixed at the centre of the block from construction on and never follows anything.
     */
    public MachineWorkingSound(ElectricMachineBlockEntity machine) {
        super(machine.getKind().workingSound(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.machine = machine;
        // Looping with no delay, so the hum repeats without a gap until stop() is called.
        this.looping = true;
        this.delay = 0;
        this.volume = 0.6F;
        this.pitch = 1.0F;
        BlockPos pos = machine.getBlockPos();
        this.x = pos.getX() + 0.5D;
        this.y = pos.getY() + 0.5D;
        this.z = pos.getZ() + 0.5D;
    }

    /**
     * A stopped instance is never restarted. MachineClientHooks must build a new one.
     */
    @Override
    public void tick() {
        // Once this stops, MachineClientHooks clears its handle — re-approaching
        // a working machine starts the hum fresh.
        if (machine.isRemoved() || !isWorking(machine) || !inRange(machine)) stop();
    }

    /**
     * A block state without the STATE property counts as not working.
     */
    static boolean isWorking(ElectricMachineBlockEntity machine) {
        BlockState state = machine.getBlockState();
        return state.hasProperty(ElectricMachineBlock.STATE)
                && state.getValue(ElectricMachineBlock.STATE) == MachineState.WORKING;
    }

    /**
     * With no local player this reports out of range, so a running hum stops.
     */
    static boolean inRange(ElectricMachineBlockEntity machine) {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.distanceToSqr(Vec3.atCenterOf(machine.getBlockPos())) <= RANGE * RANGE;
    }
}
