package WelroTia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Clause reductions that change the given set in place and return that same set.
 */
public class Functions 
{
		
	//Perform the subsumption reduction
	//Removes every clause that contains all the variables of another clause (A or A.B = A)
	public HashSet<QMatch> removeSubsumedClauses(HashSet<QMatch> SentenceSet) 
	{
                int i,j;
            
                ArrayList<QMatch> Sentence = new ArrayList<QMatch>(SentenceSet);
		j=0;
		HashSet<String> temp = new HashSet<String>();
		boolean stop = false;

		for(i=0; i<Sentence.size(); i++)
		{
			// Each step drops any clause that holds all variables of clause i. Two clauses with the
			// same variables leave only one.
			temp = Sentence.get(i).getSequence();

			j=0;
			// j only moves on when nothing is removed, because a removal shifts the next clause
			// into slot j.
			while(j<Sentence.size())
			{
				if(j!=i)
				{
					stop = false;
					
					for (String w : temp)
					{
						if(!Sentence.get(j).getSequence().contains(w))
						{
			  				stop = true;
			  				break;
			  			}
		  			}
		  			
		  			if(!stop)
				  	{
		  				Sentence.remove(j);
		  				
		  				// A removal before i shifts clause i down one place; the decrement keeps i
		  				// on the same clause.
		  				if(j<i)
		  					i--;
		  			}
		  			else
		  			{
		  				j++;
		  			}
			  	}
				else
				{
					j++;
				}
			}
		}
                SentenceSet.clear();
                SentenceSet.addAll(Sentence);
		return SentenceSet;
	}
	
	//Perform the consistency reduction
	//this method removes all clauses that are inconsistent (i.e. contain both a variable and its negation).
	public HashSet<QMatch> removeInconsistentClauses(HashSet<QMatch> Sentence) 
	{
		int i=0;
               
                String notwi = "";
                Iterator<QMatch> it = Sentence.iterator();
                QMatch q;
                while(it.hasNext())
                {
                    q = it.next();
		for(String wi : q.getSequence())
		{
			// Names are either "wK" or "notwK"; the opposite literal is made by adding or
			// stripping "not".
			if(wi.startsWith("w"))
				notwi="not"+wi;
			else
				notwi=wi.substring(3);

			if(q.getSequence().contains(notwi))
			{
                            				
                            // Removing through the iterator keeps the outer loop valid. The break
                            // is needed because a second it.remove() for the same clause throws
                            // IllegalStateException.
                            it.remove();
			    		        
                            break;
				}
					
			}
		}
		return Sentence;
	}
}
