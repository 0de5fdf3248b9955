package com.sytenia.common.gameplay.block.cryo;

import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.registry.GeneBonusDataRegistry;
import com.sytenia.common.util.GeneDataUtil;
import com.sytenia.compatibility.avp_alien.AlienSpecimenInfo;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The serialized summary of a specimen: the recorded entity type with its stats
 * and genetic state.
 *
 * <p>Stored as a plain {@link CompoundTag}. The {@code type} field is always
 * present; attack and speed are {@code -1} when the entity lacks the attribute.
 * Genes are recorded as the entity's <em>separate</em> default set and bonus set
 * (never merged).
 *
 * <p>Strain, stage and hive fields are only written when
 * {@link AlienSpecimenInfo} reports a strain for the entity.
 */
public final class SpecimenCard {
    private SpecimenCard() {}

    /** Serialize {@code mob} into a specimen card. */
    public static CompoundTag of(LivingEntity mob) {
        CompoundTag card = new CompoundTag();

        // The type id is always written, so every card carries at least this key.
        card.putString("type", BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString());
        card.putFloat("health", mob.getHealth());
        card.putFloat("maxHealth", mob.getMaxHealth());
        card.putFloat("armor", mob.getArmorValue());
        // A missing attribute is stored as -1 so readers can tell it apart from a real zero value.
        card.putDouble("attack", mob.getAttribute(Attributes.ATTACK_DAMAGE) != null
                ? mob.getAttributeValue(Attributes.ATTACK_DAMAGE) : -1.0);
        card.putDouble("speed", mob.getAttribute(Attributes.MOVEMENT_SPEED) != null
                ? mob.getAttributeValue(Attributes.MOVEMENT_SPEED) : -1.0);

        // Record the default and bonus sets separately, as the entity holds them.
        card.put("defaultGenes", genes(GeneDataUtil.toList(
                GeneBonusDataRegistry.getOrDefault(mob.getType()))));
        // Only gene carriers get a bonusGenes key. For other mobs, geneList(card, "bonusGenes")
        // reads an empty list.
        if (mob instanceof GeneCarrier carrier) {
            // getOrCreate means serializing a carrier can create its gene manager if it had none.
            Map<GeneModifierKey, Double> map = carrier.getOrCreateGeneManager().getGeneContainer().getActiveGeneMap().getBackingMap();
            card.put("bonusGenes", genes(GeneDataUtil.toList(map)));
        }

        // Alien species data: present only for specimens with a known strain.
        String strain = AlienSpecimenInfo.strain(mob);
        if (strain != null) {
            card.putString("strain", strain);
            // Maturation stage derived from the entity type id.
            card.putString("stage", stage(mob.getType()));
            // The hive this specimen belongs to, "NONE" if it has none.
            String hive = AlienSpecimenInfo.hive(mob);
            // The hive key is always present once a strain is; "NONE" stands for no hive.
            card.putString("hive", hive == null ? "NONE" : hive);
            // The hive's name, if any.
            String hiveName = AlienSpecimenInfo.hiveName(mob);
            // Unlike hive, a missing hive name is left out entirely rather than given a
            // placeholder.
            if (hiveName != null) card.putString("hiveName", hiveName);
        }
        return card;
    }

    /**
     * Create a fresh entity from the stored entity data in {@code level} and return
     * a new card describing it; {@code null} if no living entity could be created.
     */
    @Nullable
    public static CompoundTag rebuild(Level level, CompoundTag specimen) {
        // A copy is passed so the caller's stored tag is not handed to the entity being created.
        Entity e = EntityType.create(specimen.copy(), level).orElse(null);
        // Returns null both for an unknown type id and for a type that creates a non-living
        // entity.
        return (e instanceof LivingEntity living) ? of(living) : null;
    }

    /**
     * The maturation stage an entity is one rung of, derived from its type id —
     * e.g. {@code xenomorph_chestburster} → {@code LARVA}, anything unmatched → {@code ADULT}.
     */
    private static String stage(net.minecraft.world.entity.EntityType<?> type) {
        String path = BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath();
        // The checks run in order and the first substring match wins. Any path merely containing
        // "egg" reads as EGG.
        if (path.contains("ovomorph") || path.contains("egg")) return "EGG";
        if (path.contains("facehugger")) return "PARASITE";
        if (path.contains("chestburster")) return "LARVA";
        if (path.contains("adolescent")) return "JUVENILE";
        return "ADULT";
    }

    /**
     * Each entry becomes {id, op (enum name), v}. An empty list gives an empty ListTag.
     */
    private static ListTag genes(List<GeneBonusDataEntry> entries) {
        ListTag list = new ListTag();
        for (GeneBonusDataEntry entry : entries) {
            CompoundTag genes = new CompoundTag();
            genes.putString("id", entry.id().toString());
            genes.putString("op", entry.operation().name());
            genes.putDouble("v", entry.value());
            list.add(genes);
        }
        return list;
    }

    public static ListTag geneList(CompoundTag card, String key) {
        // 10 = CompoundTag element type.
        return card.getList(key, Tag.TAG_COMPOUND);
    }
}
