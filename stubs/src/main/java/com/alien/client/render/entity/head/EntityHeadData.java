// Stand-in for the alien mod's EntityHeadData: only what this project calls.
package com.alien.client.render.entity.head;

import net.minecraft.world.phys.Vec3;

/** Where an entity's head is, in blocks: its size, its corner position and the point it turns about. */
public record EntityHeadData(Vec3 size, Vec3 position, Vec3 pivot) {
}
