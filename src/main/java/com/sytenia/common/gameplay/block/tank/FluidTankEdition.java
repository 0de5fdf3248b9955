package com.sytenia.common.gameplay.block.tank;

/**
 * 储罐的款式变体 — 每个值的标识用于组成方块 id {@code <id>_fluid_tank}。
 */
public enum FluidTankEdition {
    STEEL("steel"),
    FERROALUMINUM("ferroaluminum"),
    ALUMINUM("aluminum"),
    TITANIUM("titanium"),
    /**
     * Only this edition has panels; see hasPanels.
     */
    WY("wy"),
    USCM("uscm");

    private final String id;

    FluidTankEdition(String id) {
        this.id = id;
    }

    /** 款式标识; 方块 id 为{@code <id>_fluid_tank}. */
    public String id() {
        return this.id;
    }

    /**
     * Example: STEEL gives "steel_fluid_tank".
     */
    public String blockId() {
        return this.id + "_fluid_tank";
    }

    /** 只有 WY 款式带面板. */
    public boolean hasPanels() {
        return this == WY;
    }
}
