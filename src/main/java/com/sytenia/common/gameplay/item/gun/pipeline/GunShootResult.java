package com.sytenia.common.gameplay.item.gun.pipeline;

/**
 * What a step of the shoot pipeline, or the attack at its end, made of a trigger pull.
 */
public enum GunShootResult {
    /** The shot went off. */
    SHOT,
    /** The step lets the pipeline go on to the next step. */
    CONTINUE,
    /** The shot could not be made. */
    FAILURE,
    /** The gun is being reloaded instead of fired. */
    RELOADING
}
