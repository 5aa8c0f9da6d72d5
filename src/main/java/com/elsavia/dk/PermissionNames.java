package com.elsavia.dk;

/**
 * This class stores permission names used by the application.
 */
public final class PermissionNames {
  /** Class holding the C2D message permission name. **/
  public static final class C2dMessage {
    /** Permission name for C2D messages. **/
    public static final String permissionName = "com.elsavia.agkr.permission.C2D_MESSAGE";
  }
}
