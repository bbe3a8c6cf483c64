package com.dalteza.fusionapplication.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A user's saved answer to one custom field (by the field's id), with the time it was saved in
 * milliseconds.
 */
@Entity
data class CachedCustomFieldUserResponse(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "data") val response: String,
    val timestamp: Long
)
