/*
 * Plain data holder carrying only a game identifier string, defaulting to empty.
 */
package com.alnerel.knowledge.gson;

public class Game {

    public String id = "";

    public Game() {}
}
