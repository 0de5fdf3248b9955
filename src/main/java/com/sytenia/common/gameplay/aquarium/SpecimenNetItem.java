package com.sytenia.common.gameplay.aquarium;

import com.sytenia.HumanResources;
import com.sytenia.common.registry.init.HumanAquarium;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The specimen net. An empty net catches a creature listed in the {@link #CATCHABLE} entity tag
 * and becomes a full net holding that creature's type and saved data (and its custom name).
 * Using the full net on a block releases the creature next to it and gives back an empty net.
 */
public class SpecimenNetItem extends Item
{
    /** Entity types a specimen net can catch. */
    public static final TagKey<EntityType<?>> CATCHABLE =
        TagKey.create(Registries.ENTITY_TYPE, HumanResources.location("specimen_net_catchable"));

    /**
     * These are keys inside the stack's custom data, holding the creature's entity type id and its
     * saved NBT.
     */
    private static final String CREATURE = "avp_human_creature";
    private static final String CREATURE_DATA = "avp_human_creature_data";

    private final boolean full;

    public SpecimenNetItem(boolean full, Properties properties)
    {
        super(properties);
        this.full = full;
    }

    public boolean isFull()
    {
        return full;
    }

    /** The entity type a full net holds, or null for an empty net or one without valid data. */
    @Nullable
    public static EntityType<?> creature(ItemStack stack)
    {
        // Only a full net reports a creature, even if an empty net carries the same custom data.
        if (!(stack.getItem() instanceof SpecimenNetItem net) || !net.full) return null;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        String id = data.copyTag().getString(CREATURE);
        ResourceLocation key = ResourceLocation.tryParse(id);
        // An unparseable id, or one not in the entity registry, gives null instead of throwing.
        return key == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(key).orElse(null);
    }

    /** The saved NBT of the caught creature, or null if the stack has no custom data. */
    @Nullable
    public static CompoundTag creatureData(ItemStack stack)
    {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A missing data key yields an empty tag, not null, so callers also check isEmpty.
        return data == null ? null : data.copyTag().getCompound(CREATURE_DATA);
    }

    /** Empty net: catches a {@link #CATCHABLE} creature into a full net. */
    @Override
    @NotNull
    public InteractionResult interactLivingEntity(@NotNull ItemStack stack, @NotNull Player player,
                                                  @NotNull LivingEntity target, @NotNull InteractionHand hand)
    {
        // PASS lets other interactions run for full nets, dead targets and types outside the tag.
        if (full || !target.isAlive() || !target.getType().is(CATCHABLE)) return InteractionResult.PASS;
        // The client only reports success so the hand swings; the catch itself runs on the server.
        if (!(player.level() instanceof ServerLevel level)) return InteractionResult.sidedSuccess(player.level().isClientSide);

        CompoundTag saved = new CompoundTag();
        // The saved data carries no type id, so the type is stored separately under CREATURE.
        target.saveWithoutId(saved);
        CompoundTag data = new CompoundTag();
        data.putString(CREATURE, BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString());
        data.put(CREATURE_DATA, saved);

        ItemStack caught = new ItemStack(HumanAquarium.SPECIMEN_NET_FULL.get());
        caught.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        if (target.hasCustomName()) caught.set(DataComponents.CUSTOM_NAME, target.getCustomName());

        // Shrinking first means a single net in hand is swapped in place. From a larger stack the
        // full net goes to the inventory, or is dropped when the inventory is full.
        stack.shrink(1);
        if (stack.isEmpty())
        {
            player.setItemInHand(hand, caught);
        }
        else if (!player.getInventory().add(caught))
        {
            player.drop(caught, false);
        }
        level.playSound(null, target.blockPosition(), SoundEvents.BUCKET_FILL_FISH, SoundSource.PLAYERS, 1.0f, 1.0f);
        // The creature is removed without dying, so there are no death drops or death handling.
        target.discard();
        return InteractionResult.sidedSuccess(player.level().isClientSide);
    }

    /** Full net: releases the caught creature next to the clicked block face. */
    @Override
    @NotNull
    public InteractionResult useOn(@NotNull UseOnContext context)
    {
        if (!full) return InteractionResult.PASS;
        ItemStack stack = context.getItemInHand();
        EntityType<?> type = creature(stack);
        // A full net without a valid creature does nothing.
        if (type == null) return InteractionResult.PASS;
        if (!(context.getLevel() instanceof ServerLevel level))
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);

        // Spawns in the block next to the clicked face, not inside the clicked block.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        Entity entity = type.create(level, null, pos, MobSpawnType.BUCKET, true, false);
        // The net is kept when the entity cannot be created.
        if (entity == null) return InteractionResult.FAIL;
        CompoundTag saved = creatureData(stack);
        // Loading restores the old UUID and position, so both are overwritten after this.
        if (saved != null && !saved.isEmpty()) entity.load(saved);
        // In creative mode the net is kept and can release the same saved data again; a fresh UUID
        // keeps each released copy distinct.
        entity.setUUID(UUID.randomUUID());
        // Centred on the block and facing the player's yaw.
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, context.getRotation(), 0f);
        level.addFreshEntity(entity);
        level.playSound(null, pos, SoundEvents.BUCKET_EMPTY_FISH, SoundSource.PLAYERS, 1.0f, 1.0f);

        // Outside creative mode the full net is replaced by an empty one.
        Player player = context.getPlayer();
        if (player == null || !player.getAbilities().instabuild)
        {
            ItemStack empty = new ItemStack(HumanAquarium.SPECIMEN_NET.get());
            if (player != null) player.setItemInHand(context.getHand(), empty);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
                                @NotNull List<Component> tooltip, @NotNull TooltipFlag flag)
    {
        // A full net whose data names no valid creature shows no tooltip line.
        EntityType<?> type = creature(stack);
        if (type != null)
            tooltip.add(Component.translatable("tooltip.avp_human.specimen_net.holds", type.getDescription())
                .withStyle(ChatFormatting.GRAY));
        else if (!full)
            tooltip.add(Component.translatable("tooltip.avp_human.specimen_net.empty")
                .withStyle(ChatFormatting.GRAY));
    }
}
