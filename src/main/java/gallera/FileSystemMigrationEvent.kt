/*
 * Records a file-system migration statistics event whose single attribute holds the list of
 * migrations performed.
 */
package gallera

class FileSystemMigrationEvent(performedMigrations: List<String>) :
    StatisticsEventImpl(
        AnalyticsEvent.Type.FILE_SYSTEM_MIGRATION,
        StringDecoder.decodeShifted("", ')', '\u00e7', '\u0000') to performedMigrations
    ) {
    companion object {
        @JvmField
        val FINISHED_STEPS = StringDecoder.decodeShifted("", '\u008d', '0', '\u0001')
    }
}
