package WelroTia;

import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * One query answer: its tag, its lineage formula, and the QueryInfo filled in by run.
 */
public class Item
{
	DNF sentence = new DNF();
	private String ItemTag = "";
	CompilationTree CT;

	void setDNF(DNF dnf)
	{
		sentence = dnf;
	}
	
	HashSet<QMatch> getItemLineage()
	{
		return sentence.getSentence();
	}

	void setInfo(QueryInfo info)
	{
		sentence.setInfo(info);
	}
	
	void setCompilationTree(CompilationTree _CT)
	{
		CT = _CT;
	}

	CompilationTree getCompilationTree()
	{
		return CT;
	}
	QueryInfo getInfo()
	{
		return sentence.getInfo();
	}

	public Item(String input)
	{
		input = input.replace("<match>", "");
		input = input.replace("</match>", "");
		// The tag is the text before the first '<'. Input with no '<' left makes indexOf -1 and
		// substring throws.
		ItemTag = input.substring(0,input.indexOf('<'));
		input = input.replace(ItemTag, "");

		// Input containing "/>" produces an item with no clauses.
		if(!input.contains("/>"))
		{
			input = input.replace("</clause>", "");
			String clause="";
			// The delimiters are the single characters of "<clause>", so any of them inside clause
			// text also splits a token.
			StringTokenizer st = new StringTokenizer(input,"<clause>");
			
			while(st.hasMoreTokens())
			{
				clause = st.nextToken();
				clause = clause.replace("<clause>", "");
								
				sentence.addClause(new QMatch(clause));
			}
		}
	}

	String getItemTag()
	{
		return ItemTag;
	}

	public void printItem()
	{
		System.err.println("Item:  "+ItemTag);

		for(QMatch q : sentence.getSentence())
		{
			q.print();
		}
	}
	
	void display()
	{
		System.out.println("Item:  "+ItemTag);
		System.out.println("Probability: "+ sentence.QInfo.prob);
	}

	public void run(long executeQueryTime, double error, double delta, String precisionType)
	{
		String RunDetails="";
	
		
		HashSet<QMatch> Sentence = sentence.getSentence();
		int n = Sentence.size();
		
		// Initialised with the unreduced clauses and the global Distribution map.
		AlgoInstance.init(Sentence, Distribution.WiProbs);
		
		//Optimization phase
		long start = System.nanoTime();
		
		Functions F = new Functions();
		// Subsumption runs before the consistency check. Both act on the item's own clause set, so
		// the stored lineage is reduced for good.
		Sentence = F.removeSubsumedClauses(Sentence);
		Sentence = F.removeInconsistentClauses(Sentence);
		
		long optimization = System.nanoTime()-start;
		
		//Run Time of the execution plan optimization phase (long time 1 run.)
		start = System.nanoTime();
		//Construction of the compilation tree at the root.
		CompilationTree CT = new CompilationTree(true, Sentence, true, "", null, error, delta, false, false, false,true);
		
		//compilation of the compilation tree initialized at the root.
		CT.compileTree();
		CT.setRootAlgo(error, delta, precisionType);

		//Compute the estimated single run compuation time of the compilation tree.
		double estimatedRunTimeAtRoot = CT.treeRunningCost();
		//clone the compilation tree at the root : single run estimated comp. time is computed at the root.
		CompilationTree treeAtRoot = CT.makeClone();
	
		//build the full compilation subtrees to estimate the full approximation running time.
		
		//set the root flag of the compilation tree at true.
		CT.setIsRoot();
		
		//clone the root.
		CompilationTree fullTree = CT.makeClone();
	
		//initialize at 0 all set flags of the compilation hierarchy.
		fullTree.clearFlags();
		//Set in the compilation tree all the nodes that will be used to compute the full approximation algorithm.
		fullTree.setFlags();
		
		// Allocate the requested precision parameters to the algorithms of the set flags of the compilation tree.
		fullTree.AllocateValues(error, delta, precisionType);
	
		//Compute the full approximation estimated running time.
		fullTree.fullAllocation(error, delta, precisionType, error, delta);
		Double fullTreeEstimatedRunTime = fullTree.treeRunningCost();
		
		//Select the execution plan that requires less cost.
		CompilationTree CT2 = CT.makeClone();
		CompilationTree CT_min;
		Double minEstimatedRuntime=0.0, minStop=0.0;
		
		// On equal estimates the root plan is chosen.
		if(estimatedRunTimeAtRoot<=fullTreeEstimatedRunTime)
		{
			minEstimatedRuntime = estimatedRunTimeAtRoot;
			minStop = estimatedRunTimeAtRoot;
			CT_min = treeAtRoot.makeClone();
		}
		else
		{
			minEstimatedRuntime = fullTreeEstimatedRunTime;
			minStop = fullTreeEstimatedRunTime;
			CT_min = fullTree.makeClone();
		}
	
		//Optimal execution plan evaluation.
		//Once the execution plan has been chosen, the nodes to be run are marked on this one.
		CT_min.optimalExecutionPlan(error, delta, precisionType, error, delta);
		CT_min.setInExPlanFlag();
	
		//Save the best optimal execution plan for this items's execution.
		setCompilationTree(CT_min);
	
		//Run time of the chosen execution plan.
		double probTree = CT_min.computeTreeProb2();	
		// Covers tree building, plan choice and probability computation, but not the reductions.
		long bestExecutionPlanRunTime = System.nanoTime()-start;			
		long TotalTimeBestTree = executeQueryTime+optimization+bestExecutionPlanRunTime;
		
		QueryInfo info = new QueryInfo();
		
		info.prob = NumberFormatting(probTree);
		// Nanoseconds divided by 10^7 give units of 10 ms; 25,000,000 ns becomes 2.5.
		info.XQueryTime = executeQueryTime*1.0/10000000;
		info.optimazationTime = optimization*1.0/10000000;
		info.treeRunTime = bestExecutionPlanRunTime*1.0/10000000;
		info.totalTime = TotalTimeBestTree*1.0/10000000;
		
		setInfo(info);
	}
	
	/**
	 * Values above 1e-6 are rounded to 10 decimals: 0.12345678901234 becomes 0.123456789. Smaller
	 * values are returned unrounded and may use E notation. A null value throws on unboxing.
	 */
	public String NumberFormatting(Double value)
	{
		if (value>0.000001)
		{
			value = value*10000000000.0;			
			value = Math.floor(value+0.5);
			value = value/10000000000.0;
			return String.valueOf(value);
		}
		
	    return value.toString();
	}
}
