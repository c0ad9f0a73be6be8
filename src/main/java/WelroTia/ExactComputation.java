/*
 * Computes a DNF probability on the assumption that clauses are independent. Each clause's
 * probability is the product of its variables' probabilities, and the result is 1 minus the
 * product of (1 - clause probability). For example, {w1 w2} and {w3} at 0.5, 0.5 and 0.2 give 1 -
 * 0.75*0.8 = 0.4.
 */
package WelroTia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ExactComputation 
{
	HashMap<String, Double> WiProbs = new HashMap<String,Double>();
        HashSet<QMatch> QMatches;

	public ExactComputation(HashSet<QMatch> QMatches, HashMap<String, Double> WiProbs)
	{
                this.QMatches = (HashSet)QMatches.clone();
		this.WiProbs = (HashMap)WiProbs.clone();
	}
	
	public void setQMatches(HashSet<QMatch> QMatches)
	{
		this.QMatches = (HashSet)QMatches.clone();
	}

	public double independant_computing()
	{
		// A single clause returns its QMatch getProb value instead of the product below.
		if(QMatches.size()==1)
		{
			return QMatches.iterator().next().getProb();
		}
		
		else if(QMatches.size()>1)
		{
			double Prob_Current_Clause = 1.0;
			double product = 1.0;
			
			for (QMatch q : QMatches)
			{
				Iterator<String> it = q.getSequence().iterator();
		        while (it.hasNext()) 
		        {
		        	Prob_Current_Clause *= WiProbs.get(it.next());
		        }
	        	product *= 1-Prob_Current_Clause;
		        Prob_Current_Clause = 1.0;
			}
	        return 1-product;
		}
			
		// Reached only for an empty set.
		return Double.NaN;
	}
}
