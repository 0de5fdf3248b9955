package com.sytenia.compatibility.avp_alien;

import com.alien.common.gameplay.entity.living.alien.Alien;
import com.alien.common.gameplay.hive.id.HiveLocationIds;
import com.blib.api.common.faction.v1.Faction;
import com.just.core.functional.option.Option;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Read-only view of an alien: its strain, and the hive it serves. Keeps linkage
 * to {@code com.alien.*} in one place.
 *
 * Every call is gated on the loaded check, so the avp_alien classes are never
 * resolved when the mod is absent.
 */
public final class AlienSpecimenInfo {

    /** The entity's alien strain, or null if it is not an alien. */
    public static @Nullable String strain(Entity entity) {
        return AVPAlien.MOD.isLoaded() ? Impl.strain(entity) : null;
    }

    /**
     * The path of the hive signature an alien serves. null for non-aliens;
     * {@code "NONE"} when it has no signature.
     */
    public static @Nullable String hive(Entity entity) {
        return AVPAlien.MOD.isLoaded() ? Impl.hive(entity) : null;
    }

    /**
     * The hive <em>name</em>, read off the alien's hive-location faction. null for
     * non-aliens, or when no such faction has a name. Stripped of the "Hive " prefix.
     */
    public static @Nullable String hiveName(Entity entity) {
        return AVPAlien.MOD.isLoaded() ? Impl.hiveName(entity) : null;
    }

    private static final class Impl {

        static @Nullable String strain(Entity entity) {
            return entity instanceof Alien alien
                    ? alien.getVariant().name()
                    : null;
        }

        static @Nullable String hive(Entity entity) {
            if (!(entity instanceof Alien alien)) return null;
            Option<ResourceLocation> signature = alien.getHiveManager().signature();
            // The literal "NONE" lets callers tell an alien without a signature from a non-alien,
            // which gets null.
            return signature.isSome() ? signature.unwrap().getPath() : "NONE";
        }

        static @Nullable String hiveName(Entity entity) {
            if (!(entity instanceof Alien alien)) return null;
            // A hive is a faction. Walk this alien's faction memberships and take the
            // first hive-location faction that has a name.
            for (ResourceLocation factionId : com.alien.Alien.MOD.factions().getFactionIds(alien.getUUID())) {
                // Memberships that are not hive locations are skipped.
                if (!HiveLocationIds.isHiveLocationId(factionId)) continue;
                Faction<?> faction = com.alien.Alien.MOD.factions().get(factionId);
                // An id may have no registered faction. That counts as unnamed and the loop keeps
                // looking.
                String name = faction == null ? null : faction.name();
                // Blank names are skipped like missing ones, so a later hive faction can still
                // supply the name. Example: "Hive Omega" gives "Omega", while "Hivemind" and a
                // bare "Hive" are returned as they are.
                if (name != null && !name.isBlank()) {
                    // Strip the leading word "Hive".
                    return name.startsWith("Hive ") ? name.substring("Hive ".length()) : name;
                }
            }
            // Reached when no hive faction has a usable name, including when the alien has no
            // faction memberships. Otherwise the first match in getFactionIds order wins.
            return null;
        }
    }

    private AlienSpecimenInfo() {}
}
