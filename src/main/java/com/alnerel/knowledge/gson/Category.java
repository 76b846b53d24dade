/*
 * Data record filled by Gson from the categories response. Fields missing from the JSON keep their
 * initial values.
 */
package com.alnerel.knowledge.gson;

import java.io.Serializable;

/**
 * A quiz category as the server lists it. Serializable, so the list travels as an extra and in
 * saved state.
 */
public class Category implements Serializable {

    public String title = "";
    public String alias = "";

}
