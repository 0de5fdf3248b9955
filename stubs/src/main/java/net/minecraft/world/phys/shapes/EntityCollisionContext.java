// Stand-in for Minecraft 1.21.1's EntityCollisionContext: only what this project calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext EMPTY = new EntityCollisionContext(null);
    private final Entity entity;

    protected EntityCollisionContext(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
    /**
     * Reads the shift key on each call; Minecraft's context stores the descending flag once, when
     * built.
     */
    @Override public boolean isDescending() { return entity != null && entity.isShiftKeyDown(); }
}
