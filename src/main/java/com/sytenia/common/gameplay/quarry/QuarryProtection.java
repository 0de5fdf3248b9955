package com.sytenia.common.gameplay.quarry;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;

import org.jetbrains.annotations.Nullable;

/** How the quarry decides a block is off-limits. A claim / permissions integration installs its own check
 *  through {@link Holder#install}; the default permits everything. */
public interface QuarryProtection {

    /** Whether the quarry owned by {@code owner} (or unowned, if null) may break the block at {@code pos}. */
    boolean mayBreak(ServerLevel level, BlockPos pos, @Nullable UUID owner);

    /** The name used for the unowned quarry actor. */
    String UNOWNED_NAME = "[Quarry]";

    /** The profile the quarry acts as: the owner's cached name if known, otherwise the unowned name. */
    static GameProfile profileFor(ServerLevel level, @Nullable UUID owner) {
        if (owner == null) {
            // Unowned quarries always act under the fixed UNOWNED id.
            return new GameProfile(UNOWNED, UNOWNED_NAME);
        }
        GameProfileCache cache = level.getServer().getProfileCache();
        // Without a profile cache the owner's id is kept, but the unowned name is used.
        Optional<GameProfile> known = cache != null ? cache.get(owner) : Optional.empty();
        return known.map(profile -> new GameProfile(owner, profile.getName()))
                .orElseGet(() -> new GameProfile(owner, UNOWNED_NAME));
    }

    final class Holder {
        /**
         * Installing null restores this permit-everything default.
         */
        private static QuarryProtection current = (level, pos, owner) -> true;

        private Holder() {}

        public static QuarryProtection get() {
            return current;
        }

        public static void install(@Nullable QuarryProtection protection) {
            current = protection == null ? (level, pos, owner) -> true : protection;
        }
    }

    /** The fixed id of the unowned quarry actor. */
    UUID UNOWNED = UUID.nameUUIDFromBytes("avp_human:quarry".getBytes(StandardCharsets.UTF_8));

    /** Asks the installed protection; positions that aren't loaded are allowed. */
    static boolean check(ServerLevel level, BlockPos pos, @Nullable UUID owner) {
        // Unloaded positions never reach the installed protection.
        if (!level.isLoaded(pos)) return true;
        return Holder.get().mayBreak(level, pos, owner);
    }
}
