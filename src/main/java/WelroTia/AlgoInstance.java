/*
 * Keeps one shared static instance of each of five probability algorithms and dispatches to one of
 * them by name. init must be called before run, otherwise the static fields are null. Each run
 * first hands the given matches to all five instances, so the set passed to init only serves to
 * construct them. A name not recognised prints a message and returns NaN.
 */
package WelroTia;

import java.util.HashMap;
import java.util.HashSet;

public class AlgoInstance {

    static ExactComputation exact;
    static SelfAdjustingCoverageAlgo coverage;
    static AdditiveApproximation additive;
    static NaiveAlgorithm naive;
    static SieveAlgo sieve;

    public static void init(HashSet<QMatch> sentence, HashMap<String, Double> WiProbs) {
        exact = new ExactComputation(sentence, WiProbs);
        coverage = new SelfAdjustingCoverageAlgo(sentence, WiProbs);
        additive = new AdditiveApproximation(sentence, WiProbs);
        naive = new NaiveAlgorithm(sentence, WiProbs);
        sieve = new SieveAlgo(sentence, WiProbs);
    }

    public static double run(double error, double confidence, String name, HashSet<QMatch> QMatches){
        exact.setQMatches(QMatches);
        additive.setQMatches(QMatches);
        coverage.setQMatches(QMatches);
        naive.setQMatches(QMatches);
        sieve.setQMatches(QMatches);
        if(name.equals("exact")){
            return exact.independant_computing();
        }else if(name.equals("coverage")){
            return coverage.Algorithm(error, confidence);
        }else if(name.equals("additive")){
            return additive.Additive_app(null, error, confidence);
        }else if(name.equals("naive")){
            return naive.callNaiveAlgo();
        }else if(name.equals("sieve")){
            return sieve.callAlgorithm();
        }else{
            System.out.println("No Algo name specified at this Node!");
        }
        return Double.NaN;
    }    
}
