/*
 * Runs NaiveAlgorithm on private copies of a match set and the probabilities so the exact
 * computation can execute on its own thread; getResult yields 0 until run has finished.
 */
package WelroTia;

import java.util.HashMap;
import java.util.HashSet;

public class NaiveThread implements Runnable {

    private NaiveAlgorithm naive;
    private HashSet<QMatch> QMatches = new HashSet<QMatch>();
    private HashMap<String, Double> WiProbs = new HashMap<String, Double>();
    double result = 0;

    public NaiveThread(HashSet<QMatch> sentence, HashMap<String, Double> WiProbs) {
        QMatches = (HashSet<QMatch>) sentence.clone();
        this.WiProbs = (HashMap<String, Double>) WiProbs.clone();
        naive = new NaiveAlgorithm(QMatches, this.WiProbs);
    }

    public double getResult() {
        return result;
    }

    public synchronized void run() {
        result = naive.callNaiveAlgo();
    }
}
