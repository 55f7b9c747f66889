package com.valdanix.mmc.java;

/**
 * Simple wrapper class to hold custom constants from <manifest>
 *
 */
public final class Manifest {
  /**
   * This duplicates the core Manifest constant, and both strings must stay equal.
   */
  public static final class permission {
    /**
     * Used for android
     */
    public static final String C2D_MESSAGE="com.valdanix.mmc.ui.permission.C2D_MESSAGE";
  }
}
