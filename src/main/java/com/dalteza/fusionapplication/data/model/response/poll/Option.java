package com.dalteza.fusionapplication.data.model.response.poll;

import java.io.Serializable;

import wf.a_2;
import wf.c_2;

/**
 * Reached only through Answer.options; it carries its own id, weight and label.
 */
public class Option implements Serializable {
    @a_2 @c_2("id") public int id;
    @a_2 @c_2("weight") public int weight;
    @a_2 @c_2("label") public String label;
}
