package com.dalteza.fusionapplication.data.model.response.poll;

import java.io.Serializable;
import java.util.List;

import wf.a_2;
import wf.c_2;

/**
 * Each answer is wrapped one-to-one into a MultiChoiceItem by PollQuestionResponse.mapAnswers.
 */
public class Answer implements Serializable {
    @a_2 @c_2("id") public int id;
    @a_2 @c_2("index") public int index;
    @a_2 @c_2("title") public String title;
    @a_2 @c_2("weight") public int weight;
    @a_2 @c_2("options") public List<Option> options;
}
