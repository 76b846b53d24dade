/*
 * Data holder for one quiz question: text, image address, answer list, identifier and error-report
 * flag.
 */
package com.alnerel.knowledge.gson;

import java.util.ArrayList;

public class Question {

    public String title = "";
    public String image_url = "https://pbs.twimg.com/profile_images/665564785627545600/w9T8TVx7_400x400.png";
    public ArrayList<Answer> answers;
    public String id = "";
    public String error_reported = "";

}
