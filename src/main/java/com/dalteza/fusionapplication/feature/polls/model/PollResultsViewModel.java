/*
 * A list item that holds poll results as four public lists: labels, percentages, selected answer
 * ids and ids.
 */
package com.dalteza.fusionapplication.feature.polls.model;

import com.dalteza.fusionapplication.common.base.list.BaseItem;

import java.util.List;

public class PollResultsViewModel extends BaseItem {

    public List<String> labels;
    public List<Float> percentages;
    public List<Integer> selectedAnswerIds;
    public List<Integer> ids;
}
