// Stand-in for BLib's GeoVertex: only what this project calls.
package com.blib.internal.client.model;

import org.joml.Vector3f;

/** A cube corner in model space (block units) with its texture coordinates. */
public record GeoVertex(Vector3f position, float texU, float texV) {}
