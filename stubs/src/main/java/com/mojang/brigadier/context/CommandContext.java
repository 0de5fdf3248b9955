// Stand-in for Brigadier's CommandContext: only what this project calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Command<S> command;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final CommandNode<S> rootNode;
    private final List<ParsedCommandNode<S>> nodes;
    private final StringRange range;
    private final CommandContext<S> child;
    private final RedirectModifier<S> modifier;
    private final boolean forks;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command, CommandNode<S> rootNode,
                          List<ParsedCommandNode<S>> nodes, StringRange range, CommandContext<S> child, RedirectModifier<S> modifier, boolean forks) {
        this.source = source; this.input = input; this.arguments = arguments; this.command = command; this.rootNode = rootNode;
        this.nodes = nodes; this.range = range; this.child = child; this.modifier = modifier; this.forks = forks;
    }

    public CommandContext<S> copyFor(S source) {
        if (this.source == source) return this;
        return new CommandContext<>(source, input, arguments, command, rootNode, nodes, range, child, modifier, forks);
    }

    public CommandContext<S> getChild() { return child; }
    public Command<S> getCommand() { return command; }
    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = argument.getResult();
        if (clazz.isInstance(result)) return (V) result;
        if (clazz.isPrimitive()) {
            // void.class falls through to Character here, so a Character result is returned for
            // it, unlike Brigadier, whose primitive-to-wrapper map has no void entry and so
            // throws.
            Class<?> boxed = clazz == int.class ? Integer.class : clazz == double.class ? Double.class : clazz == float.class ? Float.class
                    : clazz == long.class ? Long.class : clazz == boolean.class ? Boolean.class : clazz == short.class ? Short.class
                    : clazz == byte.class ? Byte.class : Character.class;
            if (boxed.isInstance(result)) return (V) result;
        }
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName() + ", not " + clazz);
    }

    public RedirectModifier<S> getRedirectModifier() { return modifier; }
    public boolean hasNodes() { return !nodes.isEmpty(); }
    public boolean isForked() { return forks; }
}
