/*
 * Shared constants: the HTTP method choices used by request providers, and the integer operation
 * codes sent when a zone is favourited or unfavourited.
 */
package com.dallanex.kastlesdk.services.api.common;

public class KSServiceConstants {

  public enum MethodType {
    GET, POST, PUT, DELETE;
  }
  public interface KSUserPreferenceOperationType {

    public static final int UN_FAVORITE = 1;
    public static final int FAVORITE = 2;
  }

}
