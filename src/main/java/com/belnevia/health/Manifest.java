/*
 * Holds the app's custom permission name as a string constant.
 */
package com.belnevia.health;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.belnevia.health.permission.JPUSH_MESSAGE";
  }
}
