// Stand-in for Minecraft 1.21.1's StreamMemberEncoder: only what this project calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
