// Stand-in for Minecraft 1.21.1's HolderOwner: only what this project calls.
package net.minecraft.core;

public interface HolderOwner<T> {
    default boolean canSerializeIn(HolderOwner<T> other) { return other == this; }
}
