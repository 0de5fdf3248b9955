// Stand-in for Fabric API's TransactionContext: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.transaction;

public interface TransactionContext {
    int nestingDepth();

    Transaction openNested();

    /** The open transaction at that depth on this thread (0 = the outer one). */
    Transaction getOpenTransaction(int nestingDepth);

    void addCloseCallback(CloseCallback callback);

    void addOuterCloseCallback(OuterCloseCallback callback);

    @FunctionalInterface
    interface CloseCallback {
        void onClose(TransactionContext transaction, Transaction.Result result);
    }

    @FunctionalInterface
    interface OuterCloseCallback {
        void afterOuterClose(Transaction.Result result);
    }
}
