package reader

/**
 * A reader failure as the access SDK reports it: the reader's model (the error type's description)
 * and serial number (the status).
 */
class ReaderError(val model: String?, val serialNumber: String?)
