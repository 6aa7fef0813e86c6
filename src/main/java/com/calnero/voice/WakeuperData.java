/*
 * The JSON of one voice wake-up result as the wake-up engine reports it; id is the index of the
 * matched command word (0 start recording, 1 stop, 2 discard, 3 save, 4 gain up, 5 gain down,
 * 6 switch B/C mode ...), score its confidence.
 */
package com.calnero.voice;

public class WakeuperData {
    private int id = -1;
    private int score;
    private String keyword;

    public int getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public String getKeyword() {
        return keyword;
    }
}
