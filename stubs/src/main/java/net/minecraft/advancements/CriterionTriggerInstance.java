// Stand-in for Minecraft 1.21.1's CriterionTriggerInstance: only what this project calls.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {}
