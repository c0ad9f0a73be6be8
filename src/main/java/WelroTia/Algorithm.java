/*
 * Records an algorithm name with its error, confidence and size parameters, and estimates that
 * algorithm's running time from closed-form cost formulas chosen by name. Unknown names give NaN.
 * Fields not set by the constructor used stay 0, which can turn a formula into Infinity or NaN.
 */
package WelroTia;

import java.util.HashSet;

public class Algorithm {
    
    String name = "";
    double error;
    double confidence;
    int sentenceSize;
    int N;
    int nbClauses;
    
    public Algorithm(String name, double error, double confidence, int N, int sentenceSize, int nbClauses) {
        this.name = name;
        this.error = error;
        this.confidence = confidence;
        this.sentenceSize = sentenceSize;
        this.N = N;
        this.nbClauses = nbClauses;        
    }
    
    public Algorithm() {       
    }
    
    /**
     * Largest getProb among the matches, or 0 for an empty set.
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
    
    public Algorithm(String name, int N, int sentenceSize) {
        this.name = name;
        this.N = N;
        this.sentenceSize = sentenceSize;

    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setError(double e){
        this.error = e;
    }
    
    public void setConfidence(double delta){
        this.confidence = delta;
    }
    
    public double getError(){
        return this.error;
    }
    
    public double getConfidence(){
        return this.confidence;
    }
    
    /**
     * The confidence field is passed as the delta argument of the cost formulas.
     */
    public double getRunningCost() {
        if (name.equals("additive")) {
            return additiveCost(sentenceSize, confidence, error);
        }else if (name.equals("coverage")) {
            return coverageCost(sentenceSize, confidence, error);
        }else if (name.equals("naive")) {
            return naiveCost(sentenceSize, N);
        }else if (name.equals("exact")) {
            return ExactCost(sentenceSize);
        }else if (name.equals("sieve")) {
            return SieveCost(sentenceSize, nbClauses);
        }else
            return Double.NaN;
    }
    
    /**
     * Example: size 100, delta 0.05 and error 0.1 give 100·ln 40/0.01·4e-05 ≈ 1.48. An error of 0
     * gives Infinity.
     */
    public double additiveCost(int size, double delta, double error) {
                
        return size * Math.log(2 / delta) / Math.pow(error, 2) * 4e-05;
    }
    
    public double coverageCost(int size, double delta, double error) {
        // The same inputs as the additive example give 100·1.1·3.689/0.01·0.001 ≈ 40.6.
        double cost = size * (1 + error) * Math.log(2 / delta) / Math.pow(error, 2) * 0.001;
        return cost;
    }
    
    public double naiveCost(int size, int N) {
       
        // Grows as 2^N, so N of 20 already multiplies size by about one million.
        return size * Math.pow(2, N) * 4e-05;
    }
    
    public double ExactCost(int size) {
               
        return size * 0.000239;
    }
    
    public double SieveCost(int size, int nbClauses) {
        
        // With nbClauses 0, the double division gives Infinity, or NaN when size is also 0.
        return Math.pow(2, nbClauses)* ((size*1.0)/nbClauses)* 5e-05;
    }
    
    public String getName() {
        return this.name;

    }
    
   

}
