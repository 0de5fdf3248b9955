package com.sytenia.common.gameplay.power;

import net.minecraft.core.Direction;

/**
 * Implemented by blocks or block entities that decide per face whether power connections are allowed.
 */
public interface PowerFaces {

    /** Whether a connection may be made through the given face. */
    boolean isFaceConnectable(Direction direction);

}
