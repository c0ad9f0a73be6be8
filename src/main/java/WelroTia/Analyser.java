/*
 * Test driver that generates random DNF data, turns each clause string into a QMatch, runs the
 * probability algorithms on the resulting sets and times them in milliseconds. Event probabilities
 * are copied from the generator into Distribution.WiProbs, which every evaluation method reads, so
 * generateData must run before the data-table and evaluation methods. The cost formulas duplicate
 * those in Algorithm and are used to pick the cheapest algorithm. Timing rows go to CSV writers
 * held in static fields.
 */
package WelroTia;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Analyser {

    
    private HashSet<String> IndependentData = new HashSet<>();
    private HashSet<String> RandomData = new HashSet<>();

    private HashSet<QMatch> QRandomMatches = new HashSet<>();
    private HashSet<QMatch> QIndependentMatches = new HashSet<>();

    private DataGenerator g;
    
    
    static FileWriter naive_writer;    // creat a csv file
    static FileWriter coverage_writer; // creat a csv file
    static FileWriter exact_writer;    // creat a csv file
    static FileWriter additive_writer; // creat a csv file
    static FileWriter sieve_writer; // creat a csv file
    
    /**
     * Each FileWriter truncates its file. If opening fails, the error is only logged and the
     * static writer keeps its earlier value, possibly null. A new Analyser replaces the writers
     * shared by all instances.
     */
    Analyser(){
        try {
            
            naive_writer    = new FileWriter("./measures/naive_Measures.csv");     // creat and initialize a csv file 
            coverage_writer = new FileWriter("./measures/coverage_Measures.csv"); // creat and initialize a csv file 
            exact_writer    = new FileWriter("./measures/exact_Measures.csv");    // creat and initialize a csv file  
            additive_writer = new FileWriter("./measures/additive_Measures.csv"); // creat and initialize a csv file 
            sieve_writer    = new FileWriter("./measures/sieve_Measures.csv"); // creat and initialize a csv file
            
        } catch (IOException ex) {
            Logger.getLogger(Analyser.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
   
    /**
     * The additive run uses an error scaled by the lower bound, making it comparable to the
     * relative error given to the coverage algorithm.
     */
    public void testBestAlgo(int MaxClauseSize, int MaxDNFsize){
        boolean runAdd = false;
        generateData(MaxClauseSize, MaxDNFsize, 2);       
        setRandomDataTab();
        System.out.println("------------------------------------"); 
        System.out.println("DNF Size:  "+g.getGeneratedRandomDNFSize());
        System.out.println("------------------------------------"); 
        printData();
        System.out.println("------------------------------------"); 
        runAdd = bestToRunAdditiveMC(QRandomMatches, 0.95, 0.01, g.getGeneratedRandomDNFSize());
        System.out.println("Is it best to run additive MC here?   --->"+runAdd);
        long start = System.nanoTime();
        System.out.println("LB "+lowerBound(QRandomMatches));
        System.out.println(additiveApproximation(0.01*lowerBound(QRandomMatches), 0.95));
        System.out.println("time :  "+(System.nanoTime() - start)/(1000000));
        start = System.nanoTime();
        System.out.println(selfAdjustingCoverageAlgo(0.01, 0.95));
        System.out.println("time :  "+(System.nanoTime() - start)/(1000000));
    }
    
    /**
     * s counts event occurrences over all clauses. Subtracting each event's extra occurrences
     * leaves varNb as the number of distinct events: clauses {a,b} and {b,c} give s 4 and varNb 3.
     * Ties keep the earlier algorithm because the comparisons are strict.
     */
    public String cost(HashSet<QMatch> Sentence, double e, double delta, String Precision){
        int s = 0;
        String algoName = "";
        for(QMatch q: Sentence){
            s += q.getSequence().size();
        }
        int varNb = s;
        int occ = 0;
        HashSet<String> tab = new HashSet<>();
        for(QMatch q: Sentence){
            for(String w: q.getSequence()){
                if(!tab.contains(w)){
                    occ = occurrence(w, Sentence);
                    if(occ > 1){
                        varNb -= occ - 1;
                    }
                    tab.add(w);
                }
            }
        }
        
        double cost = 0;
        double min = 0;
        
        // For the "coverage" precision type, the additive error is scaled by the lower bound, as
        // in bestToRunAdditiveMC.
        if (Precision.equals("coverage"))
        {
            min = additiveCost(s, delta, e * lowerBound(Sentence));
            algoName = "additive";
        }
        else {
            min = additiveCost(s, delta, e);
            algoName = "additive";
        }

        cost = coverageCost(s, delta, e);
        if(cost < min){
            min = cost;
            algoName = "coverage";
        }
        
        cost = naiveCost(s, varNb);
        if(cost < min){
            min = cost;
            algoName = "naive";
        }
        return algoName+" "+ min;
    }
    
    /**
     * Counts clauses containing the event, not repeats within one clause.
     */
    public int occurrence(String wi, HashSet<QMatch> sentence){
        int occ = 0;
        for(QMatch q: sentence){
            if(q.hasEvent(wi)){
                occ++;
            }
        }
        return occ;
    }
    
         
    /**
     * Only the sieve algorithm is timed here, for DNF sizes 0 to 1000 in steps of 50, with the
     * clause size set to DNFSize/15 using integer division. The sieve writer is closed at the end.
     */
    public void runAndMeasure() {

        int DNFSize = 1;

        long naiveTime = 0, sieveTime = 0;
        int MaxDNFsize = 1000;
        int StepDNFSize = 20;
        
        double prob = 0;
        
        MaxDNFsize = 1000;
        StepDNFSize = 50;
        
        for (DNFSize = 0; DNFSize <= MaxDNFsize; DNFSize += StepDNFSize) {
            int MaxClauseSize = DNFSize / 15;
            generateData(MaxClauseSize, DNFSize, 3);            
            setRandomDataTab(); 
                        
            long start = System.nanoTime();
            sieveEvaluation();
            sieveTime = (System.nanoTime() - start )/1000000;
            
            try{
                
                // Each row holds the generated DNF size, N, the number of QMatch objects and the
                // sieve time in milliseconds.
                sieve_writer.append(g.getGeneratedRandomDNFSize()+","+g.getN()+","+QRandomMatches.size()+","+sieveTime+"\n");
                sieve_writer.flush();
                
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        try {
            sieve_writer.flush();
            sieve_writer.close();
        } catch (IOException ex) {
            System.out.println("Exception");
        }
    }
    
    /**
     * The static probability map is cleared first so events from an earlier run do not carry over.
     * Both data sets come from one generator, so they share its probabilities.
     */
    public void generateData(int ClauseSize, int DNFsize, int correlation){
        DataGenerator.WiProbs.clear();
        g = new DataGenerator();
        g.generateIndependentData(ClauseSize, DNFsize);
        IndependentData = g.getIndependentData();
        g.generateRandomData(ClauseSize, DNFsize, correlation);
        RandomData = g.getRandomData();
        Distribution.WiProbs = (HashMap<String, Double>) DataGenerator.WiProbs.clone();
    }
    
    /**
     * Replaces g but does not update RandomData or Distribution.WiProbs.
     */
    public HashSet<String> generateRandomData(int ClauseSize, int DNFsize, int correlation) {
        g = new DataGenerator();
        g.generateRandomData(ClauseSize, DNFsize, correlation);
        return g.getRandomData();
    }
    
    public HashSet<String> generateIndependentData(int ClauseSize, int DNFsize) {
        g = new DataGenerator();
        g.generateIndependentData(ClauseSize, DNFsize);
        return g.getIndependentData();
    }
    
    /**
     * Rebuilds QRandomMatches from the current RandomData, so it must follow generateData.
     */
    void setRandomDataTab() {
        QRandomMatches.clear();
        String clause = "";

        for (Iterator it = RandomData.iterator(); it.hasNext();) {
            clause = (String) it.next();
            QRandomMatches.add(new QMatch(clause));
        }
    }
    
    void setIndependentDataTab() {
        QIndependentMatches.clear();
        String clause = "";

        for (Iterator it = IndependentData.iterator(); it.hasNext();) {
            clause = (String) it.next();
            QIndependentMatches.add(new QMatch(clause));
        }        
    }
    
     /**
      * Reads QIndependentMatches, which only setIndependentDataTab fills.
      */
     public double naiveEvaluation(){
        NaiveAlgorithm NAlgo = new NaiveAlgorithm(QIndependentMatches, Distribution.WiProbs);
        return NAlgo.callNaiveAlgo();    
    }
    
    public double sieveEvaluation(){ 
        return new SieveAlgo(QRandomMatches, Distribution.WiProbs).callAlgorithm();  
    } 
    
    
    public double additiveApproximation(double error, double confidence){
        AdditiveApproximation AddApp = new AdditiveApproximation(QRandomMatches, Distribution.WiProbs);
        return AddApp.Additive_app(null, error, confidence);
    }
    
    
    public double exactComputation(){
        ExactComputation ExctComp = new ExactComputation(QIndependentMatches, Distribution.WiProbs);
        return ExctComp.independant_computing();
    }
    
    /**
     * An empty match set returns 0 before the algorithm is built, and init is called before
     * Algorithm.
     */
    public double selfAdjustingCoverageAlgo(double error, double confidence){
        
        if(QRandomMatches.size() == 0)return 0;
        SelfAdjustingCoverageAlgo CvAlgo = new SelfAdjustingCoverageAlgo(QRandomMatches ,Distribution.WiProbs);
        CvAlgo.init();
        return CvAlgo.Algorithm(error, confidence);
    }
    
    /**
     * Values above 1e-6 are rounded half up to 10 decimals, e.g. 0.123456789012 becomes
     * 1234567890.12, then 1234567890, then 0.123456789.
     */
    public String NumberFormatting(double value){
        if(value > 0.000001){
            value = value*10000000000d;
            value = Math.floor(value + 0.5);
            value = value/10000000000d;
            return String.valueOf(value);
        }else{
            return Format.start(value);
        }
    }
    
    void printData() {
        g.PrintRandomData();
    }
    
    public double lowerBound(HashSet<QMatch> Sentence) {
        double max = 0;
        for (QMatch q : Sentence) {
            if (q.getProb() > max) {
                max = q.getProb();
            }
        }
        return max;
    }
    
    /**
     * Returns true when the additive cost, with its error multiplied by the lower bound, is at
     * most the coverage cost. For example, error 0.01 and lower bound 0.5 give 0.005, which
     * quadruples the additive cost. A lower bound of 0 makes the additive cost Infinity, so the
     * result is false.
     */
    public boolean bestToRunAdditiveMC(HashSet<QMatch> Sentence, double delta, double error, int DNFsize) {
        System.out.println("Lower Bound  =  "+lowerBound(Sentence));
        System.out.println("Additive Cost  =  "+additiveCost(DNFsize, delta, error * lowerBound(Sentence)));
        System.out.println("Coverage Cost  =  "+coverageCost(DNFsize, delta, error ));
        if(additiveCost(DNFsize, delta, error * lowerBound(Sentence)) <= coverageCost(DNFsize, delta, error )){
            return true;
        }else
        {
            return false;
        }
    }
    
    public double additiveCost(int size, double delta, double error) {
              
        return size * Math.log(2 / delta) / Math.pow(error, 2) * 4e-05;
    }
    
    public double coverageCost(int size, double delta, double error) {
        double cost = size * (1 + error) * Math.log(2 / delta) / Math.pow(error, 2) * 0.001;
        return cost;
    }
    
    public double naiveCost(int size, int N) {
       
        return size * Math.pow(2, N) * 4e-05;
    }
    
    public double ExactCost(int size) {
               
        return size * 0.000239;
    }
    
    public double SieveCost(int size, int nbClauses) {
        
        return Math.pow(2, nbClauses)* ((size*1.0)/nbClauses)* 5e-05;
    }
   
    
    
    
}
