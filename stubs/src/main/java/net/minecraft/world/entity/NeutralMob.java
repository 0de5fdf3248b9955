// Stand-in for Minecraft 1.21.1's NeutralMob: only what this project calls.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public interface NeutralMob {
    int getRemainingPersistentAngerTime();

    void setRemainingPersistentAngerTime(int ticks);

    @Nullable
    UUID getPersistentAngerTarget();

    void setPersistentAngerTarget(@Nullable UUID target);

    void startPersistentAngerTimer();

    default boolean isAngry() { return getRemainingPersistentAngerTime() > 0; }

}
