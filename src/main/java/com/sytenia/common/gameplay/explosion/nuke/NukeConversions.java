package com.sytenia.common.gameplay.explosion.nuke;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytenia.Human;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The nuke blast's block conversions, kept in plain JSON data.
 *
 * <p>Every file lists rules like:
 * <pre>{@code
 * { "conversions": [
 *   { "from": "minecraft:stone", "to": "minecraft:gravel" },
 *   { "from": ["minecraft:dirt", "#minecraft:dirt_like"],
 *     "to": [ {"block": "minecraft:end_stone", "weight": 3}, {"block": "minecraft:bedrock", "weight": 1} ] }
 * ] }
 * }</pre>
 *
 * <p>Rules naming a block directly take precedence over tag rules; among direct rules a later one
 * replaces an earlier one for the same block, among tag rules the first matching one wins. A
 * result with several weighted blocks picks one at random per block; a block with no matching
 * rule becomes the fallback block. Blocks that don't exist (mod not installed) are skipped.
 *
 * <p>With no rules loaded every block simply becomes the fallback block.
 */
public final class NukeConversions {

    /** One conversion target: a weighted list of blocks, picked between per use. */
    record Result(List<Block> choices, List<Integer> weights) {

        /**
         * Built from the outer FALLBACK, so that field has to be initialised before this nested
         * record is first used; a single choice lets pick return without rolling.
         */
        static final Result FALLBACK = new Result(List.of(NukeConversions.FALLBACK), List.of(1));

        /** Rolls one of {@link #choices} by {@link #weights}. */
        Block pick(RandomSource random) {
            // A single choice costs no random draw, so the random sequence advances only for
            // weighted lists.
            if (this.choices.size() == 1) {
                return this.choices.getFirst();
            }
            int total = 0;
            for (int weight : this.weights)
                total += weight;
            // The roll lies in [0, total); parseResult lets only weights above 0 through, so total
            // is positive. With weights 3 and 1, rolls 0 to 2 give the first block and roll 3
            // gives the second.
            int roll = random.nextInt(total);
            for (int i = 0; i < this.choices.size(); i++) {
                roll -= this.weights.get(i);
                if (roll < 0) {
                    return this.choices.get(i);
                }
            }
            // The loop always returns first, because the weights add up to total; this line only
            // keeps the compiler satisfied.
            return this.choices.getLast();
        }
    }

    /** One block rule: ids and tags under "from", a single result or a weighted list under "to". */
    record Rule(List<Block> blocks, List<TagKey<Block>> tags, Result result) {
    }

    /** One tag from a rule's "from", paired with that rule's result. */
    record TagRule(TagKey<Block> tag, Result result) {
    }

    /** Everything parsed from one data file. */
    public record FileEntries(List<Rule> rules) {
    }

    /** Target for blocks that no rule names or tags. */
    private static final Block FALLBACK = Blocks.BASALT;

    /** The installed tables. Never null. */
    private static volatile Table table = Table.EMPTY;

    /**
     * The baked tables. {@code exact} maps blocks to results for the {@code from} ids; tag rules
     * are walked in order per newly seen block, and each block's outcome is cached.
     */
    private static final class Table {

        static final Table EMPTY = new Table(Map.of(), List.of());

        private final Map<Block, Result> exact;

        private final List<TagRule> tagged;

        /**
         * Filled in lazily from convert, possibly from several threads at once, which is why it is
         * concurrent. Every block's outcome is stored, the fallback included, so each block walks
         * the tag list once per table.
         */
        private final Map<Block, Result> resolved = new ConcurrentHashMap<>();

        Table(Map<Block, Result> exact, List<TagRule> tagged) {
            this.exact = exact;
            this.tagged = tagged;
        }

        Result resultFor(BlockState state) {
            Block block = state.getBlock();
            // The cache is keyed by block, not by state, so the first state seen for a block
            // settles which tag rule applies to every state of that block.
            Result cached = this.resolved.get(block);
            if (cached != null) {
                return cached;
            }
            // Exact rules are checked before any tag rule, which is how a named block outranks a
            // tag that also covers it.
            Result result = this.exact.get(block);
            if (result == null) {
                for (TagRule rule : this.tagged) {
                    // The first matching tag rule wins, in the order install appended them: file
                    // order first, then rule order, then tag order within "from".
                    if (state.is(rule.tag())) {
                        result = rule.result();
                        break;
                    }
                }
            }
            if (result == null) {
                result = Result.FALLBACK;
            }
            // Two threads may resolve the same block at the same time; both reach the same result,
            // so the later put is harmless.
            this.resolved.put(block, result);
            return result;
        }
    }

    private NukeConversions() {
    }

    /**
     * The conversion target for {@code state}, rolling a weighted {@code to} with {@code random}.
     */
    public static Block convert(BlockState state, RandomSource random) {
        // The table is read once, so one call never mixes an old table with a new one while
        // install runs.
        return table.resultFor(state).pick(random);
    }

    /**
     * Bakes parsed files into a new table, in order, and installs it.
     */
    public static void install(List<FileEntries> files) {
        Map<Block, Result> exact = new HashMap<>();
        List<TagRule> tagged = new ArrayList<>();
        for (FileEntries file : files) {
            for (Rule rule : file.rules()) {
                for (Block block : rule.blocks()) {
                    // A later rule or file overwrites an earlier one for the same block. The count
                    // logged below is therefore of distinct blocks, not of rule entries.
                    exact.put(block, rule.result());
                }
                for (TagKey<Block> tag : rule.tags()) {
                    tagged.add(new TagRule(tag, rule.result()));
                }
            }
        }
        // A fresh Table comes with an empty cache, so results cached for the previous rules are
        // dropped, not carried over.
        table = new Table(exact, tagged);
        Human.LOGGER.info("[Nuke] Loaded {} block and {} tag conversions", exact.size(), tagged.size());
    }

    /**
     * Parses one conversions file.
     *
     * <p>Unparseable rules are logged and skipped, so a bad file does not fail as a whole.
     */
    public static FileEntries parse(ResourceLocation file, JsonElement json) {
        List<Rule> rules = new ArrayList<>();
        // Any other shape yields an empty FileEntries rather than null, so install can take every
        // file without checks.
        if (!json.isJsonObject() || !json.getAsJsonObject().has("conversions")) {
            Human.LOGGER.error("[Nuke] {}: expected an object with a \"conversions\" list", file);
            return new FileEntries(rules);
        }
        JsonElement list = json.getAsJsonObject().get("conversions");
        if (!list.isJsonArray()) {
            Human.LOGGER.error("[Nuke] {}: \"conversions\" must be a list", file);
            return new FileEntries(rules);
        }

        int index = 0;
        for (JsonElement entry : list.getAsJsonArray()) {
            // The index counts every entry, skipped ones included, so logged numbers match
            // positions in the file.
            Rule rule = parseRule(file, index++, entry);
            if (rule != null) {
                rules.add(rule);
            }
        }
        return new FileEntries(rules);
    }

    /** One rule from a file's {@code conversions} list, or null if unusable. */
    @Nullable
    private static Rule parseRule(ResourceLocation file, int index, JsonElement entry) {
        if (!entry.isJsonObject()) {
            Human.LOGGER.error("[Nuke] {} entry {}: expected an object", file, index);
            return null;
        }
        JsonObject object = entry.getAsJsonObject();
        if (!object.has("from") || !object.has("to")) {
            Human.LOGGER.error("[Nuke] {} entry {}: needs both \"from\" and \"to\"", file, index);
            return null;
        }

        // "to" is parsed before "from", so an unusable result drops the rule even when its "from"
        // is valid.
        Result result = parseResult(file, index, object.get("to"));
        if (result == null) {
            return null;
        }

        List<Block> blocks = new ArrayList<>();
        List<TagKey<Block>> tags = new ArrayList<>();
        JsonElement from = object.get("from");
        // A bare string is wrapped to behave as a one-element list.
        for (JsonElement element : from.isJsonArray() ? from.getAsJsonArray() : single(from)) {
            if (!element.isJsonPrimitive()) {
                Human.LOGGER.error("[Nuke] {} entry {}: \"from\" must be block ids or #tags", file, index);
                continue;
            }
            String name = element.getAsString();
            if (name.startsWith("#")) {
                ResourceLocation id = ResourceLocation.tryParse(name.substring(1));
                if (id == null) {
                    Human.LOGGER.error("[Nuke] {} entry {}: bad tag \"{}\"", file, index, name);
                    continue;
                }
                // The tag is only named here, and it is never checked that it exists; a tag with
                // no blocks simply never matches.
                tags.add(TagKey.create(Registries.BLOCK, id));
                continue;
            }
            Block block = block(file, index, name);
            if (block != null) {
                blocks.add(block);
            }
        }

        // A rule whose "from" names only missing blocks or bad ids is dropped silently; each bad
        // name has already been logged.
        if (blocks.isEmpty() && tags.isEmpty()) {
            return null;
        }
        return new Rule(blocks, tags, result);
    }

    /** A rule's {@code to}: a single id, a weight object or a list mixing both. */
    @Nullable
    private static Result parseResult(ResourceLocation file, int index, JsonElement to) {
        List<Block> choices = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        for (JsonElement element : to.isJsonArray() ? to.getAsJsonArray() : single(to)) {
            String name;
            int weight;
            if (element.isJsonPrimitive()) {
                name = element.getAsString();
                weight = 1;
            } else if (element.isJsonObject() && element.getAsJsonObject().has("block")) {
                JsonObject weighted = element.getAsJsonObject();
                // A "block" or "weight" of the wrong kind makes the getters throw here; it is
                // logged and the rule is skipped.
                try {
                    name = weighted.get("block").getAsString();
                    weight = weighted.has("weight") ? weighted.get("weight").getAsInt() : 1;
                } catch (RuntimeException e) {
                    Human.LOGGER.error("[Nuke] {} entry {}: bad \"block\" or \"weight\" in \"to\", entry skipped", file, index);
                    return null;
                }
            } else {
                Human.LOGGER.error("[Nuke] {} entry {}: each \"to\" must be a block id or {{\"block\", \"weight\"}}", file, index);
                continue;
            }
            // Without this check, a zero or negative weight would make the total in pick zero or
            // negative, and the roll would be invalid.
            if (weight <= 0) {
                Human.LOGGER.error("[Nuke] {} entry {}: weight for {} must be above 0", file, index, name);
                continue;
            }
            Block block = block(file, index, name);
            if (block != null) {
                choices.add(block);
                weights.add(weight);
            }
        }
        if (choices.isEmpty()) {
            Human.LOGGER.warn("[Nuke] {} entry {}: no usable result, entry skipped", file, index);
            return null;
        }
        return new Result(choices, weights);
    }

    /** The block {@code name}, or null (logged) if unparseable or missing from the registry. */
    @Nullable
    private static Block block(ResourceLocation file, int index, String name) {
        ResourceLocation id = ResourceLocation.tryParse(name);
        if (id == null) {
            Human.LOGGER.error("[Nuke] {} entry {}: bad block id \"{}\"", file, index, name);
            return null;
        }
        // A lookup that misses gives an empty Optional rather than a default block, so ids from
        // mods that aren't installed get skipped.
        Optional<Block> block = BuiltInRegistries.BLOCK.getOptional(id);
        if (block.isEmpty()) {
            Human.LOGGER.warn("[Nuke] {} entry {}: no block \"{}\" (mod not installed?) - skipped", file, index, id);
            return null;
        }
        return block.get();
    }

    /** A one-element array, so single values can be handled like lists. */
    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}
