// Stand-in for DataFixerUpper's Keyable: only what this project calls.
package com.mojang.serialization;

import java.util.stream.Stream;

public interface Keyable {
    <T> Stream<T> keys(DynamicOps<T> ops);

}
