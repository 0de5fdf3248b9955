package com.sytenia.common.gameplay.entity.living.human.soldier;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.fabrication.Faction;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * The relation table between the human factions.
 *
 * A pairing is stored in both directions — setting A-B is setting B-A.
 * Unlisted pairs are neutral.
 */
public final class HumanFactionRelations {

    /** How one faction sees another. */
    public enum Relation {
        ALLIED,
        NEUTRAL,
        HOSTILE
    }

    /**
     * Both the outer and inner maps are EnumMaps keyed by the human Faction enum.
     */
    private static final Map<Faction, Map<Faction, Relation>> TABLE =
            new EnumMap<>(Faction.class);

    private HumanFactionRelations() {
    }

    /** The standing between two human factions. A faction is allied to itself. */
    public static Relation between(Faction a, Faction b) {
        // This check runs before the lookup, so a faction's view of itself is always ALLIED and
        // can never be overridden.
        if (a == b) {
            return Relation.ALLIED;
        }
        Map<Faction, Relation> row = TABLE.get(a);
        return row == null ? Relation.NEUTRAL : row.getOrDefault(b, Relation.NEUTRAL);
    }

    /** Records a standing between two factions, in both directions. */
    public static synchronized void set(Faction a, Faction b, Relation relation) {
        // Self pairings are dropped, so the table never holds an A-A entry.
        if (a == b) {
            return;
        }
        // Both rows are written, so between(a, b) always equals between(b, a). Setting NEUTRAL
        // stores it explicitly, which reads the same as no entry.
        TABLE.computeIfAbsent(a, k -> new EnumMap<>(Faction.class)).put(b, relation);
        TABLE.computeIfAbsent(b, k -> new EnumMap<>(Faction.class)).put(a, relation);
    }

    /** Whether two entities are marines of mutually hostile factions. */
    public static boolean areHostile(Entity a, Entity b) {
        // Anything that is not a Marine is never hostile here, whatever its faction.
        return a instanceof Marine ma
                && b instanceof Marine mb
                && between(ma.faction(), mb.faction()) == Relation.HOSTILE;
    }
}
