/*
 * Checks how SearchTokenizer turns query text into a quoted query and how SearchRanker orders the
 * rows of a MatrixCursor. In the ranking, each column has a weight and the query words are matched
 * against lowercased texts.
 */
package com.ralberel.mobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The offline search's rules: how queries and indexed texts are tokenized, and how matches are ranked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchRankingTest {

    @Test
    public void tokenizingLowercasesStemsDropsOneLetterWordsAndQuotes() {
        // The possessive, the comma, the double space and the one-letter word a all vanish, and
        // the rest is lowercased and wrapped in single quotes.
        assertEquals("'old town hall'", SearchTokenizer.toSearchQuery("Old  Town's a HALL,"));
        // Russian words are cut to stems, and the one-letter и is dropped too.
        assertEquals("'кофейн зерн'", SearchTokenizer.toSearchQuery("Кофейни и Зерно"));
        // An inner apostrophe is doubled, as in an SQL string literal, while the trailing 's is
        // removed.
        assertEquals("'o''neil'", SearchTokenizer.toSearchQuery("O'Neil's"));
        // Blank input still yields a quoted, empty query.
        assertEquals("''", SearchTokenizer.toSearchQuery(" "));
    }

    @Test
    public void earlierWordsAndHeavierColumnsRankFirstAveragedOverTheQuery() {
        Map<String, Integer> weights = new HashMap<>();
        weights.put("name", 10);
        weights.put("tags", 4);

        // Unit 2 has coffee as the first word of its name, unit 1 as the second word, and unit 3
        // has it only in tags, whose weight 4 is below the name's 10.
        assertEquals(Arrays.asList(2L, 1L, 3L), rank("coffee", weights));
        // both words early in unit 1 outweigh one first word in unit 2
        assertEquals(Arrays.asList(1L, 2L, 3L), rank("coffee grain", weights));
        // With no rows to rank, the result is null, not an empty list.
        assertNull(new SearchRanker(new MatrixCursor(new String[]{"rowid", "name"}), "rowid",
                SearchRanker.splitWords("coffee"), weights).sortedIds());
    }

    private static List<Long> rank(String query, Map<String, Integer> weights) {
        // the index holds its texts lowercased, as the tokenizer writes them
        MatrixCursor cursor = new MatrixCursor(new String[]{"rowid", "name", "tags"});
        cursor.addRow(new Object[]{1L, "grain coffee", null});
        cursor.addRow(new Object[]{2L, "coffee house", ""});
        cursor.addRow(new Object[]{3L, "Tea", "coffee"});
        return new SearchRanker(cursor, "rowid", SearchRanker.splitWords(query), weights).sortedIds();
    }
}
