package com.sytenia.common.gameplay.gene;

/**
 * Gene tiers. A tier's species value is the gene's cap divided by {@code dosesToCap};
 * {@link #WEAKNESS} has a negative count and so a negative value.
 */
public enum GeneTier {
    PRIME(8),
    STRONG(12),
    AVERAGE(16),
    WEAK(32),
    WEAKNESS(-16);

    private final int dosesToCap;

    GeneTier(final int dosesToCap) {
        this.dosesToCap = dosesToCap;
    }

    public int dosesToCap() {
        return this.dosesToCap;
    }

    /**
     * This is double division. A cap of 1.0 gives 0.0625 for AVERAGE and -0.0625 for WEAKNESS.
     */
    public double speciesValue(final Gene gene) {
        return Genes.cap(gene) / this.dosesToCap;
    }
}
