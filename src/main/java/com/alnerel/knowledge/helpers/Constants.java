package com.alnerel.knowledge.helpers;

/**
 General App Constants
 **/

public class Constants {

    public static final String PROJECT = "Empollo";

    // Amount of questions in each category for each game
    public static final int AMOUNT_QUESTIONS = 12;

    // Start updating questions when the number of questions left is X
    public static final int UPDATE_QUESTIONS_BEFORE = 1;

    // Questions to obtain for each test
    public static final int QUESTIONS_PER_TEST = 11;

    // Time to answer each question, in milliseconds
    public static final long TIMER_COUNTER = 11000;
}
