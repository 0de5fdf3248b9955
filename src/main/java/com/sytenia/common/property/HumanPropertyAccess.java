/*
 * Serves typed property values through get, which looks up the key's dotted path in a snapshot
 * from current and parses the text by the key's type. current rereads the file only when its
 * last-modified time differs from the one stored with the last successful read. Repeated get calls
 * therefore cost file-status checks rather than a full read.
 */
package com.sytenia.common.property;

import com.sytenia.Human;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Properties;

/**
 * Reads config property values from config/avp_human.properties ("avp_human.blocks.nuke.enabled=false"),
 * read again whenever the file changes. A property the file does not set, or sets to a value that does
 * not parse, has its default.
 */
public final class HumanPropertyAccess {
    public static final HumanPropertyAccess INSTANCE = new HumanPropertyAccess(Path.of("config", "avp_human.properties"));

    private final Path file;
    private Properties values = new Properties();
    private FileTime readAt;

    private HumanPropertyAccess(Path file) {
        this.file = file;
    }

    public <T> T get(HumanProperty<T> property) {
        String raw = current().getProperty(property.key().path());
        if (raw == null) return property.defaultValue();
        Class<T> type = property.key().type();
        try {
            Object value;
            if (type == Boolean.class) {
                // Boolean.valueOf would turn any text other than true into false; the explicit
                // check makes a value such as yes fall back to the default instead.
                if (!raw.trim().equalsIgnoreCase("true") && !raw.trim().equalsIgnoreCase("false")) throw new IllegalArgumentException(raw);
                value = Boolean.valueOf(raw.trim());
            } else if (type == Integer.class) {
                // NumberFormatException is an IllegalArgumentException, so a value such as 3.5 for
                // an Integer key lands in the catch below and gives the default.
                value = Integer.valueOf(raw.trim());
            } else if (type == Float.class) {
                value = Float.valueOf(raw.trim());
            } else {
                value = raw;
            }
            return type.cast(value);
        } catch (IllegalArgumentException e) {
            Human.LOGGER.warn("Config property {} has a bad value '{}', using {}", property.key().path(), raw, property.defaultValue());
            return property.defaultValue();
        }
    }

    private synchronized Properties current() {
        try {
            // A missing file empties the values, so every key falls back to its default.
            if (!Files.isRegularFile(file)) {
                values = new Properties();
                readAt = null;
                return values;
            }
            FileTime modified = Files.getLastModifiedTime(file);
            // A null readAt never equals a time, so the first call, or a file that has reappeared,
            // is read. The test is for any difference, so an older timestamp also triggers a read.
            if (!modified.equals(readAt)) {
                Properties read = new Properties();
                try (Reader reader = Files.newBufferedReader(file)) {
                    read.load(reader);
                }
                // values is replaced only after load has finished, so a failed read keeps the
                // previous snapshot and leaves readAt unchanged, and the next call tries again.
                values = read;
                readAt = modified;
            }
        } catch (IOException e) {
            Human.LOGGER.warn("Could not read {}: {}", file, e.toString());
        }
        return values;
    }
}
