package com.sytenia.client.sound;

import com.sytenia.common.gameplay.quarry.QuarryTerminalBlockEntity;
import com.sytenia.common.registry.init.HumanSoundEvents;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** The quarry's looping sounds, one per part: the bit at the end of the shaft, the drill head, and the
 * arms while the head travels. Bit and head play while the terminal is working, the arms while they move;
 * each only within {@link #RANGE} of the player. */
public class QuarryDrillSound extends AbstractTickableSoundInstance {
    private static final float VOLUME = 2F;
    /** Hearing range in blocks. */
    private static final double RANGE = 40;

    /** The quarry parts that each have their own sound. */
    public enum Part { BIT, HEAD, ARMS }

    /**
     * Weak keys, so this map alone does not keep a dropped terminal alive.
     */
    private static final Map<QuarryTerminalBlockEntity, Map<Part, WeakReference<QuarryDrillSound>>> PLAYING = new WeakHashMap<>();

    private final QuarryTerminalBlockEntity terminal;
    private final Part part;

    private QuarryDrillSound(QuarryTerminalBlockEntity terminal, Part part) {
        super(sound(part), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.terminal = terminal;
        this.part = part;
        this.looping = true;
        this.delay = 0;
        this.volume = VOLUME;
        this.pitch = 1F;
        moveTo(where(terminal, part));
    }

    private static SoundEvent sound(Part part) {
        return switch (part) {
            case BIT -> HumanSoundEvents.QUARRY_DRILL.get();
            case HEAD -> HumanSoundEvents.QUARRY_DRILL_HEAD.get();
            case ARMS -> HumanSoundEvents.QUARRY_ARMS.get();
        };
    }

    /** Starts each part's loop that isn't playing but should be. */
    public static void ensure(QuarryTerminalBlockEntity terminal) {
        // A part gets a fresh instance whenever its last one is missing, stopped or no longer active and it should
        // play.
        var parts = PLAYING.computeIfAbsent(terminal, t -> new EnumMap<>(Part.class));
        for (var part : Part.values()) {
            var ref = parts.get(part);
            var live = ref == null ? null : ref.get();
            if ((live == null || live.isStopped() || !Minecraft.getInstance().getSoundManager().isActive(live))
                    && shouldPlay(terminal, part)) {
                var sound = new QuarryDrillSound(terminal, part);
                parts.put(part, new WeakReference<>(sound));
                Minecraft.getInstance().getSoundManager().play(sound);
            }
        }
    }

    @Override
    public void tick() {
        // Stopped instances are replaced by ensure() once the part should play again.
        if (!shouldPlay(terminal, part)) {
            stop();
            return;
        }
        moveTo(where(terminal, part));
    }

    private void moveTo(Vec3 at) {
        this.x = at.x;
        this.y = at.y;
        this.z = at.z;
    }

    /** Where each part sounds from: the bit at the end of the shaft, the others at the head. */
    private static Vec3 where(QuarryTerminalBlockEntity terminal, Part part) {
        var head = terminal.shownHead();
        // The bit sounds shownDepth blocks below the head.
        return part == Part.BIT ? head.subtract(0, terminal.shownDepth(), 0) : head;
    }

    /** Whether the arms are moving: the shown head is still travelling sideways to its target and the bit is up. */
    private static boolean armsMoving(QuarryTerminalBlockEntity terminal) {
        // Bring the shown head position up to date before comparing.
        terminal.animate(0f);
        var shown = terminal.shownHead();
        var goal = terminal.headPosition();
        // Differences under 0.001 count as arrived. The arms sound only while the bit is fully up.
        return (Math.abs(goal.x - shown.x) > 0.001 || Math.abs(goal.z - shown.z) > 0.001)
                && terminal.shownDepth() <= 0.001;
    }

    // Bit and head play only while the terminal is working, the arms only while they move; in every case
    // the player must be in the terminal's level and within range of the part.
    private static boolean shouldPlay(QuarryTerminalBlockEntity terminal, Part part) {
        var player = Minecraft.getInstance().player;
        // A removed or levelless terminal, no player, or a player in another level means silence.
        if (terminal.isRemoved() || terminal.getLevel() == null || player == null
                || player.level() != terminal.getLevel()) return false;
        if (part == Part.ARMS) {
            if (!armsMoving(terminal)) return false;
        } else if (terminal.screen() != QuarryTerminalBlockEntity.Screen.WORKING) {
            return false;
        }
        // Within 40 blocks, compared squared against 1600.
        return player.position().distanceToSqr(where(terminal, part)) <= RANGE * RANGE;
    }
}
