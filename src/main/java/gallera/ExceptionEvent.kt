/*
 * Builds an exception analytics event whose parameters are the formatted stack trace of the
 * throwable and the error context's code.
 */
package gallera

class ExceptionEvent(errorContext: ErrorContext, throwable: Exception) :
    StatisticsEventImpl(
        AnalyticsEvent.Type.EXCEPTION,
        messageKey to formatStackTrace(throwable),
        codeKey to errorContext.code
    ) {
    /**
     * Keys for the two parameters; the companion is ready before the superclass constructor reads
     * them.
     */
    companion object {
        private var messageKey : String = jtjttt.b006400640064d006400640064("", '\u0013', '\u0003')
        private var codeKey : String = jtjttt.bd00640064d006400640064("", '\u00df', '\u00a2', '\u0001')
    }
}
