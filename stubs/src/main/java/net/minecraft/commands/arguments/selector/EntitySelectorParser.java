// Stand-in for Minecraft 1.21.1's EntitySelectorParser: only what this project calls.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** Reads a player name, a UUID, or an @-selector with options: limit, sort, distance, type, name, tag, x, y, z. */
public class EntitySelectorParser {
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID = new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR_TYPE = new DynamicCommandExceptionType(t -> new LiteralMessage("Unknown selector type '" + t + "'"));
    public static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED = new SimpleCommandExceptionType(new LiteralMessage("Selector not allowed"));
    public static final SimpleCommandExceptionType ERROR_MISSING_SELECTOR_TYPE = new SimpleCommandExceptionType(new LiteralMessage("Missing selector type"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION = new DynamicCommandExceptionType(o -> new LiteralMessage("Unknown option '" + o + "'"));
    public static final DynamicCommandExceptionType ERROR_INVALID_OPTION = new DynamicCommandExceptionType(o -> new LiteralMessage("Invalid or unknown value for option '" + o + "'"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_END_OF_OPTIONS = new SimpleCommandExceptionType(new LiteralMessage("Expected end of options"));

    private final StringReader reader;
    private final boolean allowSelectors;
    private int maxResults;
    private boolean includesEntities;
    private boolean worldLimited;
    private Predicate<Entity> predicate = e -> true;
    private double minDistance = 0;
    private double maxDistance = Double.MAX_VALUE;
    private Double x, y, z;
    private BiConsumer<Vec3, List<? extends Entity>> order = EntitySelector.ORDER_ARBITRARY;
    private boolean currentEntity;
    private String playerName;
    private UUID entityUUID;
    private boolean usesSelector;

    public EntitySelectorParser(StringReader reader, boolean allowSelectors) { this.reader = reader; this.allowSelectors = allowSelectors; }

    public EntitySelector parse() throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            if (!allowSelectors) throw ERROR_SELECTORS_NOT_ALLOWED.createWithContext(reader);
            reader.skip();
            parseSelector();
        } else {
            parseNameOrUUID();
        }
        Function<Vec3, Vec3> position = x == null && y == null && z == null ? p -> p
                : p -> new Vec3(x == null ? p.x : x, y == null ? p.y : y, z == null ? p.z : z);
        return new EntitySelector(maxResults, includesEntities, worldLimited, predicate, minDistance, maxDistance, position, order,
                currentEntity, playerName, entityUUID, usesSelector);
    }

    private void parseNameOrUUID() throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readString();
        try {
            entityUUID = UUID.fromString(text);
            includesEntities = true;
        } catch (IllegalArgumentException e) {
            if (text.isEmpty() || text.length() > 16) { reader.setCursor(start); throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader); }
            includesEntities = false;
            playerName = text;
        }
        maxResults = 1;
    }

    private void parseSelector() throws CommandSyntaxException {
        usesSelector = true;
        if (!reader.canRead()) throw ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
        int start = reader.getCursor();
        char type = reader.read();
        switch (type) {
            case 'p' -> { maxResults = 1; includesEntities = false; order = EntitySelector.ORDER_NEAREST; }
            case 'a' -> { maxResults = Integer.MAX_VALUE; includesEntities = false; }
            case 'r' -> { maxResults = 1; includesEntities = false; order = EntitySelector.ORDER_RANDOM; }
            case 's' -> { maxResults = 1; includesEntities = true; currentEntity = true; }
            // Minecraft also keeps only living entities for @e; no such filter is added here, so
            // dead entities stay in the result.
            case 'e' -> { maxResults = Integer.MAX_VALUE; includesEntities = true; }
            case 'n' -> { maxResults = 1; includesEntities = true; order = EntitySelector.ORDER_NEAREST; }
            default -> { reader.setCursor(start); throw ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + type); }
        }
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            parseOptions();
        }
    }

    private void parseOptions() throws CommandSyntaxException {
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            reader.skipWhitespace();
            int start = reader.getCursor();
            String key = reader.readString();
            reader.skipWhitespace();
            reader.expect('=');
            reader.skipWhitespace();
            applyOption(key, start);
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') { reader.skip(); continue; }
            if (!reader.canRead() || reader.peek() != ']') throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
        }
        if (!reader.canRead()) throw ERROR_EXPECTED_END_OF_OPTIONS.createWithContext(reader);
        reader.skip();
    }

    private boolean readNegation() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == '!') { reader.skip(); reader.skipWhitespace(); return true; }
        return false;
    }

    private void and(Predicate<Entity> p) { predicate = predicate.and(p); }

    private void applyOption(String key, int start) throws CommandSyntaxException {
        switch (key) {
            case "limit" -> {
                int at = reader.getCursor();
                int limit = reader.readInt();
                if (limit < 1) { reader.setCursor(at); throw ERROR_INVALID_OPTION.createWithContext(reader, key); }
                // Here a later limit simply replaces an earlier one, and @s accepts a limit;
                // Minecraft rejects a repeated limit, and any limit on @s, as an option that isn't
                // applicable.
                maxResults = limit;
            }
            case "sort" -> {
                int at = reader.getCursor();
                String s = reader.readUnquotedString();
                order = switch (s) {
                    case "nearest" -> EntitySelector.ORDER_NEAREST;
                    case "furthest" -> EntitySelector.ORDER_FURTHEST;
                    case "random" -> EntitySelector.ORDER_RANDOM;
                    case "arbitrary" -> EntitySelector.ORDER_ARBITRARY;
                    default -> { reader.setCursor(at); throw ERROR_INVALID_OPTION.createWithContext(reader, key); }
                };
            }
            case "distance" -> {
                double[] range = readRange();
                minDistance = range[0];
                // Negative bounds and a minimum above the maximum are accepted here; Minecraft
                // rejects a negative distance and a minimum bigger than the maximum.
                maxDistance = range[1];
                worldLimited = true;
            }
            case "x" -> { x = reader.readDouble(); worldLimited = true; }
            case "y" -> { y = reader.readDouble(); worldLimited = true; }
            case "z" -> { z = reader.readDouble(); worldLimited = true; }
            case "type" -> {
                boolean not = readNegation();
                int at = reader.getCursor();
                ResourceLocation id = readId();
                // Only a plain id is read here; Minecraft also takes a #-prefixed entity type tag
                // for this option.
                if (EntityType.byString(id.toString()).isEmpty()) { reader.setCursor(at); throw ERROR_INVALID_OPTION.createWithContext(reader, key); }
                // Here @p, @a and @r accept type, and a type that isn't negated turns on
                // includesEntities; in Minecraft those selectors are already limited to players,
                // so type isn't applicable on them.
                if (!not) includesEntities = true;
                and(e -> EntityType.getKey(e.getType()).equals(id) != not);
            }
            case "name" -> {
                boolean not = readNegation();
                String name = reader.readString();
                and(e -> e.getName().getString().equals(name) != not);
            }
            case "tag" -> {
                boolean not = readNegation();
                String tag = reader.readUnquotedString();
                and(e -> (tag.isEmpty() ? e.getTags().isEmpty() : e.getTags().contains(tag)) != not);
            }
            // Options that Minecraft accepts, such as dx, level, gamemode, nbt and scores, end up
            // here as unknown.
            default -> { reader.setCursor(start); throw ERROR_UNKNOWN_OPTION.createWithContext(reader, key); }
        }
    }

    private ResourceLocation readId() throws CommandSyntaxException {
        return ResourceLocationArgument.read(reader);
    }

    /** Reads "a", "a..b", "a.." or "..b". */
    private double[] readRange() throws CommandSyntaxException {
        int start = reader.getCursor();
        double min = 0, max = Double.MAX_VALUE;
        Double first = readRangeNumber();
        if (reader.canRead(2) && reader.peek() == '.' && reader.peek(1) == '.') {
            reader.skip(); reader.skip();
            Double second = readRangeNumber();
            if (first == null && second == null) { reader.setCursor(start); throw ERROR_INVALID_OPTION.createWithContext(reader, "distance"); }
            if (first != null) min = first;
            if (second != null) max = second;
        } else {
            if (first == null) { reader.setCursor(start); throw ERROR_INVALID_OPTION.createWithContext(reader, "distance"); }
            min = max = first;
        }
        return new double[]{min, max};
    }

    private Double readRangeNumber() throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isDigit(reader.peek()) || reader.peek() == '-'
                || reader.peek() == '.' && !(reader.canRead(2) && reader.peek(1) == '.'))) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        if (text.isEmpty()) return null;
        try { return Double.parseDouble(text); }
        catch (NumberFormatException e) { reader.setCursor(start); throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidDouble().createWithContext(reader, text); }
    }
}
