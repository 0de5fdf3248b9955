// Stand-in for BLib's LimbDefinition: only what this project calls.
package com.blib.api.common.dismemberment.v1;

import net.minecraft.resources.ResourceLocation;

/** One limb an entity type can lose: its id and the model bone it hides when gone. */
public record LimbDefinition(ResourceLocation id, String bone) {}
