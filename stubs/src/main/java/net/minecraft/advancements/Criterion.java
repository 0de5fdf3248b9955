// Stand-in for Minecraft 1.21.1's Criterion: only what this project calls.
package net.minecraft.advancements;

public record Criterion<T extends CriterionTriggerInstance>(T triggerInstance) {}
