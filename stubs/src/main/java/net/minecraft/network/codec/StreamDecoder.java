// Stand-in for Minecraft 1.21.1's StreamDecoder: only what this project calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
