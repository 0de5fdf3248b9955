// Stand-in for Minecraft 1.21.1's ClickAction: only what this project calls.
package net.minecraft.world.inventory;

public enum ClickAction { PRIMARY, SECONDARY }
