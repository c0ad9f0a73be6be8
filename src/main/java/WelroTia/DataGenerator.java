/*
 * Builds synthetic DNF formulas: each clause is a string of space-separated variable names, and
 * each variable gets a random probability in the static WiProbs map. generateIndependentData gives
 * every clause fresh variables w1, w2 and so on, so no two clauses share one. generateRandomData
 * draws indexes from a limited set of levels so clauses overlap, and makes about 40% of literals
 * negated as "notw" forms. It stores complementary probabilities for both forms. Both loops add
 * clauses until the running count of literals exceeds DNFsize.
 */
package WelroTia;

import java.util.HashMap;
import java.util.HashSet;

public class DataGenerator
{

	private HashSet<String> IndependentData = new HashSet<String>();
	private HashSet<String> RandomData = new HashSet<String>();
	private int GeneratedRandomDNFSize;
	private int GeneratedIndependentDNFSize;
	static HashMap<String, Double> WiProbs = new HashMap<String, Double>();

	public HashSet<String> getIndependentData()
	{
		return IndependentData;
	}

	public HashSet<String> getRandomData()
	{
		return RandomData;
	}
	public void PrintRandomData()
	{
		System.out.println("\n*******Random Data********\n");

		for (String clause : RandomData)
		{
			System.out.println(clause);
		}
	}

	public void PrintIndependentData()
	{
		System.out.println("\n*******Independent Data********\n");

		for (String clause : IndependentData)
		{
			System.out.println(clause);
		}
	}


	public int getGeneratedRandomDNFSize()
	{
		return GeneratedRandomDNFSize;
	}

	public int getGeneratedIndependentDNFSize()
	{
		return GeneratedIndependentDNFSize;
	}

	public int getN()
	{
		return WiProbs.size();
	}

	public void generateIndependentData(int ClauseSize, int DNFsize)
	{
		// Only the clause set is reset; WiProbs keeps entries from earlier calls, and the w1..
		// entries get new values.
		IndependentData.clear();

		int RandomClauseSize = 1;
		int ind=0;
		String clause="";
			int i=0;
		while (i<=DNFsize)
		{
			// Uniform in 1..ClauseSize-1: for example, ClauseSize 4 gives floor(random*3)+1, which
			// is 1, 2 or 3.
			RandomClauseSize = (int)Math.floor((Math.random()*(ClauseSize-1)))+1;

			// ClauseSize 0 makes the formula give 0, which this raises to 1.
			if(RandomClauseSize==0)
				RandomClauseSize = 1;

			i+=RandomClauseSize;
			
			clause="";
			for (int j = 1; j <= RandomClauseSize; j++)
			{
				ind++;
				clause+=" w"+ ind;
				WiProbs.put("w"+ ind, Math.random());
			}
			IndependentData.add(clause.trim());
		}
		// The first literal total above DNFsize, so it can exceed DNFsize by up to one clause
		// size.
		GeneratedIndependentDNFSize = i;
	}


	public void generateRandomData(int ClauseSize, int DNFsize, int correlation)
	{
		// Unlike generateIndependentData, this clears the probabilities as well as the clauses.
		WiProbs.clear();
		RandomData.clear();
		HashSet<String> clauseTab = new HashSet<String>();
		int RandomClauseSize = 1;
		int ind=0;
		double not = 0;
		String clause="";
                int i=0;
                
                String event="";
                
		while (i<=DNFsize)
		{
			clauseTab.clear();
			
			RandomClauseSize = (int)Math.floor((Math.random()*(ClauseSize-1)))+1;

			if(RandomClauseSize==0)
				RandomClauseSize = 1;

			i+=RandomClauseSize;
			GeneratedRandomDNFSize = i;
			clause="";

			for (int j = 1; j <= RandomClauseSize; j++)
			{
				// rint(random*correlation)/correlation picks one of correlation+1 evenly spaced
				// levels in [0,1], scaled to 1..DNFsize. For example, with correlation 2 and
				// DNFsize 11, the levels 0, 0.5 and 1 give indexes 1, 6 and 11. A smaller
				// correlation means fewer distinct variables and more sharing.
				ind = (int)Math.floor((Math.rint(Math.random()*(correlation))/correlation)*(DNFsize-1))+1;

				not = Math.random();
                                
                                event = "w";
				if(not<0.4)
				{
					event = "notw";
				}
				
				// clauseTab is a set, so a literal drawn twice appears once in the clause, but
				// both draws still count toward i.
				if(!clauseTab.contains(new String(event+ind)))
				{
					clauseTab.add(event+ind);
				}

				// The probability is redrawn on each occurrence, overwriting any earlier value for
				// the same literal.
				WiProbs.put(event+ind, Math.random());
                                
                                // Stores the complement so a variable and its negation always sum
                                // to 1; substring(3) turns "notw" into "w".
                                if (event.startsWith("w"))
                                {
					WiProbs.put("not"+event+ind, 1-WiProbs.get(event+ind));
				}
                                else
                                {
					WiProbs.put(event.substring(3)+ind, 1-WiProbs.get(event+ind));
				}
			}
			
			// HashSet order means the literals within a clause string follow no fixed order.
			for(String w: clauseTab)
			{
				clause += " "+w; 
			}

			RandomData.add(clause.trim());
		}
	}
}
