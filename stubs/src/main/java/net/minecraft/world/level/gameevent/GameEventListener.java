// Stand-in for Minecraft 1.21.1's GameEventListener: only what this project calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public interface GameEventListener {
    PositionSource getListenerSource();

    int getListenerRadius();

    boolean handleGameEvent(ServerLevel level, Holder<GameEvent> event, GameEvent.Context context, Vec3 position);

    enum DeliveryMode { UNSPECIFIED, BY_DISTANCE }

    interface Provider<T extends GameEventListener> {
        T getListener();
    }
}
