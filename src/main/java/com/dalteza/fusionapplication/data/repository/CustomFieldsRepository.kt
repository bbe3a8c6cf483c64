package com.dalteza.fusionapplication.data.repository

import app.network.CachedResponseDao
import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.HostDatabase
import com.dalteza.fusionapplication.data.model.CachedCustomFieldUserResponse
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomFieldsRepository(private val customFieldsDao: CachedResponseDao) : BaseRequest() {

    /**
     * Save a user's response for a custom field.
     *
     * @param fieldId the id identifying the specific custom field
     * @param response the user's response to store
     */
    fun saveResponseForField(fieldId: String, response: String) {
        // This runs without waiting for the insert, so callers cannot see a failure, and an
        // immediate load may not find the row yet.
        GlobalScope.launch(Dispatchers.IO) {
            // The save time in milliseconds is what cleanUpExpiredResponses compares against.
            customFieldsDao.insert(
                CachedCustomFieldUserResponse(fieldId, response, Calendar.getInstance().timeInMillis),
            )
        }
    }

    /**
     * Load a user's saved response for a customFieldId. Null is returned when no
     * response is saved for the customFieldId.
     *
     * @param customFieldId the customFieldId the user's saved response pertains to
     * @return the user's response value for the customFieldId
     */
    suspend fun loadSavedResponse(customFieldId: String?): String? =
            withContext(Dispatchers.IO) {
                // Null when no row matches the id, including when the id itself is null.
                customFieldsDao
                        .getByFieldId(customFieldId)
                        ?.response
            }

    fun cleanUpExpiredResponses() {
        // Delete saved user responses more than 30 days old
        val retentionDays = 30
        // This runs on the database executor and returns before the delete finishes.
        HostDatabase.databaseExecutor.execute {
            val cutoff = Calendar.getInstance()
            // Adding to DAY_OF_YEAR carries across year ends, so 10 January gives a cutoff of 11
            // December of the year before.
            cutoff.add(Calendar.DAY_OF_YEAR, -retentionDays)
            customFieldsDao.deleteOlderThan(cutoff.timeInMillis)
        }
    }
}
