/*
 * Plain data holder for one answer option, with a correctness flag and text.
 */
package com.alnerel.knowledge.gson;

public class Answer {

    public String is_correct = "";
    public String title = "";

}
