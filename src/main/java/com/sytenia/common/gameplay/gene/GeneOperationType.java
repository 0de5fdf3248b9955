package com.sytenia.common.gameplay.gene;

/**
 * How a gene value is applied: added as a flat amount, or as a fraction of the base value.
 */
public enum GeneOperationType {
    ADDITIVE,
    MULTIPLICATIVE
}
