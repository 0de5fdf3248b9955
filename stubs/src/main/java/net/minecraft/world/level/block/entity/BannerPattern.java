// Stand-in for Minecraft 1.21.1's BannerPattern: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;

public record BannerPattern(ResourceLocation assetId, String translationKey) {}
