/*
 * Maps each soldier entity type to a profile holding a faction, a gear decorator and a boolean
 * flag. The marine profile is the fallback for unlisted types. The map is built on the first call
 * to of or types, from the registered entity types, and then cached in a volatile field. Both
 * public lookups read through table().
 */
package com.sytenia.common.gameplay.entity.living.human.soldier;

import com.sytenia.common.gameplay.fabrication.Faction;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.ApeGearDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.MarineGearDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.TacticalMarineGearDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.WYCGearDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.WYEGearDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.WYSOCGearDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.WYSOEGearDecorator;
import com.sytenia.common.registry.init.HumanEntityTypes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

/**
 * The profile of every soldier type — its faction, its gear decorator and a
 * per-type flag.
 *
 * Populated from {@code HumanEntityTypes} on first use.
 */
public final class SoldierProfiles {

    /** The default profile, also used for types that are not listed. */
    private static final SoldierProfile MARINE = new SoldierProfile(Faction.USCM, MarineGearDecorator.INSTANCE, false);

    /**
     * Null until the first lookup. Volatile, so a table written by one thread is seen whole by any
     * thread that reads the field.
     */
    private static volatile Map<EntityType<?>, SoldierProfile> byType;

    private SoldierProfiles() {
    }

    /**
     * Never returns null. A type missing from the table, such as any non-soldier type, gets the
     * USCM marine profile.
     */
    public static SoldierProfile of(EntityType<?> type) {
        return table().getOrDefault(type, MARINE);
    }

    /** Every listed soldier type. */
    public static List<EntityType<?>> types() {
        // The copy keeps the LinkedHashMap's insertion order: marine, tactical marine, then the
        // five WY types.
        return List.copyOf(table().keySet());
    }

    /** Builds the profile table lazily on first access. */
    private static Map<EntityType<?>, SoldierProfile> table() {
        // The volatile field is read once into a local, so the null check and the return use the
        // same reference.
        Map<EntityType<?>, SoldierProfile> table = byType;
        // Two threads arriving together may each build a table from the same calls, and the last
        // one written stays. Every HumanEntityTypes entry must be resolvable by the time of the
        // first lookup.
        if (table == null) {
            LinkedHashMap<EntityType<?>, SoldierProfile> built = new LinkedHashMap<>();
            built.put(HumanEntityTypes.MARINE.get(), MARINE);
            built.put(HumanEntityTypes.TACTICAL_MARINE.get(), new SoldierProfile(Faction.USCM, TacticalMarineGearDecorator.INSTANCE, false));
            built.put(HumanEntityTypes.WY_COMMANDO.get(), new SoldierProfile(Faction.WY, WYCGearDecorator.INSTANCE, true));
            built.put(HumanEntityTypes.WY_ELITE.get(), new SoldierProfile(Faction.WY, WYEGearDecorator.INSTANCE, true));
            built.put(HumanEntityTypes.WY_SPEC_OPS_COMMANDO.get(), new SoldierProfile(Faction.WY, WYSOCGearDecorator.INSTANCE, true));
            built.put(HumanEntityTypes.WY_SPEC_OPS_ELITE.get(), new SoldierProfile(Faction.WY, WYSOEGearDecorator.INSTANCE, true));
            built.put(HumanEntityTypes.WY_APE_TROOPER.get(), new SoldierProfile(Faction.WY, ApeGearDecorator.INSTANCE, true));
            table = Collections.unmodifiableMap(built);
            byType = table;
        }
        return table;
    }
}
