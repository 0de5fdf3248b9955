package com.sytenia.common.gameplay.machine;

import com.blib.api.common.registry.v1.BLibHolder;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanMenuTypes;
import com.sytenia.common.registry.init.HumanRecipes;
import com.sytenia.common.registry.init.HumanSoundEvents;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

/**
 * One electric machine: its power draw, working sound, GUI layout, animation,
 * optional fluid tank and the logic it runs.
 */
public enum ElectricMachineKind {
    /**
     * Each constant overrides createLogic with a new instance per call, so logic objects that keep
     * state, such as the freezer's recipe cache, are never shared between machines.
     */
    FURNACE("electric_furnace", 30L, HumanSoundEvents.MACHINE_ELECTRIC_FURNACE, Layout.FURNACE, Animations.FURNACE_FLICKER) {
        @Override public MachineLogic createLogic() {
            return new CookingMachineLogic(() -> RecipeType.SMELTING);
        }
    },
    SMOKER("electric_smoker", 45L, HumanSoundEvents.MACHINE_ELECTRIC_SMOKER, Layout.FURNACE, Animations.FURNACE_FLICKER) {
        @Override public MachineLogic createLogic() {
            return new CookingMachineLogic(() -> RecipeType.SMOKING);
        }
    },
    BLAST_FURNACE("electric_blast_furnace", 45L, HumanSoundEvents.MACHINE_ELECTRIC_BLAST_FURNACE, Layout.FURNACE, Animations.FURNACE_FLICKER) {
        @Override public MachineLogic createLogic() {
            return new CookingMachineLogic(() -> RecipeType.BLASTING);
        }
    },
    INDUSTRIAL_FURNACE("electric_industrial_furnace", 45L, HumanSoundEvents.MACHINE_ELECTRIC_INDUSTRIAL_FURNACE, Layout.FURNACE, Animations.FURNACE_FLICKER) {
        @Override public MachineLogic createLogic() {
            // The method reference reads HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_TYPE when the enum
            // initialises, but get() runs only when the logic asks for the recipe type.
            return new CookingMachineLogic(HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_TYPE::get);
        }
    },
    GRINDER("electric_grinder", 45L, HumanSoundEvents.MACHINE_ELECTRIC_GRINDER, Layout.GRINDER, Animations.GRINDER) {
        @Override public MachineLogic createLogic() {
            return new GrinderMachineLogic();
        }
    },
    PRESS("electric_press", 60L, HumanSoundEvents.MACHINE_ELECTRIC_PRESS, Layout.PRESS, Animations.PRESS, Tank.PRESS, Faces.IN_TOP_LEFT_OUT_RIGHT) {
        @Override public MachineLogic createLogic() {
            return new PressMachineLogic();
        }
    },
    HYDRATOR("electric_hydrator", 30L, HumanSoundEvents.MACHINE_ELECTRIC_HYDRATOR, Layout.HYDRATOR, Animations.HYDRATOR, Tank.HYDRATOR, Faces.IN_TOP_LEFT_OUT_RIGHT) {
        @Override public MachineLogic createLogic() {
            return new HydratorMachineLogic();
        }
    },
    FREEZER("electric_freezer", 45L, HumanSoundEvents.MACHINE_ELECTRIC_FREEZER, Layout.FREEZER, Animations.FREEZER, Tank.FREEZER, Faces.IN_TOP_OUT_BOTTOM_RIGHT) {
        @Override public MachineLogic createLogic() {
            return new FreezerMachineLogic();
        }
    },
    VAPORIZER("vaporizer", 45L, HumanSoundEvents.MACHINE_VAPORIZER, Layout.VAPORIZER, Animations.NONE, Tank.VAPORIZER, Faces.IN_TOP_OUT_LEFT_RIGHT) {
        @Override public MachineLogic createLogic() {
            return new VaporizerMachineLogic();
        }
    },
    URANIUM_PROCESSOR("uranium_processor", 60L, HumanSoundEvents.MACHINE_URANIUM_PROCESSOR, Layout.URANIUM_PROCESSOR, Animations.NONE) {
        @Override public MachineLogic createLogic() {
            return new UraniumProcessorMachineLogic();
        }
    },
    DISTRIBUTOR("electric_distributor", 30L, HumanSoundEvents.MACHINE_DISTRIBUTOR, Layout.DISTRIBUTOR, Animations.DISTRIBUTOR, Tank.DISTRIBUTOR, Faces.IN_LEFT_RIGHT) {
        @Override public MachineLogic createLogic() {
            return new DistributorMachineLogic();
        }
    };

    /** Which faces of the machine move liquid. */
    public enum Faces {
        /**
         * The booleans are positional in the order inTop, inLeft, outBottom, outRight, outLeft,
         * inRight. Reordering the fields or constructor parameters silently changes every
         * constant.
         */
        IN_TOP_LEFT_OUT_BOTTOM_RIGHT(true, true, true, true),
        IN_TOP_LEFT_OUT_RIGHT(true, true, false, true),
        IN_TOP_OUT_BOTTOM_RIGHT(true, false, true, true),
        /** The vaporizer, which also extracts from its left side. */
        IN_TOP_OUT_LEFT_RIGHT(true, false, false, true, true),
        /** The distributor: fluid comes in from the left or the right. */
        IN_LEFT_RIGHT(false, true, false, false, false, true);

        public final boolean inTop;
        public final boolean inLeft;
        public final boolean outBottom;
        public final boolean outRight;
        /** Whether the left face extracts too. */
        public final boolean outLeft;
        public final boolean inRight;

        /**
         * The shorter constructors chain down and set the faces they omit to false, so only the
         * vaporizer extracts on the left and only the distributor takes fluid in on the right.
         */
        Faces(boolean inTop, boolean inLeft, boolean outBottom, boolean outRight) {
            this(inTop, inLeft, outBottom, outRight, false);
        }

        Faces(boolean inTop, boolean inLeft, boolean outBottom, boolean outRight, boolean outLeft) {
            this(inTop, inLeft, outBottom, outRight, outLeft, false);
        }

        Faces(boolean inTop, boolean inLeft, boolean outBottom, boolean outRight, boolean outLeft, boolean inRight) {
            this.inTop = inTop;
            this.inLeft = inLeft;
            this.outBottom = outBottom;
            this.outRight = outRight;
            this.outLeft = outLeft;
            this.inRight = inRight;
        }
    }

    /**
     * Slot positions in the machine's GUI. Slots are indexed in this order: the
     * input, the outputs, the optional fill slot, then any extra inputs.
     */
    public record Layout(int inputX, int inputY, int[][] outputs,
                         int indicatorX, int indicatorY, int fillX, int fillY,
                         int[][] extraInputs) {

        /** Marks an absent fill slot. */
        private static final int NONE = Integer.MIN_VALUE;
        /**
         * This must be declared before any Layout constant below that uses it. It is not a
         * compile-time constant, so a constant initialised earlier would get null extraInputs, and
         * slotCount would then throw. Sharing it is harmless because a zero-length array has no
         * elements to change.
         */
        private static final int[][] NO_EXTRA_INPUTS = new int[0][];

        /** No fill slot and no extra inputs. */
        public Layout(int inputX, int inputY, int[][] outputs, int indicatorX, int indicatorY) {
            this(inputX, inputY, outputs, indicatorX, indicatorY, NONE, NONE, NO_EXTRA_INPUTS);
        }

        /** With a fill slot, but no extra inputs. */
        public Layout(int inputX, int inputY, int[][] outputs, int indicatorX, int indicatorY, int fillX, int fillY) {
            this(inputX, inputY, outputs, indicatorX, indicatorY, fillX, fillY, NO_EXTRA_INPUTS);
        }

        /** The uranium processor: one output and three extra inputs, no fill slot. */
        public static final Layout URANIUM_PROCESSOR = new Layout(45, 21, new int[][] { { 117, 41 } },
                98, 41, NONE, NONE, new int[][] { { 26, 40 }, { 64, 40 }, { 45, 59 } });

        /**
         * Only fillX is checked. A layout passing NONE as fillX has no fill slot, whatever fillY
         * is.
         */
        public boolean hasFillSlot() {
            return fillX != NONE;
        }

        /** Index of the fill slot, after the output slots. */
        public int fillSlot() {
            // This holds the fill slot's index only when hasFillSlot is true. For PRESS, one
            // output puts the fill slot at 2.
            return 1 + outputs.length;
        }

        public int slotCount() {
            // For example, URANIUM_PROCESSOR gives 1 + 1 + 0 + 3 = 5, PRESS gives 1 + 1 + 1 + 0 =
            // 3, and DISTRIBUTOR gives 1.
            return 1 + outputs.length + (hasFillSlot() ? 1 : 0) + extraInputs.length;
        }

        public int firstExtraInput() {
            // For URANIUM_PROCESSOR the extra inputs start at index 2, and for PRESS this would be
            // 3, which equals slotCount because it has no extras.
            return 1 + outputs.length + (hasFillSlot() ? 1 : 0);
        }

        /** Slots the GUI treats like the input: the main one and the extras. */
        public int inputCount() {
            return 1 + extraInputs.length;
        }

        /**
         * These use the five-argument constructor, so they have no fill slot and no extra inputs.
         */
        public static final Layout FURNACE = new Layout(44, 35, new int[][] { { 116, 35 } }, 83, 35);
        public static final Layout PRESS = new Layout(49, 41, new int[][] { { 133, 52 } }, 88, 37, 133, 32);
        public static final Layout HYDRATOR = new Layout(80, 34, new int[][] { { 129, 52 } }, 106, 34, 129, 32);
        public static final Layout FREEZER = new Layout(50, 35, new int[][] { { 134, 35 } }, 103, 35);
        public static final Layout GRINDER = new Layout(36, 36, new int[][] {
            { 107, 18 }, { 125, 18 }, { 143, 18 },
            { 107, 36 }, { 125, 36 }, { 143, 36 },
            { 107, 54 }, { 125, 54 }, { 143, 54 }
        }, 86, 36);
        public static final Layout VAPORIZER = new Layout(53, 40, new int[][] {
            { 101, 22 }, { 119, 22 }, { 137, 22 },
            { 101, 40 }, { 119, 40 }, { 137, 40 },
            { 101, 58 }, { 119, 58 }, { 137, 58 }
        }, 79, 40);
        /** The distributor: an input slot, no outputs, and its indicator placed out of view. */
        public static final Layout DISTRIBUTOR = new Layout(131, 38, new int[0][], -1000, -1000);
    }

    /** One machine's fluid tank: its size, whether it is an output tank, and its gauge in the GUI. */
    public record Tank(int capacity, boolean output, int gaugeX, int gaugeY, int gaugeW, int gaugeH, String overlay) {
        /**
         * The tank constants below pass 8000 directly, so changing this value does not resize
         * them.
         */
        public static final int DEFAULT_CAPACITY = 8000;

        // The press and hydrator tanks are output tanks.
        static final Tank PRESS = new Tank(8000, true, 106, 17, 16, 51, "press");
        static final Tank HYDRATOR = new Tank(8000, true, 31, 23, 16, 36, "hydrator");
        static final Tank FREEZER = new Tank(8000, false, 50, 35, 16, 16, "freezer");
        static final Tank VAPORIZER = new Tank(8000, false, 17, 27, 17, 33, "vaporizer");
        static final Tank DISTRIBUTOR = new Tank(8000, false, 19, 24, 15, 45, "distributor");
    }

    private static final class Animations {
        static final MachineAnimation FURNACE_FLICKER = new MachineAnimation(new int[] { 2, 2 }, true);
        static final MachineAnimation GRINDER = new MachineAnimation(new int[] { 1, 1, 1, 1 }, false);
        static final MachineAnimation PRESS = new MachineAnimation(new int[] { 2, 2, 2, 2, 2, 2, 2 }, false);
        static final MachineAnimation HYDRATOR = new MachineAnimation(new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, false);
        static final MachineAnimation FREEZER = new MachineAnimation(new int[] { 2, 2, 2, 2, 2 }, true);
        static final MachineAnimation NONE = new MachineAnimation(new int[] { 1 }, false);
        static final MachineAnimation DISTRIBUTOR = new MachineAnimation(new int[] { 1, 1, 1, 1, 1, 1, 1, 1 }, false);
    }

    private final String id;
    private final long powerPerTick;
    private final Supplier<SoundEvent> workingSound;
    private final Layout layout;
    private final MachineAnimation animation;
    /** Creates the logic this machine runs. */
    public abstract MachineLogic createLogic();

    /** The machine's id. */
    public String id() {
        return id;
    }

    /** The GUI background texture name; the distributor's is "distributor". */
    public String guiTexture() {
        // Every other machine uses its id, so the distributor's id "electric_distributor" is not
        // its texture name.
        return this == DISTRIBUTOR ? "distributor" : id;
    }
    @Nullable private final Tank tank;
    private final Faces faces;

    ElectricMachineKind(String id, long powerPerTick, Supplier<SoundEvent> workingSound, Layout layout,
            MachineAnimation animation) {
        // With no tank, faces still defaults to taking in on the top and left and putting out on
        // the bottom and right.
        this(id, powerPerTick, workingSound, layout, animation, null, Faces.IN_TOP_LEFT_OUT_BOTTOM_RIGHT);
    }

    ElectricMachineKind(String id, long powerPerTick, Supplier<SoundEvent> workingSound, Layout layout,
            MachineAnimation animation, @Nullable Tank tank, Faces faces) {
        this.id = id;
        this.powerPerTick = powerPerTick;
        this.workingSound = workingSound;
        this.layout = layout;
        this.animation = animation;
        this.tank = tank;
        this.faces = faces;
    }

    /** How much power this machine draws while working. */
    public long powerPerTick() {
        return powerPerTick;
    }

    /** The working sound, resolved from its supplier on each call. */
    public SoundEvent workingSound() {
        // Only the supplier is stored, so the sound is looked up at call time. The
        // HumanSoundEvents field itself is still read when the enum initialises.
        return workingSound.get();
    }

    public Layout layout() {
        return layout;
    }

    public MachineAnimation animation() {
        return animation;
    }

    /** The fluid tank, or {@code null} for a machine that moves no liquid. */
    @Nullable
    public Tank tank() {
        return tank;
    }

    /** Which faces the tank transfers on. */
    public Faces faces() {
        return faces;
    }

    /** The side the machine takes power from: the bottom for the vaporizer, otherwise the back. */
    public Direction powerSide(Direction front) {
        // For example, a machine facing NORTH draws power from SOUTH.
        return this == VAPORIZER ? Direction.DOWN : front.getOpposite();
    }

    /** The face fluid comes in on. */
    public MachinePorts.Face fluidInFace() {
        // Because of the default branch, a new constant takes fluid in on the LEFT face unless it
        // is listed here.
        return switch (this) {
            case VAPORIZER -> MachinePorts.Face.FRONT;
            case DISTRIBUTOR -> MachinePorts.Face.TOP;
            default -> MachinePorts.Face.LEFT;
        };
    }

    /** Extra synced data slots: five for the distributor, none otherwise. */
    public int extraDataCount() {
        return this == DISTRIBUTOR ? 5 : 0;
    }

    /** Only the vaporizer syncs its fluid to clients. */
    public boolean syncsFluidToClients() {
        return this == VAPORIZER;
    }

    /** Only the press has discard switches. */
    public boolean hasDiscardSwitches() {
        return this == PRESS;
    }

    /** The block entity type serving this machine's block. */
    public BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> blockEntityType() {
        // There is no default branch, so adding a constant makes this switch fail to compile until
        // a type is mapped here and in menuType.
        return switch (this) {
            case FURNACE -> HumanBlockEntityTypes.ELECTRIC_FURNACE;
            case SMOKER -> HumanBlockEntityTypes.ELECTRIC_SMOKER;
            case BLAST_FURNACE -> HumanBlockEntityTypes.ELECTRIC_BLAST_FURNACE;
            case INDUSTRIAL_FURNACE -> HumanBlockEntityTypes.ELECTRIC_INDUSTRIAL_FURNACE;
            case GRINDER -> HumanBlockEntityTypes.ELECTRIC_GRINDER;
            case PRESS -> HumanBlockEntityTypes.ELECTRIC_PRESS;
            case HYDRATOR -> HumanBlockEntityTypes.ELECTRIC_HYDRATOR;
            case FREEZER -> HumanBlockEntityTypes.ELECTRIC_FREEZER;
            case VAPORIZER -> HumanVaporizer.VAPORIZER_BLOCK_ENTITY;
            case URANIUM_PROCESSOR -> HumanUraniumProcessor.URANIUM_PROCESSOR_BLOCK_ENTITY;
            case DISTRIBUTOR -> HumanDistributor.DISTRIBUTOR_BLOCK_ENTITY;
        };
    }

    /** The menu type serving this machine's block. */
    public BLibHolder<MenuType<ElectricMachineMenu>> menuType() {
        return switch (this) {
            case FURNACE -> HumanMenuTypes.ELECTRIC_FURNACE;
            case SMOKER -> HumanMenuTypes.ELECTRIC_SMOKER;
            case BLAST_FURNACE -> HumanMenuTypes.ELECTRIC_BLAST_FURNACE;
            case INDUSTRIAL_FURNACE -> HumanMenuTypes.ELECTRIC_INDUSTRIAL_FURNACE;
            case GRINDER -> HumanMenuTypes.ELECTRIC_GRINDER;
            case PRESS -> HumanMenuTypes.ELECTRIC_PRESS;
            case HYDRATOR -> HumanMenuTypes.ELECTRIC_HYDRATOR;
            case FREEZER -> HumanMenuTypes.ELECTRIC_FREEZER;
            case VAPORIZER -> HumanVaporizer.VAPORIZER_MENU;
            case URANIUM_PROCESSOR -> HumanUraniumProcessor.URANIUM_PROCESSOR_MENU;
            case DISTRIBUTOR -> HumanDistributor.DISTRIBUTOR_MENU;
        };
    }
}
