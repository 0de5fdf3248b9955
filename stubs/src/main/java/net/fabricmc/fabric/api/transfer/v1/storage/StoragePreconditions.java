// Stand-in for Fabric API's StoragePreconditions: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.storage;

public final class StoragePreconditions {
    private StoragePreconditions() {}

    public static void notNegative(long amount) {
        if (amount < 0) throw new IllegalArgumentException("amount may not be negative, but it is " + amount);
    }

    public static void notBlank(TransferVariant<?> variant) {
        if (variant.isBlank()) throw new IllegalArgumentException("variant may not be blank");
    }

    public static void notBlankNotNegative(TransferVariant<?> variant, long amount) {
        notBlank(variant);
        notNegative(amount);
    }
}
