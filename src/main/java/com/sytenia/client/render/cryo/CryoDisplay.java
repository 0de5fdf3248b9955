package com.sytenia.client.render.cryo;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Client-side registry of the entities currently shown as cryo displays, together with their
 * posed bounds and extrusion centres. Entities are held weakly.
 */
public final class CryoDisplay {

    /**
     * Weak keys: an entity leaves the set once it is garbage collected. Nothing here removes it
     * explicitly.
     */
    private static final Set<Entity> DISPLAYS = Collections.newSetFromMap(new WeakHashMap<>());

    private CryoDisplay() {
    }

    /** Records an entity as a display. */
    public static void mark(Entity entity) {
        DISPLAYS.add(entity);
    }

    /** Whether the entity is currently a display. */
    public static boolean isDisplay(Entity entity) {
        // The isEmpty check skips the hash lookup when no entity has been marked.
        return !DISPLAYS.isEmpty() && DISPLAYS.contains(entity);
    }

    private static final Map<Entity, float[]> BOUNDS = new WeakHashMap<>();

    /**
     * Stores the posed model bounds as {@code {minX, minY, minZ, maxX, maxY, maxZ}}, or removes them
     * when {@code bounds} is {@code null}.
     */
    public static void setBounds(Entity entity, float @Nullable [] bounds) {
        // The array is stored by reference, so later writes to it by the caller show up in
        // bounds().
        if (bounds == null) BOUNDS.remove(entity); else BOUNDS.put(entity, bounds);
    }

    /** The bounds set by {@link #setBounds}, or {@code null} if none are stored. */
    public static float @Nullable [] bounds(Entity entity) {
        // Returns the stored array itself. A caller writing into it changes the stored bounds.
        return BOUNDS.isEmpty() ? null : BOUNDS.get(entity);
    }

    /**
     * Weakly keyed like DISPLAYS. The vector is stored by reference.
     */
    private static final Map<Entity, Vector3f> CENTRES = new WeakHashMap<>();

    /** Stores the point the extrusion grows from, or removes it when {@code centre} is {@code null}. */
    public static void setCentre(Entity entity, @Nullable Vector3f centre) {
        if (centre == null) CENTRES.remove(entity); else CENTRES.put(entity, centre);
    }

    /** The centre set by {@link #setCentre}, or {@code null} if none is stored. */
    @Nullable
    public static Vector3f centre(Entity entity) {
        return CENTRES.isEmpty() ? null : CENTRES.get(entity);
    }
}
