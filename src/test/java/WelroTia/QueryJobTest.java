package WelroTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The query job as Main runs it: QueryManager.runQuery on the databases made from data/.
 */
public class QueryJobTest {

    @BeforeClass
    public static void databases() throws Exception {
        TestDatabases.create();
    }

    static HashMap<String, Double> answers(AnswerSet answers) {
        HashMap<String, Double> probabilities = new HashMap<>();
        for (Item item : answers.getAnswerSetItems()) {
            probabilities.put(item.getItemTag(), Double.parseDouble(item.getInfo().prob));
        }
        return probabilities;
    }

    @Test
    public void malformedQueryIsRefusedBeforeTranslation() {
        try {
            new QueryManager().runQuery("movies", "//movie[title=", 0.1, 0.05, "Multiplicative");
            fail("a malformed query was accepted");
        } catch (Exception ex) {
            assertEquals("XPath query contains errors.", ex.getMessage());
        }
    }

    @Test
    public void unsupportedQueryIsRefusedAndTheNextOneRuns() throws Exception {
        try {
            new QueryManager().runQuery("movies", "//movie[not(actors)]/title/text()", 0.1, 0.05, "Multiplicative");
            fail("a query with negation was accepted");
        } catch (Exception ex) {
            assertTrue(ex.getMessage().startsWith("Sorry, this query syntax might not be supported"));
        }
        moviesQueryGivesEachAnswerWithItsProbability();
    }

    @Test
    public void moviesQueryGivesEachAnswerWithItsProbability() throws Exception {
        AnswerSet answers = new QueryManager().runQuery("movies", "//movie[actors/actor/name=\"Brooke Smith\"]/title/text()", 0.1, 0.05, "Multiplicative");
        // movies5.xml: Ladder 49 under w504 (0.5); The Silence of the Lambs under notw504 and w507 (0.4).
        HashMap<String, Double> expected = new HashMap<>();
        expected.put("Ladder 49", 0.5);
        expected.put("The Silence of the Lambs", 0.5 * 0.4);
        assertEquals(expected, answers(answers));
        assertEquals(0.5 + 0.5 * 0.4, Double.parseDouble(answers.getDNF().getInfo().prob), 1e-9);
        assertEquals(2, answers.getDNF().getInfo().nbInstances);
    }

    @Test
    public void mondialQueryGivesEachAnswerWithItsProbability() throws Exception {
        AnswerSet answers = new QueryManager().runQuery("mondial", "//mountain[name=\"Kilimanjaro\"]/attheight/text()", 0.1, 0.05, "additive");
        // mondial.xml: 5895 under w18 (0.6) and w19 (0.8); 5892 under notw18 and w20 (0.5).
        HashMap<String, Double> expected = new HashMap<>();
        expected.put("5895", 0.6 * 0.8);
        expected.put("5892", 0.4 * 0.5);
        assertEquals(expected, answers(answers));
        assertEquals(0.48 + 0.2, Double.parseDouble(answers.getDNF().getInfo().prob), 1e-9);
    }
}
