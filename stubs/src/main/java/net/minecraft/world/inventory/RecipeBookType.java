// Stand-in for Minecraft 1.21.1's RecipeBookType: only what this project calls.
package net.minecraft.world.inventory;

public enum RecipeBookType { CRAFTING, FURNACE, BLAST_FURNACE, SMOKER }
