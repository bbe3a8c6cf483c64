/*
 * Gson model of poll results, made of parallel lists of answer ids and labels plus datasets, with
 * a converter to PollResultsViewModel. The converter removes the entry whose id is 0 from the ids,
 * the labels and the "By Count" data. It then turns the remaining counts into fractions of their
 * total and prefixes each label with the rounded percentage.
 */
package com.dalteza.fusionapplication.data.model.response.poll.pollResults;

import com.dalteza.fusionapplication.feature.polls.model.PollResultsViewModel;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollResults implements Serializable {

    @Expose @SerializedName("id") public List<Integer> ids;
    @Expose @SerializedName("labels") public List<String> labels;
    @Expose @SerializedName("datasets") public List<Dataset> datasets;


    public static PollResultsViewModel mapToPollResultsViewModel(PollResults pollResults) {
        PollResultsViewModel viewModel =  new PollResultsViewModel();
        if(pollResults != null) {
            // The last entry with id 0 is left out of the results
            int index = -1;
            for (int i = 0; i < pollResults.ids.size(); i++) {
                    if (pollResults.ids.get(i) == 0) {
                        index = i;
                    }

            }
            if(index != -1) {
                // These removals change the caller's PollResults lists in place. Because the
                // argument is an int, remove(int) deletes by position, not by value.
                pollResults.ids.remove(index);
                pollResults.labels.remove(index);
            }
            // Copies the ids, so later changes to pollResults.ids do not reach the view model.
            viewModel.ids = new ArrayList<>(pollResults.ids);
            viewModel.labels = new ArrayList<>();
            for (Dataset dataset : pollResults.datasets) {
                // Only a dataset labelled "By Count", in any letter case, produces percentages and
                // labels; all other datasets are skipped.
                if (dataset.label.equalsIgnoreCase("By Count")) {
                    viewModel.percentages = new ArrayList<>();
                    if(index != -1)
                        dataset.data.remove(index);
                    int totalVotes = 0;
                    for (Integer element : dataset.data) {
                        totalVotes += element;
                    }
                    for (int i = 0; i < dataset.data.size(); i++) {
                        // Example: counts 3 and 1 give totalVotes 4, so the fractions are 0.75 and
                        // 0.25.
                        float tempPercentage =  (float) (dataset.data.get(i)) / totalVotes;
                        viewModel.percentages.add(tempPercentage);
                        // Math.round of the percentage gives a whole number: 0.666 becomes 66.6
                        // and rounds to 67, producing a label such as "67% Yes".
                        viewModel.labels.add(Math.round((tempPercentage)*100) + "% " +pollResults.labels.get(i));

                    }
                }
            }

        }
        return viewModel;
    }
}
