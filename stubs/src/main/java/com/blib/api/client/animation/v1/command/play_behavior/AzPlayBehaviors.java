// Stand-in for BLib's AzPlayBehaviors: only what this project calls.
package com.blib.api.client.animation.v1.command.play_behavior;

/** The standard play behaviours. */
public final class AzPlayBehaviors {
    private AzPlayBehaviors() {}

    public static final AzPlayBehavior LOOP = new AzPlayBehavior("loop", true, false);
    public static final AzPlayBehavior PLAY_ONCE = new AzPlayBehavior("play_once", false, false);
    public static final AzPlayBehavior HOLD_ON_LAST_FRAME = new AzPlayBehavior("hold_on_last_frame", false, true);
    public static final AzPlayBehavior FREEZE_ON_FRAME = new AzPlayBehavior("freeze_on_frame", false, true);
}
