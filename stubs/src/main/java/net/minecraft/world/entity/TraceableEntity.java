// Stand-in for Minecraft 1.21.1's TraceableEntity: only what this project calls.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

public interface TraceableEntity {
    @Nullable
    Entity getOwner();
}
