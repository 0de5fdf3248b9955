package com.sytenia.client.sound;

import com.sytenia.common.gameplay.cosmetic.CosmeticBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlockEntity;
import com.sytenia.common.gameplay.cosmetic.CosmeticDesign;
import com.sytenia.common.registry.init.HumanSoundEvents;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** A spinning cosmetic machine's looping sound: one instance per machine, at most {@link #MAX_LOOPS} at once. */
public class CosmeticMachineSound extends AbstractTickableSoundInstance {
    /** Hearing range in blocks. */
    static final double RANGE = 16;
    /** Most machine loops playing at once. */
    static final int MAX_LOOPS = 6;

    /**
     * Loops across all machines, counted against MAX_LOOPS.
     */
    private static final Set<CosmeticMachineSound> PLAYING = new HashSet<>();

    private final CosmeticBlockEntity piece;

    public CosmeticMachineSound(CosmeticBlockEntity piece) {
        super(TOOLS.contains(piece.block().design())
                ? HumanSoundEvents.BLOCK_COSMETIC_TOOL_LOOP.get()
                : HumanSoundEvents.BLOCK_COSMETIC_HUM_LOOP.get(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.piece = piece;
        this.looping = true;
        this.delay = 0;
        // Tool designs use the quieter, higher-pitched loop; everything else uses the hum.
        this.volume = TOOLS.contains(piece.block().design()) ? 0.35F : 0.5F;
        this.pitch = TOOLS.contains(piece.block().design()) ? 1.3F : 1F;
        var at = piece.getBlockPos();
        x = at.getX() + 0.5;
        y = at.getY() + 0.5;
        z = at.getZ() + 0.5;
    }

    @Override
    public void tick() {
        // Stopping frees the slot on the machine's next tick(piece) call, not here.
        if (piece.isRemoved() || !running(piece) || !inRange(piece)) stop();
    }

    static boolean running(CosmeticBlockEntity piece) {
        var state = piece.getBlockState();
        return state.hasProperty(CosmeticBlock.SPINNING) && state.getValue(CosmeticBlock.SPINNING);
    }

    static boolean inRange(CosmeticBlockEntity piece) {
        var player = Minecraft.getInstance().player;
        // Distance from the block centre, squared: within 16 blocks means at most 256.
        return player != null && player.distanceToSqr(Vec3.atCenterOf(piece.getBlockPos())) <= RANGE * RANGE;
    }

    /** Per-tick upkeep for a machine: forgets a finished sound and starts a new one while the machine
     * spins within range and fewer than {@link #MAX_LOOPS} loops play. */
    public static void tick(CosmeticBlockEntity piece) {
        var manager = Minecraft.getInstance().getSoundManager();
        if (piece.clientSound instanceof CosmeticMachineSound sound
                && (sound.isStopped() || !manager.isActive(sound))) {
            PLAYING.remove(sound);
            piece.clientSound = null;
        }
        if (piece.clientSound != null || !running(piece) || !inRange(piece)) return;
        // Pruned before counting, so dead sounds from other machines do not hold slots.
        PLAYING.removeIf(s -> s.isStopped() || !manager.isActive(s));
        // With six loops playing, this machine stays silent and tries again next tick.
        if (PLAYING.size() >= MAX_LOOPS) return;
        var sound = new CosmeticMachineSound(piece);
        piece.clientSound = sound;
        PLAYING.add(sound);
        manager.play(sound);
    }

    /** Designs that play the tool loop, quieter and higher-pitched than the hum. */
    private static final Set<CosmeticDesign> TOOLS = EnumSet.of(
            CosmeticDesign.LATHE, CosmeticDesign.CNC_MILL, CosmeticDesign.TABLE_SAW,
            CosmeticDesign.BAND_SAW, CosmeticDesign.COLD_SAW,
            CosmeticDesign.BENCH_GRINDER, CosmeticDesign.ASSEMBLY_RIG);
}
