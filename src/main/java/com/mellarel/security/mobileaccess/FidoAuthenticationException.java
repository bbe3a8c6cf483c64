/*
 * Checked exception for failed or cancelled user authentication, optionally carrying a FidoResult
 * such as CANCELED.
 */
package com.mellarel.security.mobileaccess;

/**
 * Represents an authentication exception while trying to authenticate.
 */
public class FidoAuthenticationException extends Exception {

  private FidoResult mResult;

  FidoAuthenticationException(String message) {
    super(message);
  }

  FidoAuthenticationException(String message, FidoResult result) {
    super(message);
    mResult = result;
  }

  /**
   * Null when built with the message-only constructor.
   */
  public FidoResult getResult() {
    return mResult;
  }
}
