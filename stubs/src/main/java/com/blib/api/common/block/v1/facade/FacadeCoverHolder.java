// Stand-in for BLib's FacadeCoverHolder: only what this project calls.
package com.blib.api.common.block.v1.facade;

/** A block entity that keeps what covers its block. */
public interface FacadeCoverHolder {
    FacadeCover getFacadeCover();
}
