// Stand-in for Minecraft 1.21.1's ItemCooldowns: only what this project calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps item cooldowns as start and end ticks; expiry in tick skips onCooldownEnded, which
 * Minecraft calls for each.
 */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) { return getCooldownPercent(item, 0.0F) > 0.0F; }

    public float getCooldownPercent(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void tick() {
        tickCount++;
        cooldowns.entrySet().removeIf(e -> e.getValue()[1] <= tickCount);
    }

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
        onCooldownStarted(item, ticks);
    }

    public void removeCooldown(Item item) {
        if (cooldowns.remove(item) != null) onCooldownEnded(item);
    }

    protected void onCooldownStarted(Item item, int ticks) {}
    protected void onCooldownEnded(Item item) {}
}
