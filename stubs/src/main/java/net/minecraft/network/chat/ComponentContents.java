// Stand-in for Minecraft 1.21.1's ComponentContents: only what this project calls.
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> c) { return Optional.empty(); }
    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> c, Style s) { return Optional.empty(); }
}
