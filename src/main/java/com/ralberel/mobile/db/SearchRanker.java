/*
 * Ranks the rows of a cursor against a list of query words. sortedIds walks every row, scores it
 * with computeScore over the weighted text columns, and keys the score by the row's id column. It
 * then sorts the entries by descending score through EntryComparator and returns only the ids.
 * Column text is tokenized and stemmed by splitWords, and query words are matched with
 * String.equals, so a query word matches only if it is in the same stemmed form that splitWords
 * produces.
 */
package com.ralberel.mobile.db;

import android.database.Cursor;

import com.ralberel.mobile.common.util.Stemmer;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Finds entities in the order of relevance to query.
 */
public class SearchRanker {
    /**
     * The iterator and the stemmer are shared by every instance and every call, and setText
     * rebinds the iterator on each splitWords call.
     */
    private final static BreakIterator wordBreaker = BreakIterator.getWordInstance();
    private final static Stemmer stemmer = new Stemmer();

    private final Cursor cursor;

    private final String keyColumn;
    private final List<String> queryWords;
    private final Map<String, Integer> columnWeights;

    public SearchRanker(Cursor cursor, String keyColumn, List<String> queryWords,
                        Map<String, Integer> columnWeights) {
        this.cursor = cursor;
        this.keyColumn = keyColumn;
        this.queryWords = queryWords;
        this.columnWeights = columnWeights;
    }

    public List<Long> sortedIds() {
        // Stays null when the cursor has no rows, so callers get null rather than an empty list.
        List<Long> ids = null;
        if (cursor.moveToFirst()) {
            final Map<Long, Integer> scores = new HashMap<Long, Integer>();
            do {
                final int score = computeScore();
                final long key = cursor.getLong(cursor.getColumnIndexOrThrow(keyColumn));
                // A row whose key repeats an earlier key overwrites it, so only the last score for
                // that key survives.
                scores.put(key, score);
            } while (cursor.moveToNext());

            final List<Map.Entry<Long, Integer>> scoreList =
                    new LinkedList<Map.Entry<Long, Integer>>(scores.entrySet());
            // Ties keep whatever order the HashMap iteration produced, and that order is
            // unspecified.
            Collections.sort(scoreList, EntryComparator.getInstance());

            ids = new ArrayList<Long>(scoreList.size());
            for (Map.Entry<Long, Integer> entry : scoreList) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    static int compareScores(Map.Entry<Long, Integer> lhs, Map.Entry<Long, Integer> rhs) {
        // Comparing rhs to lhs reverses the natural order, so entries scored 8 and 3 sort with 8
        // first.
        return rhs.getValue().compareTo(lhs.getValue());
    }

    /**
     * Scores the current row: each query word found in a weighted column adds the column weight,
     * reduced by up to half of it the later the word appears.
     */
    private int computeScore() {
        int score = 0;
        for (Map.Entry<String, Integer> entry : columnWeights.entrySet()) {
            final String columnName = entry.getKey();
            final int columnWeight = entry.getValue();
            // A match late in the text can lose up to half the column weight, so with a weight of
            // 10 the penalty ranges from 0 to 5.
            final int positionWeight = columnWeight / 2;
            final String columnText = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
            if (columnText != null) {
                final List<String> words = splitWords(columnText);
                if (words.isEmpty()) {
                    continue;
                }
                int displacement = 0;
                for (String query : queryWords) {
                    final int n = words.size();
                    for (int i = 0; i < n; ++i) {
                        if (query.equals(words.get(i))) {
                            // Only the first occurrence of each query word counts. Example: weight
                            // 10 and 4 words, with a match at index 2, gives 10 - (int)(5*2/4f) =
                            // 10 - 2 = 8.
                            displacement += columnWeight - (int) ((float) positionWeight * i / n);
                            break;
                        }
                    }
                }
                // Averages over all query words, using integer division. With two query words and
                // only the one above matching, the column adds 8 / 2 = 4.
                displacement /= queryWords.size();
                score += displacement;
            }
        }
        return score;
    }

    /**
     * Splits string into words. Applies stemming.
     */
    public static List<String> splitWords(String s) {
        final List<String> list = new ArrayList<String>();
        wordBreaker.setText(s);
        int start = wordBreaker.first();
        int end = wordBreaker.next();
        while (end != BreakIterator.DONE) {
            final String word = s.substring(start, end);
            // Single-character segments are dropped. Every longer segment between boundaries, not
            // only runs of letters, is stemmed and kept.
            if (word.length() > 1) {
                list.add(stemmer.stem(word));
            }
            start = end;
            end = wordBreaker.next();
        }
        return list;
    }
}
