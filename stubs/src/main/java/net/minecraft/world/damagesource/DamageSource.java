// Stand-in for Minecraft 1.21.1's DamageSource: only what this project calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;
    @Nullable private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public boolean isDirect() { return causingEntity == directEntity; }

    @Nullable public Entity getDirectEntity() { return directEntity; }

    @Nullable public Entity getEntity() { return causingEntity; }

    @Nullable public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    @Nullable public Vec3 sourcePositionRaw() { return damageSourcePosition; }

    public String getMsgId() { return type.value().msgId(); }

    public DamageType type() { return type.value(); }

    public Holder<DamageType> typeHolder() { return type; }

    /**
     * Unlike Minecraft, which checks only the tags bound to the holder, this stub also matches a
     * vanilla tag listed in DamageTypes.VANILLA_TAGS, so a type can match a tag even when no tag
     * data was loaded.
     */
    public boolean is(TagKey<DamageType> tag) { return type.is(tag) || DamageTypes.inVanillaTag(type, tag); }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    public boolean isCreativePlayer() {
        return causingEntity instanceof Player player && player.getAbilities().instabuild;
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
