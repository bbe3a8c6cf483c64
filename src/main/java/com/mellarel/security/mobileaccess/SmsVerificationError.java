package com.mellarel.security.mobileaccess;

/**
 * These are the possible error conditions if the SMS verification process fails.
 */
public abstract class SmsVerificationError extends Throwable implements StringValueConvertible {

  /**
   * Returns a human-readable string representation of this SmsVerificationError instance.
   *
   * @return A human-readable string representation of this SmsVerificationError instance.
   */
  @Override
  public String toString() {
    // toString gives only the code from stringValue. The message and cause stay on getMessage and
    // getCause.
    return this.stringValue();
  }

  SmsVerificationError() {
    super();
  }

  SmsVerificationError(Throwable cause) {
    super(cause);
  }

  SmsVerificationError(String message) {
    super(message);
  }

  /** Indicates that an unexpected error occurred during the SMS Verification */
  public static class Unexpected extends SmsVerificationError {
    public Unexpected(String message) {
      super(message);
    }

    public Unexpected(Throwable cause) {
      super(cause);
    }

    @Override
    public String stringValue() {
      return "unexpected";
    }
  }

  /** Indicates that the verification code provided by the user was incorrect. */
  public static class VerificationCodeIncorrect extends SmsVerificationError {
    /**
     * Produced when the server answers 409 to a confirmation code. The user may then try another
     * code.
     */
    @Override
    public String stringValue() {
      return "incorrectVerificationCode";
    }
  }

  /** Indicates that too many SMS messages have been sent to the user */
  public static class TooManySmsMessagesSent extends SmsVerificationError {
    @Override
    public String stringValue() {
      return "tooManySmsMessagesSent";
    }
  }

  /** Indicates that the enrollment invitation has expired */
  public static class InvitationExpired extends SmsVerificationError {
    /**
     * This error reports the code "expired", not "invitationExpired".
     */
    @Override
    public String stringValue() {
      return "expired";
    }
  }
}
