/*
 * A Serializable holder for one mutable tab text.
 */
package com.dalteza.fusionapplication.feature.comfy.main.model;

import java.io.Serializable;

public class TabModel implements Serializable {
    public String text;
}
