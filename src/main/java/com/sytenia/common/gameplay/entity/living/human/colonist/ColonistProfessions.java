/*
 * Keeps colonist professions in a synchronized, insertion-ordered map keyed by id, seeded with the
 * electrician when the class loads. Lookups go by id or by workstation block, and all returns a
 * snapshot list.
 */
package com.sytenia.common.gameplay.entity.living.human.colonist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The profession registry of the colonists. The electrician is registered
 * here; other professions are added through {@link #register}.
 */
public final class ColonistProfessions {

    private static final Map<ResourceLocation, ColonistProfession> PROFESSIONS =
            Collections.synchronizedMap(new LinkedHashMap<>());

    static {
        register(ElectricianProfession.INSTANCE);
    }

    private ColonistProfessions() {
    }

    public static void register(ColonistProfession profession) {
        // A profession whose id is already present is ignored, so the first one registered under
        // an id keeps it.
        PROFESSIONS.putIfAbsent(profession.id(), profession);
    }

    @Nullable
    public static ColonistProfession byId(@Nullable ResourceLocation id) {
        return id == null ? null : PROFESSIONS.get(id);
    }

    /** The first profession that works at the given block, if any. */
    @Nullable
    public static ColonistProfession forWorkstation(BlockState state) {
        // Iterating a synchronized map's values needs a lock on the map itself. Insertion order
        // means the earliest registered profession that matches wins.
        synchronized (PROFESSIONS) {
            for (ColonistProfession profession : PROFESSIONS.values()) {
                if (profession.isWorkstation(state)) {
                    return profession;
                }
            }
        }

        return null;
    }

    public static Collection<ColonistProfession> all() {
        synchronized (PROFESSIONS) {
            // The copy lets callers iterate without holding the lock.
            return new ArrayList<>(PROFESSIONS.values());
        }
    }
}
