// Stand-in for BLib's AzTarget: only what this project calls.
package com.blib.api.client.animation.v1.command;

/** The track an animation command acts on. */
public record AzTarget(String trackName) {
    public static AzTarget track(String name) {
        return new AzTarget(name);
    }
}
