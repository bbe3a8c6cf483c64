package com.dalteza.fusionapplication.data.model.response.concierge;

import java.io.Serializable;

import wf.c_2;

/**
 * mapDataToModelConcierge copies each of these fields into ModelConcierge.
 */
public class UserDetails implements Serializable {
    @c_2("name")
    public String name;

    @c_2("email")
    public String email;

    @c_2("company")
    public String company;

    @c_2("mobile")
    public String mobile;
}
