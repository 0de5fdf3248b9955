// Stand-in for Fabric API's Storage: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> extends Iterable<StorageView<T>> {
    default boolean supportsInsertion() {
        return true;
    }

    long insert(T resource, long maxAmount, TransactionContext transaction);

    default boolean supportsExtraction() {
        return true;
    }

    long extract(T resource, long maxAmount, TransactionContext transaction);

    @Override
    Iterator<StorageView<T>> iterator();

    /** The views whose amount is above zero (and whose resource is not blank). */
    default Iterator<StorageView<T>> nonEmptyIterator() {
        Iterator<StorageView<T>> all = iterator();
        return new Iterator<>() {
            private StorageView<T> next = advance();

            private StorageView<T> advance() {
                while (all.hasNext()) {
                    StorageView<T> view = all.next();
                    if (!view.isResourceBlank() && view.getAmount() > 0) return view;
                }
                return null;
            }

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public StorageView<T> next() {
                if (next == null) throw new NoSuchElementException();
                StorageView<T> out = next;
                next = advance();
                return out;
            }
        };
    }

    default Iterable<StorageView<T>> nonEmptyViews() {
        return this::nonEmptyIterator;
    }

    /**
     * Builds a new empty storage on every call, whereas Fabric API returns one shared instance;
     * both refuse insertion and extraction and have no views.
     */
    static <T> Storage<T> empty() {
        return new Storage<>() {
            @Override
            public boolean supportsInsertion() {
                return false;
            }

            @Override
            public long insert(T resource, long maxAmount, TransactionContext transaction) {
                return 0;
            }

            @Override
            public boolean supportsExtraction() {
                return false;
            }

            @Override
            public long extract(T resource, long maxAmount, TransactionContext transaction) {
                return 0;
            }

            @Override
            public Iterator<StorageView<T>> iterator() {
                return Collections.emptyIterator();
            }
        };
    }
}
