/*
 * Gson model listing search terms with their frequencies, read from the key name.
 */
package com.jalveno.mallgocustomer.entity;

import java.util.List;

public class SearchTerms {

    public  List<Text> name;

    public  class Text{
        public String term;
        public int frequency;
    }

}
