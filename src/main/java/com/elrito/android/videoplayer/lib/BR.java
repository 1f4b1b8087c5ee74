package com.elrito.android.videoplayer.lib;

/**
 * a convenient class to access the variables.
 */
public class BR {

  /**
   * Only the "all variables" id is defined.
   */
  public static final int _all = 0;

}
