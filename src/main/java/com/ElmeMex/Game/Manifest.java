/*
 * Holds three custom permission name constants, each the application package name followed by
 * ".permission." and a message type.
 */
package com.ElmeMex.Game;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ElmeMex.Game.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.ElmeMex.Game.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.ElmeMex.Game.permission.MIPUSH_RECEIVE";
  }
}
