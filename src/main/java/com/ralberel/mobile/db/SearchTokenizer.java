/*
 * Turns free text into an SQL-escaped string literal of lowercased, stemmed words joined by single
 * spaces.
 */
package com.ralberel.mobile.db;

import android.database.DatabaseUtils;

import com.ralberel.mobile.common.util.Stemmer;

import java.text.BreakIterator;

public class SearchTokenizer {
  private static final BreakIterator wordBreaker;
  private static final Stemmer stemmer;

  static {
    wordBreaker = BreakIterator.getWordInstance();
    stemmer = new Stemmer();
  }

  public static String toSearchQuery(String text) {
    text = text.toLowerCase().replaceAll("\\s+", " ");
    StringBuilder sb = new StringBuilder();

    wordBreaker.setText(text);
    int start = wordBreaker.first();
    int end = wordBreaker.next();
    while (end != BreakIterator.DONE) {
      // BreakIterator segments include spaces and punctuation, and the length check drops those
      // together with one-letter words. For "Red  cafe", whitespace collapses to "red cafe", whose
      // segments "red", " " and "cafe" leave two words to stem.
      String word = text.substring(start, end);
      // add word if it is longer than 1 character
      if (word.length() > 1) {
        String stem = stemmer.stem(word);
        sb.append(stem).append(" ");
      }

      start = end;
      end = wordBreaker.next();
    }

    if (sb.length() > 0) {
      sb.setLength(sb.length() - 1);   // remove last space
    }

    text = sb.toString();

    // Wraps the result in single quotes and doubles any inner quotes, so it can be placed directly
    // into SQL.
    return DatabaseUtils.sqlEscapeString(text);
  }
}
