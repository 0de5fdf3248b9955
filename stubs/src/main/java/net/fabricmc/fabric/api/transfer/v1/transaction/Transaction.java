// Stand-in for Fabric API's Transaction: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

/** Nested transactions on one thread: close callbacks run on commit or abort, outer ones after the outermost closes. */
public final class Transaction implements AutoCloseable, TransactionContext {
    public enum Result {
        ABORTED, COMMITTED;

        public boolean wasAborted() {
            return this == ABORTED;
        }

        public boolean wasCommitted() {
            return this == COMMITTED;
        }
    }

    /**
     * Per-thread stacks with no owner check: a transaction used on another thread sees that
     * thread's stack, whereas Fabric API throws an IllegalStateException.
     */
    private static final ThreadLocal<List<Transaction>> STACK = ThreadLocal.withInitial(ArrayList::new);

    private final int depth;
    private final List<CloseCallback> closeCallbacks = new ArrayList<>();
    private final List<OuterCloseCallback> outerCallbacks;
    private boolean closed;

    private Transaction(int depth, List<OuterCloseCallback> outerCallbacks) {
        this.depth = depth;
        this.outerCallbacks = outerCallbacks;
    }

    public static Transaction openOuter() {
        List<Transaction> stack = STACK.get();
        if (!stack.isEmpty()) throw new IllegalStateException("a transaction is already open on this thread");
        Transaction t = new Transaction(0, new ArrayList<>());
        stack.add(t);
        return t;
    }

    public static boolean isOpen() {
        return !STACK.get().isEmpty();
    }

    @Override
    public Transaction openNested() {
        List<Transaction> stack = STACK.get();
        if (closed || stack.get(stack.size() - 1) != this) throw new IllegalStateException("not the innermost open transaction");
        Transaction t = new Transaction(depth + 1, outerCallbacks);
        stack.add(t);
        return t;
    }

    @Override
    public Transaction getOpenTransaction(int nestingDepth) {
        List<Transaction> stack = STACK.get();
        if (nestingDepth < 0 || nestingDepth >= stack.size()) throw new IndexOutOfBoundsException("no open transaction at depth " + nestingDepth);
        return stack.get(nestingDepth);
    }

    @Override
    public int nestingDepth() {
        return depth;
    }

    @Override
    public void addCloseCallback(CloseCallback callback) {
        closeCallbacks.add(callback);
    }

    @Override
    public void addOuterCloseCallback(OuterCloseCallback callback) {
        outerCallbacks.add(callback);
    }

    public void commit() {
        end(Result.COMMITTED);
    }

    @Override
    public void close() {
        if (!closed) end(Result.ABORTED);
    }

    private void end(Result result) {
        if (closed) throw new IllegalStateException("transaction already closed");
        List<Transaction> stack = STACK.get();
        if (stack.get(stack.size() - 1) != this) throw new IllegalStateException("a nested transaction is still open");
        closed = true;
        try {
            for (int i = closeCallbacks.size() - 1; i >= 0; i--) closeCallbacks.get(i).onClose(this, result);
        } finally {
            stack.remove(stack.size() - 1);
        }
        if (depth == 0) {
            for (OuterCloseCallback callback : List.copyOf(outerCallbacks)) callback.afterOuterClose(result);
        }
    }
}
