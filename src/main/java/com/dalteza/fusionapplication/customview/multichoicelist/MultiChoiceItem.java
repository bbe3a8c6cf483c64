/*
 * Wraps one poll answer with a mutable selected flag that the adapter reads when binding and flips
 * on click.
 */
package com.dalteza.fusionapplication.customview.multichoicelist;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.data.model.response.poll.Answer;

public class MultiChoiceItem extends BaseItem {

    public final Answer choice;
    public boolean selected;

    public MultiChoiceItem(Answer choice) {
        this.choice = choice;
    }
}
