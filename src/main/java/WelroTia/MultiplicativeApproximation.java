/*
 * Estimates the probability that at least one match in an ordered list holds, by Monte Carlo
 * sampling over event tokens. Each pass adds, for every match, its probability times a 0/1 sample.
 * The first match always scores 1; any other match scores 1 only when no earlier,
 * non-contradicting match is true in a random world where the current match is forced true. The
 * driver loops own the field i and increment it before calling the biased evaluators, which read i
 * - 1 as the current match's index. formulaMap2, LogicWi, Matches_To_Approximate and
 * Wi_To_Approximate are scratch state that those evaluators fill and clear. A token starting with
 * "n" is treated as a negation whose positive name is the token minus its first three characters.
 */
package WelroTia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class MultiplicativeApproximation {
    /**
     * Shared by every parsing method and reassigned at the start of each parse, so one method's
     * token loop must finish before another parsing method is called.
     */
    StringTokenizer st;

    /**
     * A token missing from this map makes get return null, and unboxing that null throws
     * NullPointerException in numericEvaluation and randomDraw.
     */
    HashMap<String, Double> WiProbs = new HashMap<String, Double>();
    String keyFormula = "";
    /**
     * Tokens of the match being evaluated, used only as a set by subFormula and mapsFiltering; the
     * values are always 1.
     */
    HashMap<String, Integer> formulaMap2 = new HashMap<String, Integer>();
    Set<String> Matches_To_Approximate = new HashSet<String>();
    ArrayList<Integer> Indexes_To_Skip = new ArrayList<Integer>();
    Set<String> Wi_To_Approximate = new HashSet<String>();
    /**
     * Truth values of the sampled world, 1 or 0 per token, always stored together with the
     * opposite value for the token's counterpart.
     */
    HashMap<String, Integer> LogicWi = new HashMap<String, Integer>();



    ArrayList<QMatch> QMatches;
    /**
     * Cursor shared with the biased evaluators; because the drivers increment it before the call,
     * i == 1 there means the first match.
     */
    int i = 0;
    int nb_samples;
    double current_avg;
    long TimeShot = 0;
    long OneTrialTime = System.nanoTime();

    public MultiplicativeApproximation(ArrayList<QMatch> QMatches, HashMap<String, Double> WiProbs) {
        this.QMatches = (ArrayList<QMatch>) QMatches.clone();
        this.WiProbs = (HashMap<String, Double>) WiProbs.clone();

    }

    public void setIndexesToSkip(ArrayList<Integer> _Indexes_To_Skip) {
        Indexes_To_Skip = _Indexes_To_Skip;
    }

    /**
     * Multiplies the probabilities of the space-separated tokens and stops once the product
     * reaches zero; "a b" with 0.5 and 0.4 gives 0.2, and an empty formula gives 1.
     */
    public double numericEvaluation(String formula) {
        String wi = "";
        double result = 1;

        st = new StringTokenizer(formula);

        while (result != 0 && st.hasMoreTokens()) {
            wi = st.nextToken();
            result = result * WiProbs.get(wi);
        }
        return result;
    }

    /**
     * Computes (n - 1) * sqrt((ln(2(n - 1)) - ln(confidence)) / (2 * trial)) clamped to [0, 1],
     * with n the number of matches; n = 3, confidence 0.05 and 100 trials give 2 * sqrt(4.382 /
     * 200) ≈ 0.296.
     */
    public double currentErrorDeviation(int trial, double confidence) {
        double err = (QMatches.size() - 1) * Math.sqrt((Math.log(2 * (QMatches.size() - 1)) - Math.log(confidence)) / (2 * trial));
        if (err > 1) {
            return 1;
        } else if (err < 0) {
            return 0;
        }
        return err;
    }

    /**
     * Solves the same bound for the trial count and rounds up: n = 3, confidence 0.05 and error
     * 0.1 give 4 * 4.382 / 0.02 = 876.4, hence 877.
     */
    public int getNbSamples(double error, double confidence) {
        double nb = ((QMatches.size() - 1) * (QMatches.size() - 1)) * (Math.log(2 * (QMatches.size() - 1)) - Math.log(confidence)) / (2 * error * error);
        double diff = nb - (int) nb;
        if (diff != 0) {
            return (int) nb + 1;
        } else {
            return (int) nb;
        }
    }

    /**
     * Gives each unset token a random value drawn with its own probability; tokens already forced
     * by formulaProcessing keep their values, which conditions the world on the current match
     * being true.
     */
    public void randomDraw(Iterator<String> it) {
        String tempWi = "";
        int val = 0;

        while (it.hasNext()) {
            tempWi = it.next();
            if (!LogicWi.containsKey(tempWi)) {

                // Math.random() lies in [0, 1), so a probability of 0 never yields 1 and a
                // probability of 1 always does.
                LogicWi.put(tempWi, (Math.random() < WiProbs.get(tempWi)) ? 1 : 0);
                val = LogicWi.get(tempWi);

                // the negated event always takes the opposite value
                if (tempWi.startsWith("n")) {
                    if (val == 1) {
                        LogicWi.put(tempWi.substring(3), 0);
                    } else {
                        LogicWi.put(tempWi.substring(3), 1);
                    }
                } else {
                    if (val == 1) {
                        LogicWi.put("not" + tempWi, 0);
                    } else {
                        LogicWi.put("not" + tempWi, 1);
                    }
                }
            }
        }
    }

    /**
     * Forces every token true and its counterpart false; repeating the call for the same formula
     * leaves the same state.
     */
    public void formulaProcessing(String formula) {
        String wi = "";
        st = new StringTokenizer(formula);

        while (st.hasMoreTokens()) {
            wi = st.nextToken(); 
            formulaMap2.put(wi, 1);

            LogicWi.put(wi, 1);
            if (wi.startsWith("n")) {
                LogicWi.put(wi.substring(3), 0);
            } else {
                LogicWi.put("not"+wi, 0);
            }
        }
    }

    /**
     * Returns 1 only when every token is 1 and stops at the first 0; an empty expression gives 1.
     */
    public int appLogicEvaluation(String exp) {
        int result = 1;
        st = new StringTokenizer(exp);
        while (st.hasMoreTokens()) {
            result = LogicWi.get(st.nextToken());
            if (result == 0) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * True when every token of map is also in the current match; that match then implies the
     * earlier one, so the current match's exclusive share is 0.
     */
    public boolean subFormula(String map) {
        st = new StringTokenizer(map);
        while (st.hasMoreTokens()) { 
            try {
                // throws when the event is not part of the formula
                formulaMap2.get(st.nextToken()).intValue();
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps map only if none of its tokens has its counterpart in the current match; with current
     * match "a b", an earlier "nota c" can never hold in the same world and is dropped.
     */
    public void mapsFiltering(String map) {
        st = new StringTokenizer(map);
        boolean GoOn = true;
        String temp = "";
        String val = "";
        while (GoOn && st.hasMoreTokens()) {
            val = st.nextToken();
            if(val.charAt(0)=='n'){
                temp = val.substring(3);
            }else{
               temp = "not"+val; 
            }

            try {
                if (formulaMap2.containsKey(temp)) {
                    GoOn = false;
                }
            } catch (Exception ex) {
                //Do nothing
            }
        }
        if (GoOn) {
            Matches_To_Approximate.add(map);
        }
    }

    /**
     * Repeats full passes until the mean changes by at most precision on UserIndicator consecutive
     * passes. The comparison starts from the second pass.
     */
    public double queryProbability_with_convergence_detection(double precision, int UserIndicator) {
        // global_sum accumulates over all passes and avg_divisor counts them, so current_avg is
        // the running mean of the per-pass sums; indicator counts consecutive passes whose mean
        // moved by at most precision and resets on any larger move.
        int indicator = 0, trials = 1, avg_divisor = 0;
        double variance = 1, previous_avg = 0, global_sum = 0, LowerError = 0, UpperError = 0;
        current_avg = 0;
        if (QMatches.size() == 0) {
            return 0;
        }
        // A UserIndicator of 0 or less skips the loop and returns 0.
        while (indicator < UserIndicator) {
            avg_divisor++;
            i = 0;
            while (i < QMatches.size()) {
                keyFormula = QMatches.get(i).getSequenceAsString();
                i++;

                global_sum += QMatches.get(i - 1).getProb() * biasedApproximation_with_convergence_detection(keyFormula);
            }
            current_avg = global_sum / avg_divisor;
            if (trials > 1) {
                variance = Math.abs(current_avg - previous_avg);
                if (variance <= precision) {
                    indicator++;
                } else {
                    indicator = 0;
                }
            }

            previous_avg = current_avg;
            trials++;
        }
        return current_avg;
    }

    /**
     * Returns one sample of "current match true and no earlier match true": 0 if an earlier match
     * is implied by the current one, otherwise 1 only if no surviving earlier match holds in the
     * drawn world.
     */
    public int biasedApproximation_with_convergence_detection(String formula) {
        if (i == 1) {
            return 1;
        } else {
            String tempMap = "";
            formulaProcessing(formula);
            for (int k = 0; k < i - 1; k++) {
                if (subFormula(QMatches.get(k).getSequenceAsString())) {
                    // The next match starts with no events of this one.
                    formulaMap2.clear();
                    return 0;
                }
            }
            for (int k = 0; k < i - 1; k++) {
                mapsFiltering(QMatches.get(k).getSequenceAsString());
            }

            int GoOn = 0;
            Iterator<String> it = Matches_To_Approximate.iterator();
            String s = "";
            while (it.hasNext()) {
                String val="";
                tempMap = it.next();
                st = new StringTokenizer(tempMap);
                while (st.hasMoreTokens()) {
                    s = st.nextToken();
                    if (!Wi_To_Approximate.contains(s)) {
                        Wi_To_Approximate.add(s);
                    }
                }
            }
            // Clearing and reapplying the current match leaves only its forced values before the
            // draw, discarding whatever the subset step left behind.
            LogicWi.clear();
            formulaProcessing(formula);
            it = Wi_To_Approximate.iterator();
            randomDraw(it);
            GoOn = 0;
            it = Matches_To_Approximate.iterator();
            while (it.hasNext() && GoOn == 0) {
                GoOn = appLogicEvaluation(it.next());
            }
            formulaMap2.clear();
            Wi_To_Approximate.clear();
            Matches_To_Approximate.clear();
            LogicWi.clear();
            // An earlier match holding (GoOn 1) becomes sample 0, and no earlier match holding
            // becomes 1.
            return Math.abs(1 - GoOn);
        }
    }

    public double queryProbability(Integer trials, double error, double confidence) {
        if (trials == null) {
            trials = getNbSamples(error, confidence);
        } else {
            confidence = 0.05;
        }
        double global_sum = 0;
        int k;
        if (QMatches.size() == 0) {
            return 0;
        }
        // Each pass adds prob * sample for every match; with probabilities 0.5 and 0.4, a pass
        // adds 0.9 when the second sample is 1 and 0.5 when it is 0.
        for (k = 1; k <= trials; k++) {
            i = 0;
            while (i < QMatches.size()) {
                keyFormula = QMatches.get(i).getSequenceAsString();
                i++;
                global_sum += QMatches.get(i - 1).getProb() * biasedApproximationWithGivenNbTrials(keyFormula);

            }
        }
        // After a full loop k equals trials + 1, so the sum is divided by trials; trials of 0
        // gives 0.0 / 0, which is NaN.
        if (k <= trials) {
            return global_sum / k;
        } else {
            return global_sum / (k - 1);
        }
    }

    /**
     * Same sampling step as biasedApproximation_with_convergence_detection, used here by the
     * fixed-count driver.
     */
    public int biasedApproximationWithGivenNbTrials(String formula) {

        if (i == 1) {
            return 1;
        } else {
            String tempMap = "";
            formulaProcessing(formula);
            for (int k = 0; k < i - 1; k++) {
                if (subFormula(QMatches.get(k).getSequenceAsString())) {
                    // The next match starts with no events of this one.
                    formulaMap2.clear();
                    return 0;
                }
            }
            for (int k = 0; k < i - 1; k++) {
                mapsFiltering(QMatches.get(k).getSequenceAsString());
            }

            int GoOn = 0;
            Iterator<String> it = Matches_To_Approximate.iterator();
            String s = "";
            while (it.hasNext()) {
                String val="";
                tempMap = it.next();
                st = new StringTokenizer(tempMap);
                while (st.hasMoreTokens()) {
                    s = st.nextToken();
                    if (!Wi_To_Approximate.contains(s)) {
                        Wi_To_Approximate.add(s);
                    }
                }
            }
            LogicWi.clear();
            formulaProcessing(formula);
            it = Wi_To_Approximate.iterator();
            randomDraw(it);
            GoOn = 0;
            it = Matches_To_Approximate.iterator();
            while (it.hasNext() && GoOn == 0) {
                GoOn = appLogicEvaluation(it.next());
            }
            formulaMap2.clear();
            Wi_To_Approximate.clear();
            Matches_To_Approximate.clear();
            LogicWi.clear();
            return Math.abs(1 - GoOn);
        }
    }

}
