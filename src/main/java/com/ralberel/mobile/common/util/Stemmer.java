package com.ralberel.mobile.common.util;

import org.tartarus.snowball.SnowballProgram;
import org.tartarus.snowball.ext.EnglishStemmer;
import org.tartarus.snowball.ext.RussianStemmer;

/**
 * Reduces a lowercased word to its stem with the Snowball stemmer of its language: Russian for a
 * word with Cyrillic letters, English otherwise. Not thread-safe.
 */
public class Stemmer {

    private final SnowballProgram russian = new RussianStemmer();
    private final SnowballProgram english = new EnglishStemmer();

    public String stem(String word) {
        SnowballProgram stemmer = isCyrillic(word) ? russian : english;
        stemmer.setCurrent(word);
        stemmer.stem();
        return stemmer.getCurrent();
    }

    private static boolean isCyrillic(String word) {
        for (int i = 0; i < word.length(); i++) {
            if (Character.UnicodeBlock.of(word.charAt(i)) == Character.UnicodeBlock.CYRILLIC) {
                return true;
            }
        }
        return false;
    }
}
