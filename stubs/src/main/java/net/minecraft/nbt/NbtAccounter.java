// Stand-in for Minecraft 1.21.1's NbtAccounter: only what this project calls.
package net.minecraft.nbt;

public class NbtAccounter {
    private final long quota;
    private final int maxDepth;
    private long usage;

    public NbtAccounter(long quota, int maxDepth) { this.quota = quota; this.maxDepth = maxDepth; }
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE, Tag.MAX_DEPTH); }
    public static NbtAccounter create(long quota) { return new NbtAccounter(quota, Tag.MAX_DEPTH); }
    /**
     * Throws a plain RuntimeException here, whereas the game's class throws NbtAccounterException.
     */
    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + usage + " bytes where max allowed: " + quota);
    }
    public int maxDepth() { return maxDepth; }
}
