package com.sytenia.common.gameplay.storage;

import java.util.List;

/**
 * A crate package type: the model shapes and display names of its crate and container forms, and
 * the palette of variants it comes in.
 */
public enum CrateFamily {
    //                    crate shape       container shape    crate name      container name     palette
    HARDSHELL("hardshell_case", "hardshell_container", "Hardshell Case", "Hardshell Container", Palette.DYES),
    SLAB("slab_case", "slab_container", "Slab Case", "Slab Container", Palette.DYES),
    FRAMED("framed_crate", "framed_container", "Framed Crate", "Framed Container", Palette.METALS),
    TECH("tech_case", "tech_container", "Tech Case", "Tech Container", Palette.METALS),
    USCM("pallet_load", "uscm_container", "USCM Pallet Load", "USCM Container", Palette.USCM),
    WY("wy_crate", "wy_container", "W-Y Crate", "W-Y Container", Palette.WY);

    /** The variants a family comes in. */
    private enum Palette {
        /** Dyed plastics. */
        DYES(List.of("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black")),

        /** Metals. */
        METALS(List.of("aluminum", "ferroaluminum", "steel", "titanium")),

        /** A single USCM livery. */
        USCM(List.of("uscm")),

        /** A single W-Y livery. */
        WY(List.of("wy"));

        private final List<String> variants;

        Palette(List<String> variants) {
            this.variants = variants;
        }
    }

    private final String crateShape;
    private final String containerShape;
    private final String crateName;
    private final String containerName;
    private final Palette palette;

    CrateFamily(String crateShape, String containerShape, String crateName, String containerName, Palette palette) {
        this.crateShape = crateShape;
        this.containerShape = containerShape;
        this.crateName = crateName;
        this.containerName = containerName;
        this.palette = palette;
    }

    /** The variants of this family's palette. */
    public List<String> variants() {
        return palette.variants;
    }

    /** The model file name for a given size. */
    public String modelName(CrateSize size) {
        // The container form has a single model for every size; the other sizes add the size
        // suffix to the crate shape.
        return size == CrateSize.CONTAINER ? containerShape : crateShape + "_" + size.suffix();
    }

    /** The registry path. The naming scheme differs by family. */
    public String id(String variant, CrateSize size) {
        return switch (this) {
            // A USCM container has no variant prefix, while USCM crates of other sizes do.
            case USCM -> size == CrateSize.CONTAINER ? containerShape : variant + "_" + modelName(size);
            // W-Y ids never carry the variant, since its palette has only one entry.
            case WY -> modelName(size);
            default -> variant + "_" + modelName(size);
        };
    }

    public String displayName(String variant, CrateSize size) {
        String family = size == CrateSize.CONTAINER ? containerName : crateName;
        String named = switch (palette) {
            // Only families with a palette of several variants put the variant in the name; the
            // single-livery families use just the family name.
            case DYES, METALS -> titleCase(variant) + " " + family;
            default -> family;
        };
        // Example: "red" plus a crate size gives "Red Hardshell Case (" followed by the size
        // suffix and a closing bracket.
        return size == CrateSize.CONTAINER ? named : named + " (" + size.suffix() + ")";
    }

    /** The block texture used for this variant's particles. */
    public String particleTexture(String variant) {
        return switch (palette) {
            case DYES -> variant + "_plastic";
            case METALS -> variant + "_block";
            case USCM -> "composite_block";
            case WY -> "white_plastic";
        };
    }

    /** Whether this family is made of dyed plastic. */
    public boolean isPlastic() {
        return palette == Palette.DYES;
    }

    private static String titleCase(String id) {
        StringBuilder builder = new StringBuilder();
        for (String word : id.split("_")) {
            if (!builder.isEmpty()) builder.append(' ');
            // Assumes there are no empty words; a double or trailing underscore would make
            // charAt(0) throw.
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return builder.toString();
    }
}
