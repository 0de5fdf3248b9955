// Stand-in for Brigadier's CommandContextBuilder: only what this project calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final CommandNode<S> rootNode;
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private final CommandDispatcher<S> dispatcher;
    private S source;
    private Command<S> command;
    private CommandContextBuilder<S> child;
    private StringRange range;
    private RedirectModifier<S> modifier;
    private boolean forks;

    public CommandContextBuilder(CommandDispatcher<S> dispatcher, S source, CommandNode<S> rootNode, int start) {
        this.rootNode = rootNode; this.dispatcher = dispatcher; this.source = source; this.range = StringRange.at(start);
    }

    /**
     * Of Brigadier's accessors, only getSource and getRange are here; withSource, getRootNode,
     * getArguments, getCommand, getNodes, getChild, getLastChild and getDispatcher are absent in
     * this stub.
     */
    public S getSource() { return source; }
    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) { arguments.put(name, argument); return this; }
    public CommandContextBuilder<S> withCommand(Command<S> command) { this.command = command; return this; }
    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
        nodes.add(new ParsedCommandNode<>(node, range));
        this.range = StringRange.encompassing(this.range, range);
        this.modifier = node.getRedirectModifier();
        this.forks = node.isFork();
        return this;
    }
    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(dispatcher, source, rootNode, range.getStart());
        copy.command = command; copy.arguments.putAll(arguments); copy.nodes.addAll(nodes);
        copy.child = child; copy.range = range; copy.forks = forks; copy.modifier = modifier;
        return copy;
    }
    public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) { this.child = child; return this; }
    public StringRange getRange() { return range; }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, arguments, command, rootNode, nodes, range, child == null ? null : child.build(input), modifier, forks);
    }

    public SuggestionContext<S> findSuggestionContext(int cursor) {
        if (range.getStart() > cursor) throw new IllegalStateException("Can't find node before cursor");
        if (range.getEnd() < cursor) {
            if (child != null) return child.findSuggestionContext(cursor);
            if (!nodes.isEmpty()) { ParsedCommandNode<S> last = nodes.get(nodes.size() - 1); return new SuggestionContext<>(last.getNode(), last.getRange().getEnd() + 1); }
            return new SuggestionContext<>(rootNode, range.getStart());
        }
        CommandNode<S> prev = rootNode;
        for (ParsedCommandNode<S> node : nodes) {
            StringRange r = node.getRange();
            if (r.getStart() <= cursor && cursor <= r.getEnd()) return new SuggestionContext<>(prev, r.getStart());
            prev = node.getNode();
        }
        if (prev == null) throw new IllegalStateException("Can't find node before cursor");
        return new SuggestionContext<>(prev, range.getStart());
    }
}
