package WelroTia;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * Clause reduction (Functions) and tree decomposition (CompilationTree), as the query job runs
 * them through AnswerSet.run, against the exact values; every event at 0.5.
 */
public class TreeEvaluationTest {

    @Before
    public void probabilities() {
        TestDatabases.probabilities("w1", 0.5, "w2", 0.5, "w3", 0.5, "w4", 0.5, "w5", 0.5, "w6", 0.5);
    }

    static HashSet<QMatch> dnf(String... clauses) {
        HashSet<QMatch> sentence = new HashSet<>();
        for (String clause : clauses) {
            sentence.add(new QMatch(clause));
        }
        return sentence;
    }

    static double tree(String precision, String... clauses) {
        AnswerSet answers = new AnswerSet();
        DNF dnf = new DNF();
        dnf.setSentence(dnf(clauses));
        answers.setDNF(dnf);
        answers.run(0, 0.1, 0.05, precision);
        return Double.parseDouble(answers.getDNF().getInfo().prob);
    }

    @Test
    public void subsumptionKeepsTheSmallerClause() {
        HashSet<Set<String>> clauses = new HashSet<>();
        for (QMatch q : new Functions().removeSubsumedClauses(dnf("w1 w2", "w1 w2 w3", "w1 w2", "w3 w4"))) {
            clauses.add(q.getSequence());
        }
        assertEquals(Set.of(Set.of("w1", "w2"), Set.of("w3", "w4")), clauses);
        assertEquals(0.25, tree("coverage", "w1 w2", "w1 w2 w3"), 1e-9);
    }

    @Test
    public void inconsistentClausesAreDropped() {
        assertEquals(1, new Functions().removeInconsistentClauses(dnf("w1 notw1 w2", "w3")).size());
        assertEquals(0.5, tree("coverage", "w1 notw1 w2", "w3"), 1e-9);
    }

    @Test
    public void clausesLinkedThroughOthersStayInOneGroup() {
        assertEquals(0.671875, tree("coverage", "w1 w2", "w2 w3", "w3 w4", "w4 w5", "w5 w6"), 1e-9);
    }

    @Test
    public void independentAndDependentClausesAreAllKept() {
        assertEquals(0.84375, tree("coverage", "w1", "w2", "w3 w4", "w4 w5"), 1e-9);
    }

    @Test
    public void eventAndNegationSplitIntoExclusiveBranches() {
        // (w1 w2) or (notw1 w3) or w4: 1 - (1 - 0.25 - 0.25) * 0.5
        assertEquals(0.75, tree("coverage", "w1 w2", "notw1 w3", "w4"), 1e-9);
    }
}
