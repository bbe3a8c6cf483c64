package com.dalteza.fusionapplication.data.model.response.dalvinia

import java.io.Serializable

/**
 * A building that a loading bay serves.
 */
data class DalviNiaBuilding(val id: Int, val name: String) : Serializable
