/*
 * Produces the English names of the plastic facade blocks and the text of a set of facade info
 * entries. NAMES maps each FacadeShape to its display name. CONSUMER walks the shape-to-holder
 * pairs from HumanFacades.blocks(), looks each shape up in NAMES and adds that name against the
 * object from holder.get(). It then adds ten fixed info.avp_human.plastic_facades keys. Nothing is
 * written until a language provider hands a TranslationBuilder to CONSUMER, and the class holds no
 * mutable state.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import com.blib.api.common.block.v1.facade.FacadeShape;
import com.sytenia.common.registry.init.HumanFacades;

import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

public final class EnUsFacadeProvider {

    /**
     * Map.ofEntries builds an unmodifiable map and rejects duplicate keys when the class loads, so
     * each of the fourteen shapes can be named only once.
     */
    private static final Map<FacadeShape, String> NAMES = Map.ofEntries(
            Map.entry(FacadeShape.BLOCK, "Plastic Facade"),
            Map.entry(FacadeShape.SLAB, "Plastic Facade Slab"),
            Map.entry(FacadeShape.STAIRS, "Plastic Facade Stairs"),
            Map.entry(FacadeShape.SLOPE, "Plastic Facade Slope"),
            Map.entry(FacadeShape.HALF_SLOPE, "Plastic Facade Half Slope"),
            Map.entry(FacadeShape.OUTSIDE_CORNER, "Plastic Facade Outside Corner"),
            Map.entry(FacadeShape.HALF_OUTSIDE_CORNER, "Plastic Facade Half Outside Corner"),
            Map.entry(FacadeShape.INSIDE_CORNER, "Plastic Facade Inside Corner"),
            Map.entry(FacadeShape.HALF_INSIDE_CORNER, "Plastic Facade Half Inside Corner"),
            Map.entry(FacadeShape.TRIANGLE, "Plastic Facade Triangle"),
            Map.entry(FacadeShape.SLAB_TRIANGLE, "Plastic Facade Slab Triangle"),
            Map.entry(FacadeShape.VERTICAL_SLAB, "Plastic Facade Vertical Slab"),
            Map.entry(FacadeShape.VERTICAL_OUTSIDE_CORNER, "Plastic Facade Vertical Outside Corner"),
            Map.entry(FacadeShape.VERTICAL_INSIDE_CORNER, "Plastic Facade Vertical Inside Corner")
    );

    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = consumer -> {
        // Every shape yielded by HumanFacades.blocks() needs an entry in NAMES, because the lookup
        // returns null for a shape missing from the map.
        HumanFacades.blocks().forEach(
                (shape, holder) -> consumer.add(holder.get(), NAMES.get(shape))
        );

        // These entries are keyed by literal strings rather than by block objects, so they are
        // added once here and do not depend on which shapes HumanFacades returns.
        consumer.add("info.avp_human.plastic_facades.title", "Plastic Facades");
        consumer.add("info.avp_human.plastic_facades.cutting", "Cut any full plastic block into 4 Plastic Facades in a stonecutter. Cut a Plastic Facade again for the shapes: 2 of each half-height shape or vertical piece, or 1 of each other full-height shape.");
        // The count of 14 in this text matches the fourteen entries in NAMES, so adding or
        // removing a shape means changing both.
        consumer.add("info.avp_human.plastic_facades.shapes", "14 shapes: block, slab, stairs, full and half slope, full and half outside corner, full and half inside corner, full and slab triangle, and the vertical slab with its outside and inside corners.");
        consumer.add("info.avp_human.plastic_facades.placing", "The tall side faces away from you, like stairs. Corners, triangles and vertical corners go on the side of the face you click. A full slope placed where walls meet on two sides turns sideways into that corner.");
        consumer.add("info.avp_human.plastic_facades.upside_down", "Click the underside of a block, or the upper half of its side, to place one upside down.");
        consumer.add("info.avp_human.plastic_facades.disguise", "Right-click a facade with a solid full block or glass (plain, tinted, coloured or industrial) to disguise it as that block. It keeps its shape, and the block is stored inside. Right-click again with a different block to swap: the old block comes back to you.");
        consumer.add("info.avp_human.plastic_facades.undisguise", "Sneak and right-click with both hands empty to take the block back. A broken facade drops the block it holds.");
        consumer.add("info.avp_human.plastic_facades.pipes", "Pipes, cables and cryoconduits: right-click one with a facade to cover it, or right-click a placed facade with one to put it inside. It keeps working, and shows wherever the shape doesn't cover it.");
        consumer.add("info.avp_human.plastic_facades.pipes_break", "Breaking a covered pipe, cable or cryoconduit takes the facade off first and leaves it in place.");
        consumer.add("info.avp_human.plastic_facades.acid", "Acid-proof, like all plastic.");
    };

    /**
     * The private constructor keeps the class from being instantiated; only the static CONSUMER is
     * meant to be used.
     */
    private EnUsFacadeProvider() {
    }
}
