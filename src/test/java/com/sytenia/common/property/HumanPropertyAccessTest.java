/*
 * Checks config lookups against a file written during the test. With no file present, the defaults
 * come back: the nuke is enabled and the turret range is 32. With the file written, its values
 * false and 48 are read. Once the range is rewritten as a non-number, that key falls back to 32,
 * and the nuke key, now left out of the file, returns to true. The finally block deletes the file
 * and its folder, so a later run starts with no file.
 */
package com.sytenia.common.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import net.fabricmc.loader.impl.launch.StandInStart;

import org.junit.jupiter.api.Test;

/** Config properties read their defaults, take values from config/avp_human.properties, and skip bad values. */
class HumanPropertyAccessTest {

    @Test
    void defaultsThenFileValuesThenDefaultForABadValue() throws Exception {
        StandInStart.boot();
        Path file = Path.of("config", "avp_human.properties");
        // The test fails at once if a config file already exists, since its values would replace
        // the defaults checked next.
        assertFalse(Files.exists(file), "a leftover config file would skew the test");
        assertTrue(HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.Nuke.ENABLED));
        assertEquals(32, HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.SentryTurret.RANGE));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, "avp_human.blocks.nuke.enabled=false\navp_human.blocks.sentry_turret.range=48\n");
            assertFalse(HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.Nuke.ENABLED));
            assertEquals(48, HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.SentryTurret.RANGE));

            Files.writeString(file, "avp_human.blocks.sentry_turret.range=far\n");
            // The modification time is set 2000 ms after the first write's time, so the two writes
            // never share a modification time.
            Files.setLastModifiedTime(file, FileTime.fromMillis(Files.getLastModifiedTime(file).toMillis() + 2000));
            assertEquals(32, HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.SentryTurret.RANGE));
            assertTrue(HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.Nuke.ENABLED));
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(file.getParent());
        }
    }
}
