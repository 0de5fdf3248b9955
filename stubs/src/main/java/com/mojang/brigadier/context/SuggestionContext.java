// Stand-in for Brigadier's SuggestionContext: only what this project calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public class SuggestionContext<S> {
    public final CommandNode<S> parent;
    public final int startPos;
    public SuggestionContext(CommandNode<S> parent, int startPos) { this.parent = parent; this.startPos = startPos; }
}
