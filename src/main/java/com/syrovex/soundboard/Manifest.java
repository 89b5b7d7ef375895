package com.syrovex.soundboard;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name starts with the application id, so it differs per flavor.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.syrovex.soundboard.pokemon.pikachu.permission.C2D_MESSAGE";
  }
}
