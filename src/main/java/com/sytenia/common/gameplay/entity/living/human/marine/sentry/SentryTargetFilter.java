package com.sytenia.common.gameplay.entity.living.human.marine.sentry;

import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * What a sentry turret engages: a set of categories and a set of named mob types, read as a
 * whitelist (engage only what is selected) or a blacklist (engage all but what is selected). A new
 * filter is a whitelist of hostile mobs.
 */
public class SentryTargetFilter {

    private static final String WHITELIST_KEY = "Whitelist";
    private static final String CATEGORIES_KEY = "Categories";
    private static final String ENTITIES_KEY = "Entities";

    /** Categories travel by name and entity types by id, so the wire form does not hang on enum order. */
    public static final StreamCodec<SentryTargetFilter> STREAM_CODEC = RecordStreamCodec.of(
            StreamCodecs.BOOLEAN, SentryTargetFilter::isWhitelist,
            StreamCodecs.STRING_UTF8.asList(), filter -> filter.categories.stream().map(Enum::name).toList(),
            StreamCodecs.STRING_UTF8.asList(), filter -> filter.entities.stream().map(ResourceLocation::toString).toList(),
            SentryTargetFilter::new);

    private boolean whitelist = true;
    private final EnumSet<SentryTargetCategory> categories = EnumSet.of(SentryTargetCategory.HOSTILE);
    private final Set<ResourceLocation> entities = new LinkedHashSet<>();

    public SentryTargetFilter() {
    }

    private SentryTargetFilter(boolean whitelist, List<String> categoryNames, List<String> entityIds) {
        this.whitelist = whitelist;
        this.categories.clear();
        for (String name : categoryNames) {
            for (SentryTargetCategory category : SentryTargetCategory.values()) {
                if (category.name().equals(name)) {
                    categories.add(category);
                }
            }
        }
        for (String id : entityIds) {
            ResourceLocation location = ResourceLocation.tryParse(id);
            if (location != null) {
                entities.add(location);
            }
        }
    }

    /** The categories the targeting page offers as check boxes, in display order. */
    public static List<SentryTargetCategory> selectableCategories() {
        return List.of(SentryTargetCategory.values());
    }

    public boolean isWhitelist() {
        return whitelist;
    }

    public void setWhitelist(boolean whitelist) {
        this.whitelist = whitelist;
    }

    public boolean hasCategory(SentryTargetCategory category) {
        return categories.contains(category);
    }

    public void setCategory(SentryTargetCategory category, boolean selected) {
        if (selected) {
            categories.add(category);
        } else {
            categories.remove(category);
        }
    }

    public boolean hasEntity(ResourceLocation type) {
        return entities.contains(type);
    }

    public void setEntity(ResourceLocation type, boolean selected) {
        if (selected) {
            entities.add(type);
        } else {
            entities.remove(type);
        }
    }

    public Set<ResourceLocation> entities() {
        return Set.copyOf(entities);
    }

    /** Whether the entity is selected by a category or by its type, turned over for a blacklist. */
    public boolean shouldEngage(Entity entity) {
        boolean selected = entities.contains(EntityType.getKey(entity.getType()));
        for (SentryTargetCategory category : categories) {
            selected |= category.matches(entity);
        }
        return whitelist == selected;
    }

    public SentryTargetFilter copy() {
        SentryTargetFilter copy = new SentryTargetFilter();
        copy.whitelist = whitelist;
        copy.categories.clear();
        copy.categories.addAll(categories);
        copy.entities.addAll(entities);
        return copy;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(WHITELIST_KEY, whitelist);
        ListTag categoryList = new ListTag();
        for (SentryTargetCategory category : categories) {
            categoryList.add(StringTag.valueOf(category.name()));
        }
        tag.put(CATEGORIES_KEY, categoryList);
        ListTag entityList = new ListTag();
        for (ResourceLocation type : entities) {
            entityList.add(StringTag.valueOf(type.toString()));
        }
        tag.put(ENTITIES_KEY, entityList);
        return tag;
    }

    public static SentryTargetFilter load(CompoundTag tag) {
        List<String> categoryNames = new ArrayList<>();
        ListTag categoryList = tag.getList(CATEGORIES_KEY, Tag.TAG_STRING);
        for (int index = 0; index < categoryList.size(); index++) {
            categoryNames.add(categoryList.getString(index));
        }
        List<String> entityIds = new ArrayList<>();
        ListTag entityList = tag.getList(ENTITIES_KEY, Tag.TAG_STRING);
        for (int index = 0; index < entityList.size(); index++) {
            entityIds.add(entityList.getString(index));
        }
        // A tag without the flag (an old or empty one) reads as a whitelist.
        boolean whitelist = !tag.contains(WHITELIST_KEY) || tag.getBoolean(WHITELIST_KEY);
        return new SentryTargetFilter(whitelist, categoryNames, entityIds);
    }
}
