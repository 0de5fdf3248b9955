package com.sytenia.common.model;

/**
 * How far a carrier's genetic integrity has fallen: each level is reached below minus its
 * magnitude.
 */
public enum GeneDecayLevelType {
    STABLE(0),
    UNSTABLE(1),
    VOLATILE(2),
    FATAL(3);

    private final double magnitude;

    GeneDecayLevelType(double magnitude) {
        this.magnitude = magnitude;
    }

    public double getMagnitude() {
        return magnitude;
    }
}
