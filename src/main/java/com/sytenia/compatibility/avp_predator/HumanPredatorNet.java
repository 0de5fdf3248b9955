package com.sytenia.compatibility.avp_predator;

import com.predator.client.net.ClientNetState;
import com.predator.common.gameplay.net.PredatorNet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Integration with AVP: Apex Predator's net. Every query answers {@code false} (or does nothing)
 * when the Predator mod is not loaded.
 */
public final class HumanPredatorNet {

    /** Server-side net query. */
    public static boolean isNetted(Entity entity) {
        // The isLoaded check must come first: && short-circuits, so the nested class and
        // PredatorNet are never resolved without the mod.
        return AVPPredator.MOD.isLoaded() && Compatibility.isNetted(entity);
    }

    /** Client-side mirror of Predator's synced net state. */
    public static boolean isNettedOnClient(Entity entity) {
        // Same guard order as isNetted; looks the entity up by its numeric id in Predator's client
        // net state.
        return AVPPredator.MOD.isLoaded() && ClientCompatibility.isNetted(entity);
    }

    /** Server-side release from the net, if the entity is netted. */
    public static void release(LivingEntity entity) {
        if (AVPPredator.MOD.isLoaded()) {
            Compatibility.release(entity);
        }
    }

    /** Lives in its own class so Predator classes are only resolved once the mod is known to be loaded. */
    private static final class Compatibility {
        private static boolean isNetted(Entity entity) {
            return PredatorNet.isNetted(entity);
        }

        private static void release(LivingEntity entity) {
            // Checked first so release is only called on an entity that is actually netted;
            // otherwise nothing happens.
            if (PredatorNet.isNetted(entity)) {
                PredatorNet.release(entity);
            }
        }

        private Compatibility() {
            throw new UnsupportedOperationException();
        }
    }

    private static final class ClientCompatibility {
        private static boolean isNetted(Entity entity) {
            return ClientNetState.isNetted(entity.getId());
        }

        private ClientCompatibility() {
            throw new UnsupportedOperationException();
        }
    }

    private HumanPredatorNet() {
        throw new UnsupportedOperationException();
    }
}
