/*
 * Declares permission-name string constants in a nested class so code can refer to them by field
 * rather than by literal.
 */
package com.telmetia.seltavel;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.telmetia.seltavel.permission.MIPUSH_RECEIVE";
    /**
     * 个推 service 权限
     */
    public static final String seltavel = "getui.permission.GetuiService.com.runners.seltavel";
  }
}
