// Stand-in for Brigadier's StringArgumentType: only what this project calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;

public class StringArgumentType implements ArgumentType<String> {
    public enum StringType { SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final StringType type;
    private StringArgumentType(StringType type) { this.type = type; }

    public static StringArgumentType word() { return new StringArgumentType(StringType.SINGLE_WORD); }
    public static StringArgumentType string() { return new StringArgumentType(StringType.QUOTABLE_PHRASE); }
    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }
    public StringType getType() { return type; }

    @Override public String parse(StringReader reader) throws CommandSyntaxException {
        switch (type) {
            case GREEDY_PHRASE: { String text = reader.getRemaining(); reader.setCursor(reader.getTotalLength()); return text; }
            case SINGLE_WORD: return reader.readUnquotedString();
            default: return reader.readString();
        }
    }

    private static String escape(String input) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : input.toCharArray()) { if (c == '\\' || c == '"') b.append('\\'); b.append(c); }
        return b.append('"').toString();
    }

    @Override public Collection<String> getExamples() {
        return switch (type) {
            case SINGLE_WORD -> List.of("word", "words_with_underscores");
            case QUOTABLE_PHRASE -> List.of("\"quoted phrase\"", "word", "\"\"");
            case GREEDY_PHRASE -> List.of("word", "words with spaces", "\"and symbols\"");
        };
    }
}
