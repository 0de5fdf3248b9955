// Stand-in for DataFixerUpper's Unit: only what this project calls.
package com.mojang.datafixers.util;

public enum Unit { INSTANCE }
