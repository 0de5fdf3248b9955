// Stand-in for Minecraft 1.21.1's Leashable: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.Items;
import org.jetbrains.annotations.Nullable;

/** An entity that a lead can tie to a holder; the link is plain and breaks past ten blocks. */
public interface Leashable {
    @Nullable
    LeashData getLeashData();

    void setLeashData(@Nullable LeashData data);

    default boolean isLeashed() { return getLeashData() != null && getLeashData().leashHolder != null; }

    default boolean canBeLeashed() { return true; }

    default boolean canHaveALeashAttachedToIt() { return canBeLeashed() && !isLeashed(); }

    @Nullable
    default Entity getLeashHolder() {
        LeashData data = getLeashData();
        return data == null ? null : data.leashHolder;
    }

    /**
     * The broadcast flag is ignored here. The game's version sends a link packet to clients when
     * the flag is set on a server.
     */
    default void setLeashedTo(Entity holder, boolean broadcast) {
        LeashData data = getLeashData();
        if (data == null) {
            data = new LeashData(holder);
            setLeashData(data);
        } else {
            data.leashHolder = holder;
        }
        if (this instanceof Entity self && self.isPassenger()) self.stopRiding();
    }

    /**
     * Here too broadcast is unused, so no unlink packet goes out as it does in the game.
     */
    default void dropLeash(boolean broadcast, boolean dropItem) {
        LeashData data = getLeashData();
        if (data != null && data.leashHolder != null) {
            setLeashData(null);
            if (dropItem && this instanceof Entity self && !self.level().isClientSide) self.spawnAtLocation(Items.LEAD);
        }
    }

    static <E extends Entity & Leashable> void tickLeash(E entity) {
        Entity holder = entity.getLeashHolder();
        if (holder == null) return;
        if (!entity.isAlive() || !holder.isAlive() || holder.level() != entity.level()) {
            entity.dropLeash(true, true);
            return;
        }
        float distance = entity.distanceTo(holder);
        if (distance > 10.0F) {
            entity.dropLeash(true, true);
        } else if (distance > 6.0F) {
            double dx = (holder.getX() - entity.getX()) / distance;
            double dy = (holder.getY() - entity.getY()) / distance;
            double dz = (holder.getZ() - entity.getZ()) / distance;
            entity.setDeltaMovement(entity.getDeltaMovement().add(Math.copySign(dx * dx * 0.4, dx), Math.copySign(dy * dy * 0.4, dy), Math.copySign(dz * dz * 0.4, dz)));
        }
    }

    final class LeashData {
        @Nullable public Entity leashHolder;

        public LeashData(@Nullable Entity holder) {
            this.leashHolder = holder;
        }
    }
}
