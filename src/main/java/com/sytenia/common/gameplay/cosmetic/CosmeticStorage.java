package com.sytenia.common.gameplay.cosmetic;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <h1>Cosmetic Storage — inventories for the cosmetic designs that hold items</h1>
 *
 * <p>Each storage design gets a fixed number of slots, opens as a vanilla chest menu and
 * swings its {@link CosmeticBlock#OPEN} state while somebody is looking inside. Trash
 * designs empty themselves when the last viewer closes them.</p>
 */
public final class CosmeticStorage {

  /** Slot count for every design that has storage. */
  public static final Map<CosmeticDesign, Integer> SLOTS = Map.ofEntries(

      // Three rows.
      Map.entry(CosmeticDesign.STORAGE_CABINET, 27),
      Map.entry(CosmeticDesign.HABITAT_LOCKER, 27),
      Map.entry(CosmeticDesign.REFRIGERATOR, 27),
      Map.entry(CosmeticDesign.SPECIMEN_LOCKER, 27),
      Map.entry(CosmeticDesign.CRYOGENIC_SAMPLE_STORAGE, 27),
      Map.entry(CosmeticDesign.SPECIMEN_FREEZER, 27),
      Map.entry(CosmeticDesign.WALL_CABINET, 27),
      Map.entry(CosmeticDesign.FIELD_SUPPLY_CASE, 27),

      // One row of nine.
      Map.entry(CosmeticDesign.HAZMAT_STORAGE, 9),
      Map.entry(CosmeticDesign.SAMPLE_FREEZER, 9),
      Map.entry(CosmeticDesign.TOOL_CHEST, 9),
      Map.entry(CosmeticDesign.CARGO_CRATE, 9),
      Map.entry(CosmeticDesign.TISSUE_STORAGE, 9),

      // Six rows.
      Map.entry(CosmeticDesign.GEAR_CAGE, 54),

      // One row each, counter unit and bins.
      Map.entry(CosmeticDesign.COUNTER_UNIT, 9),
      Map.entry(CosmeticDesign.TRASH_BIN, 9),
      Map.entry(CosmeticDesign.RECYCLING_BIN, 9),
      Map.entry(CosmeticDesign.BIOHAZARD_BIN, 9)
  );

  /**
   * Only static members; the class holds no state of its own.
   */
  private CosmeticStorage() {}

  // ---------------------------------------------------------------------------------------------

  /** Whether this design is a container. */
  public static boolean has(CosmeticDesign design) {
    // A design missing from SLOTS has no inventory at all, so adding a storage design means adding
    // its slot count there.
    return SLOTS.containsKey(design);
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * The slots of one storage block. Counts its non-spectator viewers so the door opens for
   * the first and closes after the last.
   */
  public static final class Contents extends SimpleContainer {

    private final CosmeticBlockEntity owner;
    /**
     * Non-spectator players with the menu open. The door swings only on the 0 to 1 and 1 to 0
     * steps.
     */
    private int viewers;

    public Contents(CosmeticBlockEntity owner, int slots) {
      super(slots);
      this.owner = owner;
    }

    /**
     * Slot edits are passed on to the block entity so they get marked for saving.
     */
    @Override public void setChanged() { super.setChanged(); owner.setChanged(); }

    /**
     * The menu stays usable only while the owning block entity exists and the player is near it.
     */
    @Override public boolean stillValid(@NotNull Player player) { return Container.stillValidBlockEntity(owner, player); }

    @Override public void startOpen(@NotNull Player player) {
      if (player.isSpectator()) return;
      // Post-increment: only the viewer who finds the count at 0 opens the door.
      if (viewers++ == 0) swing(true);
    }

    @Override public void stopOpen(@NotNull Player player) {
      // Spectators are never counted, so they never decrement. The `viewers <= 0` check keeps an
      // unmatched close from driving the count negative. Only the close that reaches 0 goes on.
      if (player.isSpectator() || viewers <= 0 || --viewers != 0) return;
      swing(false);
      empty();
    }

    /** Trash designs throw away what they hold once closed, with the composter's sound. */
    private void empty() {
      Level level = owner.getLevel();
      // Server side only. An already empty bin skips the clear and stays silent.
      if (level == null || level.isClientSide || isEmpty()) return;
      // Only trash designs are emptied; every other storage keeps its items.
      if (!(owner.getBlockState().getBlock() instanceof CosmeticBlock block)
          || !CosmeticFunctions.isTrash(block.design())) return;
      clearContent();
      level.playSound(null, owner.getBlockPos(), SoundEvents.COMPOSTER_EMPTY, SoundSource.BLOCKS, 0.7F, 0.8F);
    }

    private void swing(boolean opening) {
      Level level = owner.getLevel();
      // Block states and sounds change only on the server; clients learn of them from it.
      if (level == null || level.isClientSide) return;

      BlockState state = owner.getBlockState();
      BlockPos origin = owner.getBlockPos();
      // Designs without an OPEN property keep their state but still play the door sound.
      if (state.getBlock() instanceof CosmeticBlock block && state.hasProperty(CosmeticBlock.OPEN)) {
        block.setOnEveryCell(level, origin, state, CosmeticBlock.OPEN, opening);
      }
      // Closing plays at pitch 1.1 and opening at 1.0, so the two sound different.
      level.playSound(null, origin, CosmeticBlock.doorSound(((CosmeticBlock) state.getBlock()).design(), opening),
          SoundSource.BLOCKS, 0.6F, opening ? 1F : 1.1F);
    }
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * A chest menu sized to the {@linkplain MenuType vanilla types}: one, three or six rows.
   */
  @Nullable
  public static SimpleMenuProvider menu(Contents storage, Component name) {
    // All sizes in SLOTS are multiples of nine: 9 gives 1 row, 27 gives 3 and 54 gives 6. Each
    // maps to the vanilla type with the same row count.
    int rows = storage.getContainerSize() / 9;
    MenuType<ChestMenu> type = rows <= 1 ? MenuType.GENERIC_9x1
        : rows <= 3 ? MenuType.GENERIC_9x3
        : MenuType.GENERIC_9x6;
    return new SimpleMenuProvider((id, inventory, player) -> new ChestMenu(type, id, inventory, storage, rows), name);
  }
}
