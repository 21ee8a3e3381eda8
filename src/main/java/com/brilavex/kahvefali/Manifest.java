/*
 * Holds one custom permission name as a public string constant.
 */
package com.brilavex.kahvefali;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.brilavex.kahvefali.permission.C2D_MESSAGE";
  }
}
