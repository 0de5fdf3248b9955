package com.sytenia.client.sound;

import com.sytenia.common.registry.init.HumanSoundEvents;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * The chem thrower's looping hiss, following the shooter just below eye level.
 * It starts with a start clip, holds while blasts keep arriving, and ends with a
 * stop clip once they stop.
 */
public class ChemThrowerSound extends AbstractTickableSoundInstance {
    /** Ticks until the loop has fully faded in. */
    private static final int START_TICKS = 12;
    /** Ticks the loop takes to fade in. */
    private static final int BLEND_TICKS = 3;
    /** Ticks without a blast before the hiss ends. */
    private static final int RELEASE_TICKS = 4;
    private static final float VOLUME = 1F;

    /** shooter id → that shooter's live hiss, so a pulse joins in ({@link #onBlast}). */
    private static final Map<Integer, ChemThrowerSound> ACTIVE = new HashMap<>();

    private final Entity shooter;
    private final SoundInstance start;
    /**
     * Game time of the latest blast; the release timer counts from here.
     */
    private long lastBlast;
    private int age;

    private ChemThrowerSound(Entity shooter, SoundInstance start, long now) {
        super(HumanSoundEvents.WEAPON_CHEM_THROWER_LOOP.get(), shooter.getSoundSource(), SoundInstance.createUnseededRandom());
        this.shooter = shooter;
        this.start = start;
        this.lastBlast = now;
        this.looping = true;
        this.delay = 0;
        // Starts silent under the start clip. canStartSilent lets the sound manager play it
        // despite zero volume.
        this.volume = 0F;
        this.pitch = 1F;
        follow();
    }

    /** The shooter fired a blast: start their hiss, or restart its release timer if it is already playing. */
    public static void onBlast(int shooterId) {
        var minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) return;
        long now = level.getGameTime();
        var existing = ACTIVE.get(shooterId);
        // A stopped hiss, or one the sound engine no longer plays, is replaced rather than revived.
        if (existing != null && !existing.isStopped() && minecraft.getSoundManager().isActive(existing)) {
            existing.lastBlast = now;
            return;
        }
        var shooter = level.getEntity(shooterId);
        if (shooter == null) return; // shooter not loaded on this client
        var start = oneShot(HumanSoundEvents.WEAPON_CHEM_THROWER_START.get(), shooter);
        var loop = new ChemThrowerSound(shooter, start, now);
        ACTIVE.put(shooterId, loop);
        minecraft.getSoundManager().play(start);
        minecraft.getSoundManager().play(loop);
    }

    @Override
    public void tick() {
        var level = Minecraft.getInstance().level;
        if (level == null || shooter.isRemoved() || shooter.level() != level) {
            finish(false);
            return;
        }
        // Blasts at most 4 ticks apart keep it going. With the last blast at 100, it ends at tick
        // 105.
        if (level.getGameTime() - lastBlast > RELEASE_TICKS) {
            finish(true);
            return;
        }
        age++;
        // Age 9 gives 0, age 10 gives 1/3, age 11 gives 2/3 and age 12 onward gives full volume.
        this.volume = VOLUME * Mth.clamp((age - START_TICKS + 3) / (float) BLEND_TICKS, 0F, 1F);
        follow();
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    private void finish(boolean natural) {
        stop();
        ACTIVE.remove(shooter.getId(), this);
        var minecraft = Minecraft.getInstance();
        // A removed shooter gets no stop clip; their hiss simply ends.
        boolean playStop = natural && !shooter.isRemoved();
        // Runs as a queued task after this sound's own tick, not from inside it.
        minecraft.tell(() -> {
            minecraft.getSoundManager().stop(start);
            // Checked again because the shooter can be removed before the task runs.
            if (playStop && !shooter.isRemoved()) {
                minecraft.getSoundManager().play(oneShot(HumanSoundEvents.WEAPON_CHEM_THROWER_STOP.get(), shooter));
            }
        });
    }

    private void follow() {
        this.x = shooter.getX();
        this.y = shooter.getEyeY() - 0.3;
        this.z = shooter.getZ();
    }

    private static SoundInstance oneShot(SoundEvent sound, Entity shooter) {
        // Bound to the entity, so the start and stop clips follow the shooter without ticking
        // here.
        return new EntityBoundSoundInstance(sound, shooter.getSoundSource(), 1F, 1F, shooter,
                shooter.getRandom().nextLong());
    }
}
