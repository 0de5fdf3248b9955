// Stand-in for Minecraft 1.21.1's StructurePlaceSettings: only what this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    private BoundingBox boundingBox;
    private final List<StructureProcessor> processors = new ArrayList<>();
    private LiquidSettings liquidSettings = LiquidSettings.APPLY_WATERLOGGING;

    /**
     * Always null here: this stub has no setBoundingBox.
     */
    public BoundingBox getBoundingBox() { return boundingBox; }
}
