package com.sytenia.client.screen.sentry;

import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetCategory;
import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetFilter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.jetbrains.annotations.Nullable;

/**
 * The player's saved sentry target filters, a few numbered slots kept on the client in
 * config/avp_human_sentry_favorites.dat so that they outlast the session and the world.
 */
public final class SentryFavorites {

    private static final String SAVE_FILE = "avp_human_sentry_favorites.dat";
    private static final int SLOTS = 5;

    @Nullable
    private static SentryTargetFilter[] favorites;

    private SentryFavorites() {}

    /** The slot numbers, from 0. */
    public static List<Integer> slots() {
        return IntStream.range(0, SLOTS).boxed().toList();
    }

    /** A copy of the filter saved in the slot, or null for an empty slot. */
    @Nullable
    public static SentryTargetFilter get(int slot) {
        SentryTargetFilter saved = loaded()[slot];
        return saved == null ? null : saved.copy();
    }

    /** Saves a copy of the filter in the slot and writes the file. */
    public static void set(int slot, SentryTargetFilter filter) {
        loaded()[slot] = filter.copy();
        save();
    }

    /** One line for the slot's tooltip: the list mode, the categories and how many named mobs. */
    public static String describe(SentryTargetFilter filter) {
        List<String> parts = new ArrayList<>();
        for (SentryTargetCategory category : SentryTargetCategory.values()) {
            if (filter.hasCategory(category)) parts.add(category.name().toLowerCase(Locale.ROOT));
        }
        int named = filter.entities().size();
        if (named > 0) parts.add(named + " named");
        return (filter.isWhitelist() ? "Whitelist: " : "Blacklist: ")
            + (parts.isEmpty() ? "nothing" : String.join(", ", parts));
    }

    private static Path saveFile() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve(SAVE_FILE);
    }

    private static SentryTargetFilter[] loaded() {
        if (favorites == null) {
            favorites = new SentryTargetFilter[SLOTS];
            Path file = saveFile();
            if (Files.exists(file)) {
                try {
                    CompoundTag tag = NbtIo.read(file);
                    for (int slot = 0; tag != null && slot < SLOTS; slot++) {
                        String key = String.valueOf(slot);
                        if (tag.contains(key)) favorites[slot] = SentryTargetFilter.load(tag.getCompound(key));
                    }
                } catch (IOException ignored) {
                    // An unreadable file leaves every slot empty.
                }
            }
        }
        return favorites;
    }

    private static void save() {
        CompoundTag tag = new CompoundTag();
        for (int slot = 0; slot < SLOTS; slot++) {
            if (favorites[slot] != null) tag.put(String.valueOf(slot), favorites[slot].save());
        }
        try {
            Files.createDirectories(saveFile().getParent());
            NbtIo.write(tag, saveFile());
        } catch (IOException ignored) {
            // Not written: the slots still hold the filters for this session.
        }
    }
}
