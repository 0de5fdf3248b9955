package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.gameplay.block.item.ItemPipeBlock;
import com.sytenia.common.gameplay.item.pipe.ItemPipeSystem;
import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds the item inventories connected to a cosmetic crafter: directly against its exterior, or
 * behind the item pipe at its input cell. The crafter reads their stacks, and the GUI shows how
 * many sources it sees ({@link CosmeticCrafterMenu}).
 */
public final class CosmeticCrafterSources {

   /** The most sources counted. */
   public static final int MAX_SOURCES = 64;

   private CosmeticCrafterSources() {
   }

   /** The item ports connected to {@code crafter}: the ones touching its exterior and, when an
    *  item pipe sits at the clockwise side of the input cell, every target attached to that pipe.
    *  Machines are never listed. De-duplicated by storage, capped at {@link #MAX_SOURCES}. */
   public static List<PipeItemAccess.Port> connected(ServerLevel level, CosmeticCrafterBlockEntity crafter) {
      ArrayList<PipeItemAccess.Port> sources = new ArrayList<>();
      Set<Object> seen = new HashSet<>();   // the real storage, so two ports into one chest count once
      BlockState state = crafter.getBlockState();
      // Anything other than a crafter block yields no sources.
      if (!(state.getBlock() instanceof CosmeticCrafterBlock block)) {
         return sources;
      }
      BlockPos core = crafter.getBlockPos();
      var facing = state.getValue(CosmeticMultiblock.FACING);
      ItemPipeSystem pipeSystem = ItemPipeSystem.get(level);
      seen.add(crafter);   // a port into this very crafter is never a source
      int[][] cells = block.cells();
      for (int i = 0; i < cells.length; i++) {
         for (BlockPos pos : new BlockPos[] {CosmeticMultiblock.cellPos(core, facing, cells[i])}) {
            for (var dir : Direction.values()) {
               BlockPos neighbor = pos.relative(dir);
               // Unloaded positions are skipped so that a scan never forces a chunk load.
               if (!level.isLoaded(neighbor) || block.isCellOf(level, neighbor, core)) {
                  continue;   // never read your own exterior
               }
               BlockState neighborState = level.getBlockState(neighbor);
               if (neighborState.getBlock() instanceof ItemPipeBlock) {
                  // Only the pipe at the input cell's clockwise side feeds the crafter.
                  if (i != 3 || dir != facing.getClockWise()) {
                     continue;
                  }
                  for (ItemPipeSystem.Attached tap : pipeSystem.attachedTo(neighbor)) {
                     if (level.isLoaded(tap.target())) {
                        add(sources, seen, PipeItemAccess.open(level, tap.target(), tap.face().getOpposite()));
                     }
                  }
               } else {
                  // Each neighbour is opened from its face that touches the crafter cell.
                  add(sources, seen, PipeItemAccess.open(level, neighbor, dir.getOpposite()));
               }
               // The scan stops as soon as the cap is reached rather than finishing the remaining
               // cells.
               if (sources.size() >= MAX_SOURCES) {
                  return sources;
               }
            }
         }
      }
      return sources;
   }

   /** Keeps a port unless the list is full, it is absent, it is a machine, or its storage was
    *  already counted. */
   private static void add(List<PipeItemAccess.Port> sources, Set<Object> seen, PipeItemAccess.Port port) {
      // The cap is also checked here because one pipe can add many targets within a single step of
      // the outer loops.
      if (sources.size() >= MAX_SOURCES || !port.present() || port.isMachine()
            || !seen.add(port.storage())) {
         return;
      }
      sources.add(port);
   }
}
