/*
 * Lets item pipes reach foreign containers through Fabric's sided item storage lookup. Opening a
 * side finds the container's storage and wraps it in a port, or returns null when there is none.
 * Peek chooses an item, measures a trial extraction in an outer transaction that is never
 * committed, and returns an offer whose take extracts for real in a new committed transaction.
 * Each operation that opens a transaction first returns empty or zero if one is already open,
 * since only an outer transaction is opened here.
 */
package com.sytenia.fabric.fluid;

import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;

import java.util.function.ObjIntConsumer;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Lets the item pipe reach foreign containers through the Transfer API's {@link ItemStorage}.
 * Offers are measured in a throw-away transaction and only taken for real in {@code take}.
 */
public final class FabricPipeItemAccess implements PipeItemAccess {

  /** How many element views one offer will walk before giving up. */
  private static final int MAX_VIEWS = 512;

  private FabricPipeItemAccess() {
  }

  /**
   * Pipe code reaches this access only through the holder, so this must run before pipes query
   * foreign containers.
   */
  public static void install() {
    PipeItemAccess.Holder.install(new FabricPipeItemAccess());
  }

  @Override
  public @Nullable Port openForeign(Level level, BlockPos pos, Direction side) {
    Storage<ItemVariant> storage = ItemStorage.SIDED.find(level, pos, side);
    if (storage == null) {
      return null;
    }
    return new Port() {

      @Override
      public void listContents(ObjIntConsumer<ItemStack> sink) {
        for (StorageView<ItemVariant> view : storage.nonEmptyViews()) {
          // View amounts are long, so they are clamped to int before being reported.
          sink.accept(view.getResource().toStack(), (int) Math.min(Integer.MAX_VALUE, view.getAmount()));
        }
      }

      @Override
      public boolean present() {
        return true;
      }

      @Override
      public boolean canInsert() {
        // The storage's own flag must agree with the default side rule from PipeItemAccess.
        return storage.supportsInsertion() && PipeItemAccess.defaultIn(side);
      }

      @Override
      public boolean canExtract() {
        return storage.supportsExtraction() && PipeItemAccess.defaultOut(side);
      }

      @Override
      public @Nullable Offer peek(int wanted, Predicate<ItemStack> matches) {
        // Never nest inside a transaction someone else already holds.
        if (Transaction.isOpen()) {
          return null;
        }
        ItemVariant chosen = null;
        // Despite its name, this holds the damage value of the current choice.
        int chosenMaxDamage = -1; // damage of the chosen, -1 while none
        int counted = 0;
        for (StorageView<ItemVariant> view : storage.nonEmptyViews()) {
          // The scan is capped at 512 views, and the 513th ends it, which bounds the cost on very
          // large containers.
          if (++counted > MAX_VIEWS) {
            break;
          }
          ItemVariant variant = view.getResource();
          ItemStack stack = variant.toStack();
          if (!matches.test(stack)) {
            continue;
          }
          // The first matching element is the base; a later element replaces it only for the
          // same item with more damage. If the base is not damageable, the scan stops there.
          if (chosen == null) {
            chosen = variant;
            chosenMaxDamage = stack.getDamageValue();
            if (!stack.isDamageableItem()) {
              break;
            }
          } else if (variant.getItem() == chosen.getItem() && stack.getDamageValue() > chosenMaxDamage) {
            // For example, a sword with damage 3 followed by the same sword with damage 10 ends
            // with the damage-10 sword chosen.
            chosen = variant;
            chosenMaxDamage = stack.getDamageValue();
          }
        }
        if (chosen != null) {
          ItemVariant variant = chosen;
          long extracted;
          try (Transaction tx = Transaction.openOuter()) {
            // The transaction closes without a commit, so the extraction is rolled back and only
            // tells how much could be taken. Asking for 64 from a slot holding 20 gives 20.
            extracted = storage.extract(variant, wanted, tx);
          }
          if (extracted > 0) {
            // variant.toStack(count) keeps the item's components on the offer.
            ItemStack stack = variant.toStack((int) extracted);
            return new Offer() {
              @Override
              public ItemStack stack() {
                return stack;
              }

              @Override
              public int take(int count) {
                // The storage may have changed since peek, so take can return less than both count
                // and the offered stack size.
                try (Transaction tx = Transaction.openOuter()) {
                  long taken = storage.extract(variant, count, tx);
                  tx.commit();
                  return (int) Math.min(Integer.MAX_VALUE, taken);
                }
              }
            };
          }
        }
        // Fall back to the first matching element that can actually be extracted.
        int aggregateCounted = 0;
        for (StorageView<ItemVariant> view : storage.nonEmptyViews()) {
          if (++aggregateCounted > MAX_VIEWS) {
            break;
          }
          ItemVariant variant = view.getResource();
          if (!matches.test(variant.toStack())) {
            continue;
          }
          long extracted;
          try (Transaction tx = Transaction.openOuter()) {
            extracted = storage.extract(variant, wanted, tx);
          }
          if (extracted > 0) {
            ItemStack stack = variant.toStack((int) extracted);
            return new Offer() {
              @Override
              public ItemStack stack() {
                return stack;
              }

              @Override
              public int take(int count) {
                try (Transaction tx = Transaction.openOuter()) {
                  long taken = storage.extract(variant, count, tx);
                  tx.commit();
                  return (int) Math.min(Integer.MAX_VALUE, taken);
                }
              }
            };
          }
        }
        return null;
      }

      @Override
      public int retract(ItemStack like, int count) {
        // An empty stack or a count of zero or less takes nothing, and an open transaction blocks
        // one from being opened here.
        if (like.isEmpty() || count <= 0 || Transaction.isOpen()) {
          return 0;
        }
        try (Transaction tx = Transaction.openOuter()) {
          long extracted = storage.extract(ItemVariant.of(like), count, tx);
          tx.commit();
          return (int) Math.min(Integer.MAX_VALUE, extracted);
        }
      }

      @Override
      public int insert(ItemStack stack) {
        if (stack.isEmpty() || Transaction.isOpen()) {
          return 0;
        }
        try (Transaction tx = Transaction.openOuter()) {
          // The return value is the number of items the storage accepted, which may be fewer than
          // the stack's count.
          long inserted = storage.insert(ItemVariant.of(stack), stack.getCount(), tx);
          tx.commit();
          return (int) inserted;
        }
      }

      @Override
      public Object storage() {
        // Returns an immutable copy of the position, so a mutable position passed in cannot change
        // it later.
        return pos.immutable();
      }
    };
  }
}
