/*
 * Declares the app's custom permission name as a string constant.
 */
package com.syreria;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.syreria.permission.JPUSH_MESSAGE";
  }
}
