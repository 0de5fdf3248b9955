package com.sytenia.common.gameplay.ship;

/**
 * A block entity whose state must follow a ship move. Every moved one first gets {@link #onShipMove}, and only once all of them have been updated
 * does each get {@link #afterShipMove}, so none computes from another's stale state.
 */
public interface ShipMoveAware {

    /** Rotate/update block references to follow the move of a ship. */
    void onShipMove(ShipMove move);

    /** Runs once every moved block entity has received {@link #onShipMove}. */
    default void afterShipMove(ShipMove move) {
    }
}
