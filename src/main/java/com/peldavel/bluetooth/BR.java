/*
 * Numbers the bindable property names, 0 being "_all"; the mapper's InnerBrLookup maps each number
 * back to its name.
 */
package com.peldavel.bluetooth;

public class BR {
  public static final int _all = 0;

  public static final int file = 1;

  public static final int log = 2;

  public static final int enable = 3;

  public static final int pending = 4;

  public static final int state = 5;

  public static final int credit = 6;

  public static final int device = 7;
}
