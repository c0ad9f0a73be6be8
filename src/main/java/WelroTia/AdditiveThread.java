/*
 * Wraps an additive approximation of a cloned match set so it can run on its own thread. run
 * stores the estimate in result, with the sample count derived from error and confidence, and
 * getResult returns 0 until run has finished.
 */
package WelroTia;

import java.util.HashMap;
import java.util.HashSet;

public class AdditiveThread implements Runnable {

    private AdditiveApproximation additive;
    private HashSet<QMatch> QMatches = new HashSet<>();
    private HashMap<String, Double> WiProbs = new HashMap<>();

    double result = 0;
    double error;
    double confidence;

    public AdditiveThread(HashSet<QMatch> sentence, HashMap<String, Double> WiProbs, double error, double confidence) {
        this.QMatches = (HashSet<QMatch>) sentence.clone();
        this.WiProbs = (HashMap<String, Double>) WiProbs.clone();
        additive = new AdditiveApproximation(this.QMatches, this.WiProbs);
        this.error = error;
        this.confidence = confidence;
    }

    public double getResult() {
        return result;
    }

    /**
     * Synchronized on this instance, so two calls to run on the same object do not overlap.
     */
    synchronized public void run() {
        result = additive.Additive_app(null, error, confidence);
    }
}
