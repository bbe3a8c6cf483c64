/*
 * Declares a serializable class with no fields or methods of its own.
 */
package com.dalteza.fusionapplication.data.model.request.polls;

import java.io.Serializable;

public class PollQuestionRequest implements Serializable {
}
