// Stand-in for BLib's ActionMask: only what this project calls.
package com.blib.api.common.goap.v1.action;

/** A body part or ability an action occupies; two actions sharing a mask cannot run at once. */
public record ActionMask(String name) {}
