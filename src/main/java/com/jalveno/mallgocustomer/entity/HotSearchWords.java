/*
 * Gson model listing hot search words, each with a score.
 */
package com.jalveno.mallgocustomer.entity;

import java.util.List;

public class HotSearchWords {

    public List<Word> hotSearchWords;

    public  class Word{
        public String words;
        public int score;
    }

}
