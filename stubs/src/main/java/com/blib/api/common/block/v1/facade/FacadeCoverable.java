// Stand-in for BLib's FacadeCoverable: only what this project calls.
package com.blib.api.common.block.v1.facade;

/**
 * A block that a facade can cover. Its state must have FacadeCover.COVER and its block entity
 * must be a FacadeCoverHolder.
 */
public interface FacadeCoverable {
}
