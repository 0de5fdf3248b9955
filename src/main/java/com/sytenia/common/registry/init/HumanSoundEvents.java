/*
 * Declares 46 sound events, one holder per field, in a single sound-event registry, and registers
 * them when initialize() is called. Every field goes through create(), which turns its id into a
 * resource location with HumanResources.location. create() wraps a variable-range event for that
 * location in a supplier, so no SoundEvent object is built while the class loads. The public
 * holders are the only handles the rest of the mod gets to these events, since the registry and
 * the helper are private.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.HumanResources;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;

/**
 * The mod's sound events; the id of each is its field name in lower case.
 */
public final class HumanSoundEvents {

    /**
     * This is the only registry in the class. Each create() call adds one holder to it, in the
     * order the fields are declared.
     */
    private static final BLibRegistry<SoundEvent> REGISTRY = Human.MOD.registries().create(BuiltInRegistries.SOUND_EVENT);

    /**
     * The fields are sorted by id, which also groups the block, cryo, machine, quarry, terminal
     * and weapon sounds together. A new entry needs an id equal to its lower-cased field name, as
     * every existing entry has.
     */
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_DOOR_CLOSE = create("block_cosmetic_door_close");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_DOOR_OPEN = create("block_cosmetic_door_open");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_DYE = create("block_cosmetic_dye");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_HUM_LOOP = create("block_cosmetic_hum_loop");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_ITEM_PLACE = create("block_cosmetic_item_place");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_ITEM_TAKE = create("block_cosmetic_item_take");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_LID_CLOSE = create("block_cosmetic_lid_close");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_LID_OPEN = create("block_cosmetic_lid_open");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_MACHINE_SWITCH = create("block_cosmetic_machine_switch");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_MAP_IN = create("block_cosmetic_map_in");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_MAP_OUT = create("block_cosmetic_map_out");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_SIT = create("block_cosmetic_sit");
    public static final BLibHolder<SoundEvent> BLOCK_COSMETIC_TOOL_LOOP = create("block_cosmetic_tool_loop");
    /**
     * These come as an activate/deactivate pair, in the same way as the door, lid and map
     * open/close and in/out pairs above.
     */
    public static final BLibHolder<SoundEvent> CRYO_CONTROLLER_ACTIVATE = create("cryo_controller_activate");
    public static final BLibHolder<SoundEvent> CRYO_CONTROLLER_DEACTIVATE = create("cryo_controller_deactivate");
    public static final BLibHolder<SoundEvent> FREEZE_SOLID = create("freeze_solid");
    public static final BLibHolder<SoundEvent> FROZEN_BREAK = create("frozen_break");
    public static final BLibHolder<SoundEvent> MACHINE_DISTRIBUTOR = create("machine_distributor");
    public static final BLibHolder<SoundEvent> MACHINE_ELECTRIC_BLAST_FURNACE = create("machine_electric_blast_furnace");
    public static final BLibHolder<SoundEvent> MACHINE_ELECTRIC_FREEZER = create("machine_electric_freezer");
    public static final BLibHolder<SoundEvent> MACHINE_ELECTRIC_FURNACE = create("machine_electric_furnace");
    public static final BLibHolder<SoundEvent> MACHINE_ELECTRIC_GRINDER = create("machine_electric_grinder");
    public static final BLibHolder<SoundEvent> MACHINE_ELECTRIC_HYDRATOR = create("machine_electric_hydrator");
    public static final BLibHolder<SoundEvent> MACHINE_ELECTRIC_INDUSTRIAL_FURNACE = create("machine_electric_industrial_furnace");
    public static final BLibHolder<SoundEvent> MACHINE_ELECTRIC_PRESS = create("machine_electric_press");
    public static final BLibHolder<SoundEvent> MACHINE_ELECTRIC_SMOKER = create("machine_electric_smoker");
    public static final BLibHolder<SoundEvent> MACHINE_URANIUM_PROCESSOR = create("machine_uranium_processor");
    public static final BLibHolder<SoundEvent> MACHINE_VAPORIZER = create("machine_vaporizer");
    public static final BLibHolder<SoundEvent> MARINE_RADIO_CHATTER = create("marine_radio_chatter");
    public static final BLibHolder<SoundEvent> QUARRY_ARMS = create("quarry_arms");
    public static final BLibHolder<SoundEvent> QUARRY_DRILL = create("quarry_drill");
    public static final BLibHolder<SoundEvent> QUARRY_DRILL_HEAD = create("quarry_drill_head");
    public static final BLibHolder<SoundEvent> TERMINAL_CANCEL = create("terminal_cancel");
    public static final BLibHolder<SoundEvent> TERMINAL_CONFIRM = create("terminal_confirm");
    public static final BLibHolder<SoundEvent> TERMINAL_MENU_CLOSE = create("terminal_menu_close");
    public static final BLibHolder<SoundEvent> TERMINAL_MENU_OPEN = create("terminal_menu_open");
    public static final BLibHolder<SoundEvent> TERMINAL_MOUSEOVER = create("terminal_mouseover");
    public static final BLibHolder<SoundEvent> TERMINAL_SELECT = create("terminal_select");
    /**
     * The chem thrower has separate start, loop and stop events, while the other weapon sounds are
     * single events.
     */
    public static final BLibHolder<SoundEvent> WEAPON_CHEM_THROWER_LOOP = create("weapon_chem_thrower_loop");
    public static final BLibHolder<SoundEvent> WEAPON_CHEM_THROWER_START = create("weapon_chem_thrower_start");
    public static final BLibHolder<SoundEvent> WEAPON_CHEM_THROWER_STOP = create("weapon_chem_thrower_stop");
    public static final BLibHolder<SoundEvent> WEAPON_FX_RICOCHET_DIRT = create("weapon_fx_ricochet_dirt");
    public static final BLibHolder<SoundEvent> WEAPON_FX_RICOCHET_GENERIC = create("weapon_fx_ricochet_generic");
    public static final BLibHolder<SoundEvent> WEAPON_FX_RICOCHET_GLASS = create("weapon_fx_ricochet_glass");
    public static final BLibHolder<SoundEvent> WEAPON_FX_RICOCHET_METAL = create("weapon_fx_ricochet_metal");
    public static final BLibHolder<SoundEvent> WEAPON_GENERIC_SHOOT = create("weapon_generic_shoot");

    /**
     * A variable-range event has no fixed hearing distance: the game derives it from the volume a
     * sound is played at, so louder plays carry farther. The id is also the key that the mod's
     * sounds.json must define for the event to have any audio.
     */
    private static BLibHolder<SoundEvent> create(String id) {
        return REGISTRY.createHolder(id, () -> SoundEvent.createVariableRangeEvent(HumanResources.location(id)));
    }

    /**
     * The class has only static holders and no instances.
     */
    private HumanSoundEvents() {}

    /**
     * Hands every holder created above to the registry in one call. Calling this static method
     * first triggers class initialization, so all 46 field initializers have already run by then.
     */
    public static void initialize() {
        REGISTRY.registerAll();
    }
}
