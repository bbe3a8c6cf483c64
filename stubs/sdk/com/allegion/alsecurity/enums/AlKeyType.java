package com.allegion.alsecurity.enums;

/** Stand-in for the access-lock vendor SDK (no public artifact): the key kinds its key store makes. */
public enum AlKeyType {
    ECC_ECDSA_SPEC256R1
}
