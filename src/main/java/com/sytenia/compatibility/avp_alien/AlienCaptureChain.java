package com.sytenia.compatibility.avp_alien;

import com.alien.client.render.CaptureHoldClientState;
import com.alien.common.gameplay.capture.CaptureHoldManager;
import com.alien.common.gameplay.capture.MobChainManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public final class AlienCaptureChain {

    /**
     * The mob currently held by {@code player}, or {@code null}.
     */
    public static @Nullable Mob heldBy(ServerLevel level, Player player) {
        return AVPAlien.MOD.isLoaded() ? Impl.heldBy(level, player) : null;
    }

    /**
     * Client-side counterpart of {@link #heldBy}: reads the client hold state of
     * nearby mobs instead of the server's capture-hold manager.
     */
    public static @Nullable Mob heldByOnClient(Level level, Player player) {
        return AVPAlien.MOD.isLoaded() ? ClientImpl.heldBy(level, player) : null;
    }

    /**
     * Whether {@code mob} is either under an active hold or a linked-chain victim.
     */
    public static boolean isTethered(Mob mob) {
        return AVPAlien.MOD.isLoaded() && Impl.isTethered(mob);
    }

    /** Ends the capture hold on {@code mob}. No-op without avp_alien. */
    public static void release(Mob mob) {
        if (AVPAlien.MOD.isLoaded()) Impl.release(mob);
    }

    /**
     * Reads client-side hold state instead of the server manager, matching the holder to this
     * player instance by identity.
     */
    private static final class ClientImpl {

        static @Nullable Mob heldBy(Level level, Player player) {
            // Only mobs within 16 blocks of the player are searched.
            AABB box = player.getBoundingBox().inflate(16.0);
            // If several mobs report this player as holder, whichever the lookup yields first is
            // returned.
            for (Mob mob : level.getEntitiesOfClass(Mob.class, box)) {
                if (CaptureHoldClientState.holderOf(mob) == player) return mob;
            }
            return null;
        }
    }

    /**
     * Every com.alien reference sits here and is reached only after a public method's loaded
     * check.
     */
    private static final class Impl {

        static @Nullable Mob heldBy(ServerLevel level, Player player) {
            return CaptureHoldManager.heldBy(level, player);
        }

        static boolean isTethered(Mob mob) {
            return CaptureHoldManager.isHeld(mob) || MobChainManager.isLinked(mob);
        }

        static void release(Mob mob) {
            CaptureHoldManager.release(mob);
        }
    }

    /**
     * Static access only.
     */
    private AlienCaptureChain() {}
}
