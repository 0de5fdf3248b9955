package com.sytenia.common.registry.init;

import com.sytenia.common.gameplay.component.ArmorCaseContainerContents;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.blib.api.common.registry.v1.BLibHolder;
import com.mojang.serialization.Codec;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.CustomData;
import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.component.SyringeMode;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.resources.ResourceLocation;

/**
 * Data component types kept on the mod's item stacks.
 */
public final class HumanDataComponents {

    private static final BLibRegistry<DataComponentType<?>> COMPONENTS = Human.MOD.registries().create(BuiltInRegistries.DATA_COMPONENT_TYPE);

    // --- Pipes, fluids and storage ---
    /** The fluid and amount a universal canister carries. */
    public static final BLibHolder<DataComponentType<FluidContent>> FLUID_CONTENT = COMPONENTS.createHolder("fluid_content",
        () -> DataComponentType.<FluidContent>builder().persistent(FluidContent.CODEC).networkSynchronized(FluidContent.STREAM_CODEC).build());
    /** Units of milk in a milk canister (at most eight). */
    public static final BLibHolder<DataComponentType<Integer>> CANISTER_CAPACITY = COMPONENTS.createHolder("canister_capacity",
        () -> DataComponentType.<Integer>builder().persistent(ExtraCodecs.NON_NEGATIVE_INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    // --- Power grid ---
    /** Power held by an item: a battery cell, a charged tool, or a dropped battery block. */
    public static final BLibHolder<DataComponentType<Long>> STORED_POWER = COMPONENTS.createHolder("stored_power",
        () -> DataComponentType.<Long>builder().persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG).build());
    /** The port names of a dropped power node, restored when it is placed again. */
    public static final BLibHolder<DataComponentType<List<String>>> POWER_PORTS = COMPONENTS.createHolder("power_ports",
        () -> DataComponentType.<List<String>>builder().persistent(Codec.STRING.listOf())
            .networkSynchronized(ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list())).build());
    /** The wiring tool's selected fuse panel, device and sentry. */
    public static final BLibHolder<DataComponentType<GlobalPos>> SELECTED_FUSE_PANEL = COMPONENTS.createHolder("selected_fuse_panel",
        () -> DataComponentType.<GlobalPos>builder().persistent(GlobalPos.CODEC).build());
    public static final BLibHolder<DataComponentType<GlobalPos>> SELECTED_FUSE_DEVICE = COMPONENTS.createHolder("selected_fuse_device",
        () -> DataComponentType.<GlobalPos>builder().persistent(GlobalPos.CODEC).build());
    public static final BLibHolder<DataComponentType<UUID>> SELECTED_FUSE_SENTRY = COMPONENTS.createHolder("selected_fuse_sentry",
        () -> DataComponentType.<UUID>builder().persistent(UUIDUtil.CODEC).networkSynchronized(UUIDUtil.STREAM_CODEC).build());
    /** Settings a dropped machine or fuse panel keeps (priority and the like). */
    public static final BLibHolder<DataComponentType<CustomData>> MACHINE_SETTINGS = COMPONENTS.createHolder("machine_settings",
        () -> DataComponentType.<CustomData>builder().persistent(CustomData.CODEC).networkSynchronized(CustomData.STREAM_CODEC).build());
    // --- Genetics ---
    public static final BLibHolder<DataComponentType<SyringeContents>> SYRINGE_CONTENTS = COMPONENTS.createHolder("syringe_contents",
            () -> DataComponentType.<SyringeContents>builder().persistent(SyringeContents.CODEC).networkSynchronized(SyringeContents.STREAM_CODEC).build());
    public static final BLibHolder<DataComponentType<SyringeMode>> SYRINGE_MODE = COMPONENTS.createHolder("syringe_mode",
            () -> DataComponentType.<SyringeMode>builder().persistent(SyringeMode.CODEC).networkSynchronized(SyringeMode.STREAM_CODEC).build());

    // --- Cosmetics and decoration ---
    /** The armor set an armor case carries (head, chest, legs, feet). */
    public static final BLibHolder<DataComponentType<ArmorCaseContainerContents>> ARMOR_CASE_CONTAINER = COMPONENTS.createHolder("armor_case_container",
        () -> DataComponentType.<ArmorCaseContainerContents>builder().persistent(ArmorCaseContainerContents.CODEC).build());
    // --- Guns and the sentry turret ---
    /** Rounds loaded in a gun (a chem thrower counts its vapor charge here too). */
    public static final BLibHolder<DataComponentType<Integer>> AMMUNITION = COMPONENTS.createHolder("ammunition",
        () -> DataComponentType.<Integer>builder().persistent(ExtraCodecs.NON_NEGATIVE_INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    /** A gun's barrel heat and whether it has overheated. */
    public static final BLibHolder<DataComponentType<Integer>> GUN_HEAT = COMPONENTS.createHolder("gun_heat",
        () -> DataComponentType.<Integer>builder().persistent(ExtraCodecs.NON_NEGATIVE_INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    public static final BLibHolder<DataComponentType<Boolean>> GUN_OVERHEATED = COMPONENTS.createHolder("gun_overheated",
        () -> DataComponentType.<Boolean>builder().persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());
    /** The last animation event of a gun: a counter that changes with every event, and its kind. */
    public static final BLibHolder<DataComponentType<Integer>> GUN_ANIMATION_ID = COMPONENTS.createHolder("gun_animation_id",
        () -> DataComponentType.<Integer>builder().networkSynchronized(ByteBufCodecs.VAR_INT).build());
    public static final BLibHolder<DataComponentType<Integer>> GUN_ANIMATION_TYPE = COMPONENTS.createHolder("gun_animation_type",
        () -> DataComponentType.<Integer>builder().networkSynchronized(ByteBufCodecs.VAR_INT).build());
    /** A smart-targeting module fitted to a gun: the id of its targeting profile. */
    public static final BLibHolder<DataComponentType<ResourceLocation>> SMART_MODULE = COMPONENTS.createHolder("smart_module",
        () -> DataComponentType.<ResourceLocation>builder().persistent(ResourceLocation.CODEC).networkSynchronized(ResourceLocation.STREAM_CODEC).build());
    /** The chem thrower's loaded vapor, the one being swapped out, and the tick its reload began. */
    public static final BLibHolder<DataComponentType<String>> CHEM_VAPOR = COMPONENTS.createHolder("chem_vapor",
        () -> DataComponentType.<String>builder().persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build());
    public static final BLibHolder<DataComponentType<String>> CHEM_PREVIOUS_VAPOR = COMPONENTS.createHolder("chem_previous_vapor",
        () -> DataComponentType.<String>builder().persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build());
    public static final BLibHolder<DataComponentType<Long>> CHEM_RELOAD_TICK = COMPONENTS.createHolder("chem_reload_tick",
        () -> DataComponentType.<Long>builder().persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG).build());
    /** The sentry skin a skin kit carries. */
    public static final BLibHolder<DataComponentType<ResourceLocation>> SENTRY_SKIN = COMPONENTS.createHolder("sentry_skin",
        () -> DataComponentType.<ResourceLocation>builder().persistent(ResourceLocation.CODEC).networkSynchronized(ResourceLocation.STREAM_CODEC).build());

    private HumanDataComponents() {}

    public static void initialize() {
        COMPONENTS.registerAll();
    }
}
