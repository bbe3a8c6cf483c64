/*
 * A plain holder whose final fields are set once by the constructor; being Serializable, it can be
 * put into an Intent or Bundle as one value.
 */
package com.dalteza.fusionapplication.data;

import java.io.Serializable;

/**
 * An image of a gallery: its name and URL, and the screen (link_to, with item and menu ids) a tap
 * opens.
 */
public class Gallery implements Serializable {
    public final String name;
    public final String url;
    public final String link_to;
    public final int link_to_id;
    public final int link_to_menu_id;

    public Gallery(String name, String url, String link_to, int link_to_id, int link_to_menu_id) {
        this.name = name;
        this.url = url;
        this.link_to = link_to;
        this.link_to_id = link_to_id;
        this.link_to_menu_id = link_to_menu_id;
    }
}
