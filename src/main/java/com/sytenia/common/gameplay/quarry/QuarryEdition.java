package com.sytenia.common.gameplay.quarry;

/**
 * Visual edition of the quarry miner.
 */
public enum QuarryEdition {
    /**
     * Each constant's key is part of its texture lookup, so renaming one moves its textures.
     */
    BARE("bare"),
    WY("wy"),
    USCM("uscm");

    private final String textureKey;

    QuarryEdition(String textureKey) {
        this.textureKey = textureKey;
    }

    /** Key used to select this edition's textures. */
    public String textureKey() {
        return textureKey;
    }
}
