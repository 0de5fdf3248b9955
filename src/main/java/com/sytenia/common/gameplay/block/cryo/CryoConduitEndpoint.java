package com.sytenia.common.gameplay.block.cryo;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block the cryo network plugs straight into (the controller, the tanks). Answers whether a
 * conduit may connect to this block through a given face.
 */
public interface CryoConduitEndpoint {

    /**
     * @param state the block's state
     * @param face  the face of THIS block the conduit would attach to
     * @return {@code true} if a conduit may connect on {@code face}
     */
    boolean acceptsCryoConduit(BlockState state, Direction face);
}
