/*
 * List item whose int header value is shown in a section header row of the overview list.
 */
package com.dalteza.fusionapplication.feature.taxi.view.overview.model;

import com.dalteza.fusionapplication.common.base.list.BaseItem;

public class TaxiSectionHeaderItem extends BaseItem {

  public final int header;

  public TaxiSectionHeaderItem(int header) {
    this.header = header;
  }
}
