package WelroTia;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;

/**
 * The evaluation algorithms that the jobs pick, against exact values worked out by hand; the
 * estimates within their error, at a confidence that makes a miss very unlikely.
 */
public class AlgorithmsTest {

    /**
     * w1 or (w1 w2) or (notw1 w3), with P(w1) = 0.6, P(w2) = 0.7, P(w3) = 0.8: 0.6 + 0.4 * 0.8.
     */
    static final double EXACT = 0.92;

    static ArrayList<QMatch> matches() {
        TestDatabases.probabilities("w1", 0.6, "w2", 0.7, "w3", 0.8);
        ArrayList<QMatch> matches = new ArrayList<>();
        matches.add(new QMatch("w1"));
        matches.add(new QMatch("w1 w2"));
        matches.add(new QMatch("notw1 w3"));
        return matches;
    }

    static HashSet<QMatch> sentence() {
        return new HashSet<>(matches());
    }

    @Test
    public void additiveCountsASampleOnceWhenAnyMatchHolds() {
        TestDatabases.probabilities("w1", 0.5, "w2", 0.5, "w3", 0.5);
        HashSet<QMatch> independent = TreeEvaluationTest.dnf("w1", "w2", "w3");
        assertEquals(0.875, new AdditiveApproximation(independent, Distribution.WiProbs).Additive_app(null, 0.02, 0.001), 0.02);
        assertEquals(EXACT, new AdditiveApproximation(sentence(), Distribution.WiProbs).Additive_app(null, 0.02, 0.001), 0.02);
    }

    @Test(timeout = 60000)
    public void additiveWithConvergenceDetectionReturnsTheEstimate() {
        TestDatabases.probabilities("w1", 0.5, "w2", 0.5, "w3", 0.5);
        HashSet<QMatch> independent = TreeEvaluationTest.dnf("w1", "w2", "w3");
        assertEquals(0.875, new AdditiveApproximation(independent, Distribution.WiProbs).Additive_app_with_convergence_detection(0.0001, 100), 0.03);
        TestDatabases.probabilities("w1", 0.0, "w2", 0.0);
        assertEquals(0, new AdditiveApproximation(TreeEvaluationTest.dnf("w1", "w2"), Distribution.WiProbs).Additive_app_with_convergence_detection(0.0001, 100), 0);
    }

    @Test
    public void sieveIsExact() {
        assertEquals(EXACT, new SieveAlgo(sentence(), Distribution.WiProbs).callAlgorithm(), 1e-9);
    }

    @Test
    public void exactComputationOnIndependentClauses() {
        TestDatabases.probabilities("w1", 0.6, "w2", 0.7, "w3", 0.8);
        // 1 - (1 - 0.42) * (1 - 0.8)
        assertEquals(0.884, new ExactComputation(TreeEvaluationTest.dnf("w1 w2", "w3"), Distribution.WiProbs).independant_computing(), 1e-9);
    }

    @Test
    public void coverageIsWithinItsRelativeError() {
        assertEquals(EXACT, new SelfAdjustingCoverageAlgo(sentence(), Distribution.WiProbs).Algorithm(0.1, 0.001), 0.1 * EXACT);
    }

    @Test(timeout = 60000)
    public void multiplicativeSkipsAMatchImpliedByAnEarlierOneOnly() {
        assertEquals(EXACT, new MultiplicativeApproximation(matches(), Distribution.WiProbs).queryProbability(null, 0.05, 0.001), 0.05);
        assertEquals(EXACT, new MultiplicativeApproximation(matches(), Distribution.WiProbs).queryProbability_with_convergence_detection(0.0001, 100), 0.03);
        TestDatabases.probabilities("w1", 0.0, "w2", 0.0);
        ArrayList<QMatch> impossible = new ArrayList<>(TreeEvaluationTest.dnf("w1", "w2"));
        assertEquals(0, new MultiplicativeApproximation(impossible, Distribution.WiProbs).queryProbability_with_convergence_detection(0.0001, 100), 0);
    }
}
