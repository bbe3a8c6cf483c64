package com.dalteza.fusionapplication.data.model.response.poll.pollResults;

import java.io.Serializable;
import java.util.List;

import wf.a_2;
import wf.c_2;

/**
 * PollResults assumes data is index-aligned with its ids and labels.
 */
public class Dataset implements Serializable {

    @a_2 @c_2("label") public String label;
    @a_2 @c_2("data") public List<Integer> data;
    @a_2 @c_2("backgroundColor") public List<String> backgroundColor;
}
