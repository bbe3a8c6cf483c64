/*
 * Callbacks through which a services load reports a list or a failure.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;

interface ConciergeView {

    void showConcierge(ModelConcierge concierge);
    void showError();
}
