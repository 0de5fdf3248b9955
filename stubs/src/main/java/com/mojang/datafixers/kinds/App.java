// Stand-in for DataFixerUpper's App: only what this project calls.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {}
