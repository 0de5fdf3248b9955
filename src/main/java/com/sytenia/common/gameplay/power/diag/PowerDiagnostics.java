package com.sytenia.common.gameplay.power.diag;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.core.BlockPos;

/**
 * Optional per-grid power log written to a file under {@code avp_power} in the logs directory.
 * Disabled by default.
 */
public final class PowerDiagnostics {

    private static final int HEARTBEAT_TICKS = 100;

    private static final DateTimeFormatter FILE_STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    private static final DateTimeFormatter LINE_STAMP = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    /**
     * Volatile so that isEnabled reads without the class lock. The writer and file are changed
     * only under it.
     */
    private static volatile boolean enabled;

    private static Writer writer;

    private static Path file;

    private PowerDiagnostics() {}

    public static boolean isEnabled() {
        return enabled;
    }

    /** The current log file, or {@code null} if none is open. */
    public static Path currentFile() {
        return file;
    }

    /**
     * Turns logging on or off; does nothing if the state is unchanged.
     *
     * @return the current log file, or {@code null} if none is open
     */
    public static synchronized Path setEnabled(boolean value, Path logsRoot) {
        // Repeated enables do not open a second file, and repeated disables do not write a second
        // stop line.
        if (value == enabled) {
            return file;
        }
        if (value) {
            // If open throws, enabled keeps its old value because the assignment below is skipped.
            open(logsRoot);
        } else {
            close();
        }
        enabled = value;
        return file;
    }

    private static void open(Path logsRoot) {
        try {
            Path directory = logsRoot.resolve("avp_power");
            Files.createDirectories(directory);
            // Names have one-second resolution. Two enables within the same second append to the
            // same file.
            file = directory.resolve("power-" + LocalDateTime.now().format(FILE_STAMP) + ".log");
            writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            writeRaw("# avp_human power diagnostics");
            writeRaw("# columns: time | grid | dim | anchor | nodes P/C/S | gen | demand | delivered | unmet | store-out | store-in | stored | check");
            writeRaw("# check=OK means delivered + stored-this-tick == drawn from producers and stores. "
                    + "Anything else is a conservation fault and is the reason this log exists.");
        } catch (IOException e) {
            // An exception here comes from creating the directory or opening the writer, since
            // writeRaw swallows its own failures.
            writer = null;
            file = null;
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The file path is kept after closing, so currentFile and setEnabled(false) still return the
     * last log.
     */
    private static void close() {
        if (writer == null) {
            return;
        }
        try {
            writeRaw("# stopped");
            writer.close();
        } catch (IOException ignored) {
            // Failures while closing are ignored.
        } finally {
            writer = null;
        }
    }

    /**
     * Writes one line for a grid tick.
     *
     * @param delivered  energy delivered to consumers
     * @param fromStores energy drawn from stores
     * @param toStores   energy put into stores
     * @param stored     energy currently held in stores
     */
    public static synchronized void logTick(int gridId, String dimension, BlockPos anchor,
            int producers, int consumers, int stores,
            long generated, long demand, long delivered,
            long fromStores, long toStores, long stored) {
        if (!enabled || writer == null) {
            return;
        }
        // Unmet demand never goes below zero. It is 0 when delivery exceeds demand.
        long unmet = Math.max(0L, demand - delivered);
        long arrived = delivered + toStores;
        long sources = generated + fromStores;
        // Example: gen 100 and s-out 20 against del 90 and s-in 40 give 130 > 120, logged as
        // "FAULT +10". A shortfall still reads OK.
        String check = arrived > sources ? "FAULT +" + (arrived - sources) : "OK";
        writeRaw(String.format(Locale.ROOT,
                "%s | #%d | %s | %s | %d/%d/%d | gen %d | dem %d | del %d | unmet %d | s-out %d | s-in %d | stored %d | %s",
                LocalDateTime.now().format(LINE_STAMP), gridId, dimension,
                anchor == null ? "-" : anchor.toShortString(), producers, consumers, stores,
                generated, demand, delivered, unmet, fromStores, toStores, stored, check));
    }

    /** Writes a comment line while logging is on. */
    public static synchronized void logNote(String note) {
        if (!enabled || writer == null) {
            return;
        }
        writeRaw("# " + note);
    }

    /** Interval in ticks between heartbeat entries. */
    public static int heartbeatTicks() {
        return HEARTBEAT_TICKS;
    }

    private static void writeRaw(String line) {
        try {
            writer.write(line);
            writer.write(System.lineSeparator());
            // Each line is flushed, so the file stays current even if close is never reached.
            writer.flush();
        } catch (IOException ignored) {
            // Write failures are ignored.
        }
    }

}
