/*
 * Estimates the probability that at least one match in a set holds, by Monte Carlo sampling over
 * independent events whose probabilities are looked up in WiProbs. For each sample, randomDraw
 * lazily assigns 0 or 1 to each event of a match in LogicWi, together with its complement, and
 * appLogicEvaluation then checks whether every event of that match is 1. LogicWi is shared by all
 * matches within one sample and is cleared between samples, so a draw is reused across matches but
 * never across samples. The sample count comes either from an error/confidence formula or from a
 * run-until-stable loop. An estimate of exactly 0 is replaced by lowerBound.
 */
package WelroTia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class AdditiveApproximation{

    HashMap<String, Double> WiProbs = new HashMap<>();
    HashMap<String, Integer> LogicWi = new HashMap<>();
    HashSet<QMatch> QMatches;
    
    long TimeShot = 0;
    long OneTrialTime = System.nanoTime();

    /**
     * Both arguments are cloned, so later adds to or removals from the caller's set or map do not
     * change this instance's membership or key set.
     */
    public AdditiveApproximation(HashSet<QMatch> QMatches, HashMap<String, Double> WiProbs) {
        this.QMatches = (HashSet<QMatch>) QMatches.clone();
        this.WiProbs = (HashMap<String, Double>) WiProbs.clone();
    }

    public void setQMatches(HashSet<QMatch> QMatches) {
        this.QMatches = (HashSet<QMatch>) QMatches.clone();
    }

    /**
     * Gives the error reached after a number of trials, using the same formula as getNbSamples
     * solved for error: with trial 185 and confidence 0.05, sqrt(ln 40 / 370) ≈ 0.0998.
     */
    public double currentErrorDeviation(int trial, double confidence) {
        return Math.sqrt((Math.log(2) - Math.log(confidence)) / (2 * trial));
    }

    /**
     * A null nb_samples is derived from error and confidence, and an empty match set returns 0
     * straight away. A count of 0 skips the loop, leaving the average at 0, so the lowerBound
     * fallback is returned.
     */
    public double Additive_app(Integer nb_samples, double error, double confidence) {
        if (QMatches.size() > 0) {
            double current_avg = 0;
            
            if(nb_samples == null){
                nb_samples = getNbSamples(error, confidence);
            }
            
            int sum = 0;
            for (int i = 0, j; i < nb_samples; i++) {
                j = i+1;
                // One draw of the events per sample, shared by all matches; the sample counts 1
                // when any match holds.
                for (QMatch q : QMatches) {
                    
                    randomDraw(q);
                    if (appLogicEvaluation(q.getSequence()) == 1) {
                        sum += 1;
                        break;
                    }
                }
                // Only the value after the last iteration is used; it is the fraction of samples
                // in which some match held.
                current_avg = (sum * 1.0) / j;
                // Clearing here forces fresh values for every event in the next sample.
                LogicWi.clear();
            }

            if (current_avg == 0) {

                return lowerBound(QMatches);
            }

            if (current_avg > 1) {
                return 1;
            }
            
            return current_avg;
        }
        return 0;
    }
    
    /**
     * Rounds ln(2/confidence)/(2·error²) up to an integer, e.g. error 0.1 and confidence 0.05 give
     * ln 40 / 0.02 ≈ 184.4, so 185.
     */
    public int getNbSamples(double error, double confidence){
        double nb = ((Math.log(2)- Math.log(confidence))/(2*error*error));
        double diff = nb - (int)nb;
        if(diff != 0){
            return ((int)nb)+1;
        }else{
            return (int)nb;
        }
    }

    /**
     * Keeps sampling until the running mean moves by at most precision on convergence_indicator
     * consecutive samples; any larger move resets the count. The move after n samples is at most
     * 1/n, so with precision 0.001 every sample from the 1000th on qualifies. An empty match set
     * skips the loop and returns lowerBound of the empty set, which is 0.
     */
    public double Additive_app_with_convergence_detection(double precision, int convergence_indicator) {
        double variance = 1;
        int result_sum = 0;
        int nb_samples = 0;
        int indicator = 0;
        double current_avg = 0;
        double previous_avg = 0;
        while (indicator < convergence_indicator && QMatches.size() > 0) {
            if(nb_samples != 0){
                // This is the mean before the new sample is added, compared below with the mean
                // after it.
                previous_avg = ((double) result_sum / nb_samples);
            }
            nb_samples ++;
            int sum = 0;
            for (QMatch q : QMatches) {
                
                randomDraw(q);
                if (appLogicEvaluation(q.getSequence()) == 1) {
                    sum += 1;
                    break;
                }
            }
            result_sum += sum;
            LogicWi.clear();
            if (nb_samples > 1) {
                current_avg = ((double) result_sum / nb_samples);
                variance = (Math.abs(current_avg - previous_avg));
                if (variance <= precision) {
                    indicator++;
                } else {
                    indicator = 0;
                }
            }
        }
        LogicWi.clear();
        if (current_avg == 0) {
            return lowerBound(QMatches);
        }
        return current_avg;
    }

    /**
     * Each event needs a key in WiProbs, because the looked-up Double is unboxed. Names starting
     * with "n" are treated as negations: the three-character prefix is stripped, and the positive
     * event gets the opposite value. Any other name sets "not"+name to the opposite value, so an
     * event and its negation never both hold within one sample.
     */
    public void randomDraw(QMatch q) {
        int val;
        String tempWi = "";
        for (Iterator<String> it = q.getSequence().iterator(); it.hasNext();) {
            tempWi = it.next();
            if (!LogicWi.containsKey(tempWi)) {
                LogicWi.put(tempWi, (Math.random() < WiProbs.get(tempWi)) ? 1 : 0);
                val = LogicWi.get(tempWi);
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
     * Requires every event to already be in LogicWi, which randomDraw on the same match
     * guarantees. An empty match evaluates to 1.
     */
    public int appLogicEvaluation(HashSet<String> q) {
        int result = 1;
        for (Iterator<String> it = q.iterator(); it.hasNext();) {
            result = LogicWi.get(it.next());
            if (result == 0) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Returns the largest getProb among the matches, or 0 when the set is empty.
     */
    public double lowerBound(HashSet<QMatch> Sentence) {
        double max = 0;
        for (QMatch q : Sentence) {
            if (q.getProb() > max) {
                max = q.getProb();
            }
        }
        return max;
    }

}
