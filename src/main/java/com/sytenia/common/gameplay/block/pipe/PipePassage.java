package com.sytenia.common.gameplay.block.pipe;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Decides which entities may travel through pipes, and how fast.
 * <p>Passage is given to players, mobs held on a lead by a player, owned pets and
 * marines following a leader.
 */
public final class PipePassage {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private PipePassage() {}

    /**
     * Whether {@code entity} may be carried through a pipe at all.
     *
     * @param entity the entity trying to enter the pipe network
     * @return {@code true} when the entity is allowed to follow the pipe path
     */
    public static boolean passes(@Nullable Entity entity) {
        // A null entity fails every instanceof test below, so it never passes.
        if (entity instanceof Player) return true;

        // A mob led by a player comes along with them.
        if (entity instanceof Mob mob && mob.getLeashHolder() instanceof Player) return true;

        // Any pet that has an owner.
        if (entity instanceof OwnableEntity pet && pet.getOwnerUUID() != null) return true;

        // Marines only enter the network while they follow a leader.
        return entity instanceof Marine marine && marine.hasLeader();
    }

    /**
     * Whether {@code rider} moves at the pipe's reduced slow speed rather than full speed.
     * <p>Everything is slowed except spectators and flying players.
     */
    public static boolean slowed(Entity rider) {
        // Any non-player rider, including a led mob, pet or marine, is always slowed.
        if (!(rider instanceof Player player)) return true;

        return !player.isSpectator() && !player.getAbilities().flying;
    }
}
