package com.sytenia.compatibility.avp_alien;

import com.alien.common.gameplay.resonance.Resonance;
import com.sytenia.Human;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Drives the alien resonance field from the resonator block.
 */
public final class AlienResonanceBridge {

    // Set once avp_alien turns out to lack the resonance API. Sticky, so the
    // error is logged only once instead of on every pulse.
    private static volatile boolean unavailable;

    public static void pulse(ServerLevel level, BlockPos resonator) {
        // Once the flag is set, pulses return at once and never call into avp_alien again.
        if (unavailable) return;
        try {
            Resonance.pulse(level, resonator);
        } catch (LinkageError e) {
            // LinkageError covers NoClassDefFoundError and NoSuchMethodError, thrown when the
            // loaded avp_alien has no Resonance.pulse to link against.
            unavailable = true;
            Human.LOGGER.error(
                    "Resonator: this avp_alien has no resonance field (it is older than this avp_human). "
                            + "Update avp_alien - the resonator stays off until then.", e);
        }
    }

    private AlienResonanceBridge() {}
}
