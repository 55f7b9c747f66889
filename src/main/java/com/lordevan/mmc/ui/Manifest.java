package com.lordevan.mmc.ui;

/**
 * Automatically-generated file. Do not modify!
 */
public final class Manifest {
  public static final class permission {
    /**
     * The permission string uses a package prefix that differs from this class's own package.
     */
    public static final java.lang.String C2D_MESSAGE="com.valdanix.mmc.ui.permission.C2D_MESSAGE";
  }
}
