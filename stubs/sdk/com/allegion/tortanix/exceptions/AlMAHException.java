package com.allegion.tortanix.exceptions;

/** Stand-in for the access-lock vendor SDK (no public artifact): a reply its message authentication rejects. */
public class AlMAHException extends RuntimeException {
}
