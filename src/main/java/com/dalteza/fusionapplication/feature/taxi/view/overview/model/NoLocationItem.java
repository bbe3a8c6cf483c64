/*
 * Data-free list item that selects the placeholder row with zero progress in the taxi overview
 * list.
 */
package com.dalteza.fusionapplication.feature.taxi.view.overview.model;

import com.dalteza.fusionapplication.common.base.list.BaseItem;

public class NoLocationItem extends BaseItem {

  public NoLocationItem() {
    super();
  }
}
