// Stand-in for BLib's DistributionEnvironmentType: only what this project calls.
package com.blib.api.common.mod.v1.model;

/** Whether the game runs as a client (which also hosts an integrated server) or a dedicated server. */
public enum DistributionEnvironmentType { CLIENT, SERVER }
