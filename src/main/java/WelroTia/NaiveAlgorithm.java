/*
 * Computes the exact probability that at least one match holds by enumerating every truth
 * assignment over the distinct events. preProcessing collects the positive event names, stripping
 * any "not" prefix, and sets each to 0. NaiveAlgo then recursively tries 0 and 1 for each event in
 * DistinctWis order. At each complete world it adds that world's probability to the shared sum
 * when appLogicEvaluation finds a satisfied match. Runs start through callNaiveAlgo, which
 * rebuilds the events and resets sum.
 */
package WelroTia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class NaiveAlgorithm {
    HashMap<String, Double> WiProbs = new HashMap<String, Double>();
    HashSet<QMatch> QMatches;
    ArrayList<String> DistinctWis = new ArrayList<String>();
    long TimeShot = 0;
    long OneTrialTime = System.nanoTime();
    HashMap<String, Integer> PossibleWorld = new HashMap<String, Integer>();
    Double sum = 0.0;

    public NaiveAlgorithm(HashSet<QMatch> QMatches, HashMap<String, Double> WiProbs) {
        this.QMatches = (HashSet<QMatch>) QMatches.clone();
        this.WiProbs = (HashMap<String, Double>) WiProbs.clone();
    }

    public void setQMatches(HashSet<QMatch> QMatches) {
        this.QMatches = (HashSet<QMatch>) QMatches.clone();
    }

    public void preProcessing() {
        String temp = "";
        DistinctWis.clear();
        PossibleWorld.clear();
        for (QMatch q : QMatches) {
            Iterator<String> it = q.getSequence().iterator();
            while (it.hasNext()) {
                temp = it.next();
                if (temp.startsWith("not")) {
                    temp = temp.substring(3);
                }
                if (!DistinctWis.contains(temp)) {
                    DistinctWis.add(temp);
                }
            }
        }
        for (String q : DistinctWis) {
            PossibleWorld.put(q, 0);
        }
    }

    public double callNaiveAlgo() {
        preProcessing();
        sum = 0.0;
        return NaiveAlgo(0);
    }

    /**
     * The recursion depth equals the number of distinct events, so n events visit 2^n worlds; a
     * StackOverflowError is swallowed and the sum reached so far is returned.
     */
    public double NaiveAlgo(int index) {
        double pre_result = 0.0;
        try {
            if (index == PossibleWorld.size()) {
                if (appLogicEvaluation() == 1) {
                    pre_result = numericEvaluation();
                    sum = sum + pre_result;
                }
            } else {
                for (int j = 0; j <= 1; j++) {
                    PossibleWorld.remove(DistinctWis.get(index));
                    PossibleWorld.put(DistinctWis.get(index), j);
                    NaiveAlgo(index + 1);
                }
            }
        } catch (StackOverflowError ex) {
        }
        return sum;
    }

    /**
     * Uses p for each event set to 1 and 1 - p for each event set to 0; a = 1 with 0.3 and b = 0
     * with 0.6 give 0.3 * 0.4 = 0.12.
     */
    public double numericEvaluation() {
        String wi = "";
        double result = 1;
        for (int i = 0; result != 0 && i < PossibleWorld.size(); i++) {
            wi = DistinctWis.get(i);
            if (PossibleWorld.get(wi) == 1) {
                result = result * WiProbs.get(wi);
            } else {
                result = result * (1 - WiProbs.get(wi));
            }
        }
        return result;
    }

    /**
     * Returns 1 as soon as one match has all its literals true, a "not" literal being true when
     * its event is 0; with no matches it returns 0.
     */
    public int appLogicEvaluation() {
        int result = 0;
        String temp = "";

        for (QMatch q : QMatches) {
            Iterator<String> it = q.getSequence().iterator();
            while (it.hasNext()) {
                temp = it.next();
                if (temp.startsWith("not")) {
                    result = PossibleWorld.get(temp.substring(3));
                    if (result == 1) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else {
                    result = PossibleWorld.get(temp);
                }
                if (result == 0) {
                    break;
                }
            }
            if (result == 1) {
                return result;
            }
        }
        return result;
    }
}
