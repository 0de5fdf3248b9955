// Stand-in for Minecraft 1.21.1's EndTag: only what this project calls.
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();
    private EndTag() {}
    @Override public byte getId() { return TAG_END; }
    @Override public EndTag copy() { return this; }
    @Override public void write(DataOutput out) {}
    @Override public String toString() { return "END"; }
}
