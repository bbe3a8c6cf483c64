package com.dalteza.fusionapplication.data.model.response.events

/** The "bookEvents" reply; the booking screens read nothing from it but its arrival. */
class BookEventResponse
