package com.sytenia.common.gameplay.item;

import com.blib.api.common.data_sync.v1.model.DataUser;
import com.sytenia.common.registry.init.HumanDataSyncKeys;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Tethers a mob to a player through a tag and a synced holder id, without using a vanilla leash.
 *
 * <p>The holder id is synced so the client can look the holder up. Within {@link #SLACK} blocks
 * the mob moves freely; beyond that it is pulled toward the holder and pathed after them. Past
 * 16 blocks the cord snaps and drops as an item.
 */
public final class CaptureCordTether {

    /**
     * Distance in blocks within which the held mob is left to move on its own.
     */
    private static final double SLACK = 6.0;
    /**
     * Synced when nothing holds the mob. holderId also returns it when the key has no value.
     */
    public static final int NO_HOLDER = -1;

    /** Server-side map of held mob UUID to holder player UUID. */
    private static final Map<UUID, UUID> HELD = new HashMap<>();

    private CaptureCordTether() {}

    /**
     * The tag, the server map entry and the synced player entity id are all set together, because
     * tick snaps a tagged mob that has no map entry.
     */
    public static void attach(Mob target, Player player) {
        target.addTag("avp_human.capture_cord");
        HELD.put(target.getUUID(), player.getUUID());
        syncHolder(target, player.getId());
        target.level().playSound(null, target.blockPosition(), SoundEvents.LEASH_KNOT_PLACE, SoundSource.NEUTRAL, 0.5f, 1.0f);
    }

    /**
     * Creative players get no cord back. Otherwise it goes to the inventory, or is dropped at the
     * player when the inventory is full.
     */
    public static void release(Mob target, Player player) {
        clear(target);
        if (!player.getAbilities().instabuild) {
            ItemStack cord = new ItemStack(HumanItems.TITANIUM_CAPTURE_CORD.get());
            if (!player.getInventory().add(cord)) {
                player.drop(cord, false);
            }
        }
        target.level().playSound(null, target.blockPosition(), SoundEvents.LEASH_KNOT_BREAK, SoundSource.NEUTRAL, 0.5f, 1.0f);
    }

    /** Breaks the cord and drops it as an item at the mob. */
    private static void snap(Mob target) {
        clear(target);
        target.spawnAtLocation(HumanItems.TITANIUM_CAPTURE_CORD.get());
        target.level().playSound(null, target.blockPosition(), SoundEvents.LEASH_KNOT_BREAK, SoundSource.NEUTRAL, 0.5f, 1.0f);
    }

    /**
     * Undoes all three parts of attach, so tick and isHeld both see the mob as free.
     */
    private static void clear(Mob target) {
        target.removeTag("avp_human.capture_cord");
        HELD.remove(target.getUUID());
        syncHolder(target, NO_HOLDER);
    }

    /**
     * Reads only the synced id, so this also answers on the client, where HELD is never filled.
     */
    public static boolean isHeld(Mob mob) {
        return holderId(mob) != NO_HOLDER;
    }

    public static int holderId(Mob mob) {
        Integer id = ((DataUser) mob).getDataContainer().get(HumanDataSyncKeys.ENTITY_CAPTURE_CORD_HOLDER.get());
        return id == null ? NO_HOLDER : id;
    }

    public static boolean isHeldBy(Mob mob, Player player) {
        return holderId(mob) == player.getId();
    }

    /** The nearest mob held by this player within reach, if any. */
    @Nullable
    public static Mob heldBy(Level level, Player player) {
        // Larger than the 16-block snap distance, so a mob that is still held always falls inside
        // the box.
        double reach = 18.0d;
        List<Mob> mobs = level.getEntitiesOfClass(Mob.class,
                new AABB(player.blockPosition()).inflate(reach), mob -> isHeldBy(mob, player));
        return mobs.stream().min(Comparator.comparingDouble(mob -> mob.distanceToSqr(player))).orElse(null);
    }

    public static void tick(Mob target) {
        // Only the server runs the tether. Clients just read the synced holder id.
        if (!(target.level() instanceof ServerLevel level)) return;
        if (!target.getTags().contains("avp_human.capture_cord")) {
            // An untagged mob keeps no holder id, so a leftover synced id is reset here.
            if (holderId(target) != NO_HOLDER) syncHolder(target, NO_HOLDER);
            return;
        }

        // A tagged mob on a vanilla leash held by a player: drop the leash and make that player
        // the cord's holder instead.
        if (target.isLeashed() && target.getLeashHolder() instanceof Player bridgedHolder) {
            target.dropLeash(true, false);
            target.addTag("avp_human.capture_cord");
            HELD.put(target.getUUID(), bridgedHolder.getUUID());
        }

        // HELD lives only in memory, so a tagged mob with no entry here snaps below.
        UUID id = HELD.get(target.getUUID());
        ServerPlayer holder = id == null ? null : level.getServer().getPlayerList().getPlayer(id);
        // The holder must be online, alive, not spectating and in the same level, or the cord
        // breaks.
        if (id == null || holder == null || !holder.isAlive() || holder.isSpectator() || holder.level() != level || !target.isAlive()) {
            snap(target);
            return;
        }

        float distance = target.distanceTo(holder);
        if (distance > 16.0) {
            snap(target);
            return;
        }
        if (distance > SLACK) {
            // Pull toward the holder along the normalized direction, squared per axis.
            double dx = (holder.getX() - target.getX()) / distance;
            double dy = (holder.getY() - target.getY()) / distance;
            double dz = (holder.getZ() - target.getZ()) / distance;
            target.setDeltaMovement(target.getDeltaMovement().add(
                    Math.copySign(dx * dx * 0.4d, dx),
                    Math.copySign(dy * dy * 0.4d, dy),
                    Math.copySign(dz * dz * 0.4d, dz)));
            // The impulse alone can leave the mob stuck, so it also paths after the holder.
            target.getNavigation().moveTo(holder, 1.0d);
        }

        // Writes only when the id changed, so an unchanged holder is not set again every tick.
        if (holderId(target) != holder.getId()) {
            syncHolder(target, holder.getId());
        }
    }

    /**
     * Stores the player's entity id, not the UUID, so the client can find the holder among loaded
     * entities.
     */
    private static void syncHolder(Mob mob, int holderId) {
        ((DataUser) mob).getDataContainer().set(HumanDataSyncKeys.ENTITY_CAPTURE_CORD_HOLDER.get(), holderId);
    }
}
