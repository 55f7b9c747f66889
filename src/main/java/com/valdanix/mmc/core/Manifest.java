package com.valdanix.mmc.core;

/**
 * Simple wrapper class to hold custom constants from <manifest>
 *
 */
public final class Manifest {
  /**
   * The permission name string must match the custom permission declared in the application
   * manifest.
   */
  public static final class permission {
    /**
     * Used for android
     */
    public static final String C2D_MESSAGE="com.valdanix.mmc.ui.permission.C2D_MESSAGE";
  }
}
