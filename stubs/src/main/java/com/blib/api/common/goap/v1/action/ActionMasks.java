// Stand-in for BLib's ActionMasks: only what this project calls.
package com.blib.api.common.goap.v1.action;

/** The standard action masks. */
public final class ActionMasks {
    private ActionMasks() {}

    public static final ActionMask MOVE = new ActionMask("move");
    public static final ActionMask LOOK = new ActionMask("look");
    public static final ActionMask USE_MAIN_HAND = new ActionMask("use_main_hand");
    public static final ActionMask JUMP = new ActionMask("jump");
}
