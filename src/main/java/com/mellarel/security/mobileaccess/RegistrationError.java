package com.mellarel.security.mobileaccess;

/**
 * These are the possible error conditions if registration fails.
 */
public abstract class RegistrationError extends Throwable implements StringValueConvertible {

  /**
   * Returns a human-readable string representation of this RegistrationError instance.
   *
   * @return A human-readable string representation of this RegistrationError instance.
   */
  @Override
  public String toString() {
    // toString yields only the code from stringValue, not the message or cause. Those stay
    // available through getMessage and getCause.
    return this.stringValue();
  }

  /**
   * These constructors are package-private, so only subclasses in this package can exist.
   */
  RegistrationError(String message) {
    super(message);
  }

  RegistrationError(Throwable cause){
    super(cause);
  }

  RegistrationError(){
    super();
  }

  /** Indicates that an unexpected error occurred during registration */
  public static class Unexpected extends RegistrationError {
    /**
     * Construct an "Unexpected" error representing an unexpected condition
     * encountered during the registration process.
     *
     * @param message A human-readable description of the unexpected error.
     */
    public Unexpected(String message) {
      super(message);
    }

    /**
     * Construct an "Unexpected" error representing an unexpected condition
     * encountered during the registration process.
     */
    public Unexpected() {
      super();
    }

    @Override
    public String stringValue() {
      return "unexpected";
    }
  }

  /** Indicates that the invitation was not found */
  public static class InvitationNotFound extends RegistrationError {
    @Override
    public String stringValue() {
      return "invitationNotFound";
    }
  }

  /** Indicates that the invitation is no longer available. */
  public static class InvitationGone extends RegistrationError {
    /**
     * The package-private constructor limits creation to this package. UserNotEnrolled,
     * UserCancelledRegistration and InvalidResponse work the same way.
     */
    InvitationGone() {
    }

    @Override
    public String stringValue() {
      return "invitationGone";
    }
  }

  /** Indicates the user is not enrolled for the required authentication. */
  public static class UserNotEnrolled extends RegistrationError{
    UserNotEnrolled() {
    }

    @Override
    public String stringValue() {
      return "userNotEnrolled";
    }
  }

  /** Indicates that the user has cancelled the registration */
  public static class UserCancelledRegistration extends RegistrationError {
    UserCancelledRegistration() {
    }

    @Override
    public String stringValue() {
      return "userCancelledRegistration";
    }
  }

  /** Indicates that the HTTP response was not recognized */
  public static class InvalidResponse extends RegistrationError {
    InvalidResponse(String message) {
      super(message);
    }

    @Override
    public String stringValue() {
      return "invalidResponse";
    }
  }

  /** Indicates that a network failure occurred during the registration process. */
  public static class NetworkFailure extends RegistrationError {
    /**
     * The network exception is kept as the cause. stringValue stays networkFailure whatever the
     * cause is.
     */
    public NetworkFailure(Throwable cause) {
      super(cause);
    }

    @Override
    public String stringValue() {
      return "networkFailure";
    }
  }
}
