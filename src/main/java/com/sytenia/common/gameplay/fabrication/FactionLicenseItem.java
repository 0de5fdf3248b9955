package com.sytenia.common.gameplay.fabrication;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;

/**
 * A faction "license": a labelled faction token whose tooltip names its faction.
 */
public class FactionLicenseItem extends class_1792 {

    /**
     * Fixed at construction; every stack of this item shares one faction.
     */
    private final Faction faction;

    public FactionLicenseItem(Faction faction, class_1792.class_1793 props) {
        super(props);
        this.faction = faction;
    }

    public Faction faction() {
        return faction;
    }

    @Override
    public void method_7851(@NotNull class_1799 stack, @NotNull class_1792.class_9635 context,
                            @NotNull List<class_2561> tooltip, @NotNull class_1836 flag) {
        // The tooltip key is built from the faction id, so each faction needs a matching
        // translation entry, for example "tooltip.avp_human.faction_license." plus that id.
        tooltip.add(class_2561.method_43471("tooltip.avp_human.faction_license." + faction.id())
                .method_27692(class_124.field_1065));
    }
}
