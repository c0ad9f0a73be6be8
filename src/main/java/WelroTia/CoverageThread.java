/*
 * Runs one SelfAdjustingCoverageAlgo computation as a Runnable so it can execute on its own
 * thread; a caller starts it, waits for it to finish, then reads getResult. The set and map are
 * cloned at construction, so the run works on its own copies of these collections.
 */
package WelroTia;

import java.util.HashMap;
import java.util.HashSet;

public class CoverageThread implements Runnable 
{
	private SelfAdjustingCoverageAlgo coverage;
        private HashSet<QMatch> QMatches = new HashSet<QMatch>();
	private HashMap<String, Double> WiProbs = new HashMap<String, Double>();
	/**
	 * result stays 0 until run has finished.
	 */
	double result=0, error, confidence;

	public CoverageThread(HashSet<QMatch> sentence, HashMap<String, Double> WiProbs, double error, double confidence)
	{
                this.QMatches = (HashSet)sentence.clone();
		this.WiProbs = (HashMap)WiProbs.clone();
                coverage = new SelfAdjustingCoverageAlgo(this.QMatches, this.WiProbs);
		this.error = error;
		this.confidence = confidence;
	}

	public double getResult()
	{
		return result;
	}

	public synchronized void run() 
	{
		result = coverage.Algorithm(error, confidence);
	}
}
