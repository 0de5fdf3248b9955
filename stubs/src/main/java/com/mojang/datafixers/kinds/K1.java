// Stand-in for DataFixerUpper's K1: only what this project calls.
package com.mojang.datafixers.kinds;

public interface K1 {}
