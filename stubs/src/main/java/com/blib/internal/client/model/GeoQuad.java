// Stand-in for BLib's GeoQuad: only what this project calls.
package com.blib.internal.client.model;

import net.minecraft.core.Direction;
import org.joml.Vector3f;

/** One face of a cube: four corners and the direction it faces. */
public record GeoQuad(GeoVertex[] vertices, Vector3f normal, Direction direction) {}
