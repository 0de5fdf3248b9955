// Stand-in for BLib's AzPlayBehavior: only what this project calls.
package com.blib.api.client.animation.v1.command.play_behavior;

/** What a clip does when it reaches its end. */
public record AzPlayBehavior(String name, boolean loops, boolean holdsLastFrame) {}
