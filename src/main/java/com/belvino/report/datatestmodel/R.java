package com.belvino.report.datatestmodel;

/**
 * Wrapper class for accessing resources in library projects.
 */
public final class R {

  /**
   * Privatized constructor.
   * 
   * @hide
   */
  private R() {
  }
}
