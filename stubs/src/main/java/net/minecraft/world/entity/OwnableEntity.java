// Stand-in for Minecraft 1.21.1's OwnableEntity: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.EntityGetter;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();

    EntityGetter level();

    @Nullable
    default LivingEntity getOwner() {
        UUID id = getOwnerUUID();
        return id == null ? null : level().getPlayerByUUID(id);
    }
}
