// Stand-in for Brigadier's CommandExceptionType: only what this project calls.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {}
