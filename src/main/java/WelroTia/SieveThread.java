/*
 * Runs SieveAlgo on copies of the clauses and literal probabilities so the computation can run on
 * its own thread.
 */
package WelroTia;

import java.util.HashMap;
import java.util.HashSet;

public class SieveThread implements Runnable
{
    private SieveAlgo sieve; 
    
    private HashSet<QMatch> QMatches; 
        
    private HashMap<String,Double> WiProbs;
    
    /**
     * Stays 0 until run() finishes; read it through getResult() once the thread has ended.
     */
    double result = 0;
    
    public SieveThread(HashSet<QMatch> sentence, HashMap<String,Double> WiProbs) 
    {        
            QMatches = (HashSet<QMatch>) sentence.clone();
            
            this.WiProbs=(HashMap<String,Double>) WiProbs.clone();
            
            sieve = new SieveAlgo(QMatches,this.WiProbs);  
    }

    public double getResult()
    {
        return result;  
    }
    
    public synchronized void run()
    {   
        result = sieve.callAlgorithm();        
    }   
}
