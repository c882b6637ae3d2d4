/*
 * Exercises Lemmatizer against its asset data through Robolectric. Each test gets a freshly
 * initialised instance whose word index is filled by hand. The tests then check how lemmatize maps
 * inflected words to roots and definition lines, and how loadLemmas reads records by numeric key
 * with a cache and an optional cap. They also check how the set helpers combine
 * semicolon-separated key lists.
 */
package org.zalmezo.texample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LemmatizerTest {
    private Lemmatizer lemmatizer;
    /**
     * Output lists that lemmatize appends to; JUnit builds a new test instance for each method, so
     * every test starts with them empty.
     */
    private final List<String> roots = new ArrayList<String>();
    private final List<String> lemmas = new ArrayList<String>();

    @Before
    public void setUp() {
        lemmatizer = new Lemmatizer();
        lemmatizer.init(RuntimeEnvironment.getApplication());
        // Each id is the byte offset of the word's record in assets data/tgex3.bin.
        lemmatizer.index.words.addAll(Arrays.asList("CAT", "CITY", "WALK", "MAKE", "BIG", "RUN"));
        // Ids pair with words by position, so both lists need the same length and order.
        lemmatizer.index.ids.addAll(Arrays.asList(0, 46, 88, 133, 181, 223));
    }

    private static Set<String> set(String... items) {
        return new HashSet<String>(Arrays.asList(items));
    }

    @Test
    public void lemmatizeFindsOneRootAndLemmaPerId() {
        // BIGGER and BIGGEST both reduce to BIG, and the closing CAT repeats CAT, yet each root
        // and lemma appears once, in first-seen order.
        lemmatizer.lemmatize(Arrays.asList("CATS", "CITIES", "WALKED", "MAKING", "BIGGER", "BIGGEST", "RUNNING", "CAT"),
                roots, lemmas);

        assertEquals(Arrays.asList("CAT", "CITY", "WALK", "MAKE", "BIG", "RUN"), roots);
        assertEquals(Arrays.asList("cat: a small furry pet", "city: a large town", "walk: to move on foot",
                "make: to build or create", "big: large in size", "run: to move fast on foot"), lemmas);
    }

    @Test
    public void wordThatNoRuleFindsGivesNothing() {
        // A null entry must be tolerated, not thrown on.
        lemmatizer.lemmatize(Arrays.asList("XYZ", "C", null), roots, lemmas);

        assertTrue(roots.isEmpty());
        assertTrue(lemmas.isEmpty());
    }

    @Test
    public void loadLemmasReadsByKeyAndCaches() {
        assertEquals(set("apple: a round fruit", "book: pages bound together", "water: a clear liquid",
                "house: a building to live in"), new HashSet<String>(lemmatizer.loadLemmas(set("1", "2", "3", "6"))));

        lemmatizer.lemmaCache.put(6, "cached");
        // An entry already in lemmaCache under key 6 is returned in place of the file's record, so
        // the cache is consulted first.
        assertEquals(Arrays.asList("cached"), lemmatizer.loadLemmas(set("6")));
    }

    @Test
    public void loadLemmasSkipsEmptyRecordsAndKeepsToTheLimit() {
        // Key 4's record holds no data.
        assertEquals(Arrays.asList("water: a clear liquid"), lemmatizer.loadLemmas(set("4", "3")));

        // 26 spellings of key 1: all are read, or 25 in limited mode.
        Set<String> keys = new HashSet<String>();
        // Prepends a zero on each pass (1, 01, 001 and so on) until 26 distinct strings exist;
        // loadLemmas returns one result per string rather than merging them by numeric value.
        for (String key = "1"; keys.size() < 26; key = "0" + key)
            keys.add(key);
        assertEquals(26, lemmatizer.loadLemmas(keys).size());
        lemmatizer.limitedMode = true;
        assertEquals(25, lemmatizer.loadLemmas(keys).size());
    }

    @Test
    public void setsCombineAndClearEmptiesIndex() {
        List<Set<String>> sets = Arrays.asList(lemmatizer.parseToSet("1;2;3;4;4"), set("2"), set("3", "4", "5"));
        assertEquals(set("1", "2", "3", "4"), sets.get(0));
        // Matches set 2 minus set 0: {3,4,5} less {1,2,3,4} leaves {5}.
        assertEquals(set("5"), lemmatizer.subtractSets(sets, 2, 0));
        assertEquals(set("3", "4"), lemmatizer.intersectSets(sets, 0, 2, 3));
        // Sets 0 and 1 share 2, yet the expected result is empty, so the outcome depends on more
        // than the two sets named by the first indices.
        assertEquals(set(), lemmatizer.intersectSets(sets, 0, 1, 3));

        lemmatizer.clear();
        assertTrue(lemmatizer.index.words.isEmpty());
        assertTrue(lemmatizer.index.ids.isEmpty());
    }
}
