// Stand-in for Minecraft 1.21.1's StructureTemplatePool: only what this project calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.util.StringRepresentable;

/** Weighted pool elements: each element is listed in {@code templates} as many times as its weight. */
public class StructureTemplatePool {
    /**
     * Takes only a registry id; Minecraft's pool codec also reads an inline pool, including for
     * fallback.
     */
    public static final Codec<Holder<StructureTemplatePool>> CODEC = RegistryFixedCodec.create(Registries.TEMPLATE_POOL);
    /** Written as {"fallback": pool id, "elements": [{"element": {...}, "weight": n}]}. */
    public static final Codec<StructureTemplatePool> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            CODEC.fieldOf("fallback").forGetter(p -> p.fallback),
            RecordCodecBuilder.<Pair<StructurePoolElement, Integer>>create(e -> e.group(
                    StructurePoolElement.CODEC.fieldOf("element").forGetter(Pair::getFirst),
                    Codec.intRange(1, 150).fieldOf("weight").forGetter(Pair::getSecond)).apply(e, Pair::of))
                    .listOf().fieldOf("elements").forGetter(p -> p.rawTemplates)
    ).apply(i, StructureTemplatePool::new));

    private List<Pair<StructurePoolElement, Integer>> rawTemplates;
    private final ObjectArrayList<StructurePoolElement> templates = new ObjectArrayList<>();
    private final Holder<StructureTemplatePool> fallback;

    public StructureTemplatePool(Holder<StructureTemplatePool> fallback, List<Pair<StructurePoolElement, Integer>> rawTemplates) {
        this.fallback = fallback;
        this.rawTemplates = rawTemplates;
        for (Pair<StructurePoolElement, Integer> p : rawTemplates) for (int i = 0; i < p.getSecond(); i++) templates.add(p.getFirst());
    }

    public int size() { return templates.size(); }
    public List<Pair<StructurePoolElement, Integer>> rawTemplates() { return rawTemplates; }

    /**
     * Carries no processors here; in Minecraft terrain_matching adds a gravity processor and rigid
     * none.
     */
    public enum Projection implements StringRepresentable {
        TERRAIN_MATCHING("terrain_matching"), RIGID("rigid");

        public static final StringRepresentable.EnumCodec<Projection> CODEC = StringRepresentable.fromEnum(Projection::values);
        private final String name;

        Projection(String name) { this.name = name; }

        public String getName() { return name; }
        @Override public String getSerializedName() { return name; }
    }
}
