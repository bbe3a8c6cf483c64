package com.dalteza.fusionapplication.data.model.response.qrscan;

import java.io.Serializable;

import wf.c_2;

/**
 * Shared by ScanServiceResponse and SetServiceResponse, whose mapping methods read name and
 * imageUrl.
 */
public class Service implements Serializable {
    @c_2("name") public String name;
    @c_2("mode") public String mode;
    @c_2("description") public String description;
    @c_2("image_url" ) public String imageUrl;
}
