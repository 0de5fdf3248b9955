// Stand-in for Minecraft 1.21.1's CriteriaTriggers: only what this project calls.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.FilledBucketTrigger;
import net.minecraft.advancements.critereon.ItemUsedOnLocationTrigger;

public final class CriteriaTriggers {
    private CriteriaTriggers() {}
    public static final FilledBucketTrigger FILLED_BUCKET = new FilledBucketTrigger();
    public static final ItemUsedOnLocationTrigger PLACED_BLOCK = new ItemUsedOnLocationTrigger();
}
