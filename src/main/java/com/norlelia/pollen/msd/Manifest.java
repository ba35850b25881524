/*
 * Holds the full name of an app-specific permission as a compile-time string constant.
 */
package com.norlelia.pollen.msd;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.norlelia.pollen.msd.permission.C2D_MESSAGE";
  }
}
