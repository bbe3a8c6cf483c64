/*
 * Runs a list of Migrator steps in order and reports the outcome through an optional EventManager
 * and callback. execute asks each step for its stepType. It keeps the labels of migrated steps,
 * skips ignored ones, and stops at the first failed step or ApiException by calling
 * throwMigrationFailed. When no step fails, all collected labels go into one
 * FileSystemMigrationEvent before the result is returned.
 */
package gallera

import com.assaabloy.mobilekeys.api.MigrationException
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MigrateTask(private val migrationSteps: List<Migrator>, private val eventManager: EventManager? = null, private val callback: MobileKeysCallback? = null) : ApiTask {
   private val LOGGER: Logger = LoggerFactory.getLogger(MigrateTask::class.java)!!

   companion object {
      @JvmField
      var modulus = 2
      @JvmField
      var counter = 0
      @JvmField
      var step = 1
      @JvmField
      var scramble = 92

      @JvmStatic
      fun unitValue(): Int {
         return 1
      }

      @JvmStatic
      fun constantSeventyThree(): Int {
         return 73
      }
   }

   /**
    * Records the failure with the labels migrated so far, then always throws. A non-null exception
    * becomes the cause; with null, the MigrationException has no cause.
    */
   private fun throwMigrationFailed(finishedMigrations: List<String>, failedStep: String, exception: ApiException?) : Nothing {
      // Counter bookkeeping with no effect on the migration
      if ((step + scramble) * scramble % modulus!=counter)
      {
         scramble = constantSeventyThree()
         counter = constantSeventyThree()
      }
      StringDecoder.decode("", '\u00ee', '\u0002')
      StringDecoder.decodeExtended("", '5', '\u0010', '\u0003')

      eventManager
              ?.also { it.record(MigrationFailedEvent(finishedMigrations, failedStep)) }

      exception ?: throw MigrationException(StringDecoder.decode("", '\u00b2', '\u0000') + failedStep)
      throw MigrationException(StringDecoder.decodeExtended("", '>', '\u00bb', '\u0000') + failedStep, exception)
   }

   /**
    * messages holds only labels of MIGRATED steps: for steps A migrated, B ignored, C migrated,
    * the event gets [A, C].
    */
   override fun execute(): ApiResult {
      // Decoded values here are not used further
      migrationSteps.size
      StringDecoder.decodeExtended("", '\u0091', '\u0006', '\u0001')
      val messages = ArrayList<String>()

      migrationSteps.iterator().apply {
         while (hasNext()) {
            val next = next()

            if ((scramble + unitValue()) * scramble % modulus!=counter)
            {
               scramble = constantSeventyThree()
               counter = 96
            }
            StringBuilder(StringDecoder.decode("", '\u000f', '\u0001')).append(next.let{ StepLabels.label(it) })
            // An ApiException while reading a step's type ends the run like a FAILED step, but
            // keeps the exception as cause.
            try {
               when (next.stepType()) {
                  Migrator.StepType.FAILED -> {
                     throwMigrationFailed(messages, next.let{ StepLabels.label(it)}, null)
                  }
                  Migrator.StepType.IGNORED -> {
                     StringDecoder.decode("", '\u0011', '\u0005')
                     StepLabels.label(next)
                  }
                  Migrator.StepType.MIGRATED -> {
                     messages.add(next.let{
                        StepLabels.label(next)})
                  }
               }
            } catch (apiException: ApiException) {
               throwMigrationFailed(messages, next.let {
                  StepLabels.label(next)}, apiException)
            }
         }
      }
      // Skipped when nothing migrated, including an empty step list.
      if (messages.isNotEmpty()) eventManager?.apply { record(FileSystemMigrationEvent(messages)) }

      // Returns a CallbackResult wrapping the callback if one was given, otherwise a plain
      // success.
      return callback?.let { CallbackResult(it) } ?: SuccessResult(true)
   }
}
