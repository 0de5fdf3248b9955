// Stand-in for BLib's events access: only what this project calls.
package com.blib.api.common.event.v1;

import java.util.List;

/** BLib's game events, shared by every mod. */
public final class BLibEvents {
    public static final BLibEvents INSTANCE = new BLibEvents();

    private final BLibEvent<BLibBlockBreakEvent> preBlockBreak = new BLibEvent<>(listeners -> (level, player, pos, state) -> {
        for (BLibBlockBreakEvent listener : List.copyOf(listeners)) {
            if (!listener.invoke(level, player, pos, state)) return false;
        }
        return true;
    });

    private BLibEvents() {}

    public BLibEvent<BLibBlockBreakEvent> preBlockBreak() {
        return preBlockBreak;
    }
}
