/*
 * Computes the probability that at least one clause holds by recursive inclusion-exclusion over
 * the clause list. sieve() splits off the first clause and subtracts the probability of its
 * conjunction with the rest. evaluateDisjunction() expresses that conjunction as a new list of
 * pairwise conjunctions built by buildNewSentence() and passes it back to sieve(). Conjunctions
 * holding a literal together with its negation are dropped.
 */
package WelroTia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class SieveAlgo 
{
    HashMap<String,Double> WiProbs = new HashMap();
    
    HashSet<QMatch> QMatches;
    
    ArrayList<QMatch> QMatches_List = new ArrayList<QMatch>();
    
    public SieveAlgo(HashSet<QMatch> QMatches,HashMap<String,Double> WiProbs)
    {
        this.QMatches = (HashSet<QMatch>) QMatches.clone();    
        
        this.WiProbs = (HashMap<String,Double>) WiProbs.clone();
        
        QMatches_List.clear();
        
        for(QMatch q: this.QMatches)
        {
            QMatches_List.add(q);
        }
    }
    
    void setQMatches(HashSet<QMatch> QMatches)
    {
        this.QMatches = (HashSet<QMatch>) QMatches.clone();
        
        QMatches_List.clear();
        
        for(QMatch q: this.QMatches)
        {
            QMatches_List.add(q);
        }
    }
    
    /**
     * Returns 0 for an empty set, since sieve() needs at least one clause.
     */
    public double callAlgorithm()// qmatches = clauses...
    {
        if(QMatches.size()==0) return 0;
        
        return sieve(QMatches_List,0);
    }
    
    // inclusion-exclusion: P(c_begin v ... v c_n) = P(c_begin) + P(rest) - P(c_begin ^ rest)
    public double sieve(ArrayList<QMatch> sentence,int begin)
    {
        if(begin==sentence.size()-1)
        {
            return sentence.get(begin).getProb();
        }
        double d1 = sentence.get(begin).getProb();
        // With no contradictions, a call over n clauses makes two recursive calls over n-1
        // clauses, so the work roughly doubles per clause.
        double d2 = sieve(sentence,begin+1);
         
        double d3 = evaluateDisjunction(sentence,begin);        
        
        return d1 + d2 - d3;
    }
    
    /**
     * Returns the union of both literal sets, i.e. their conjunction, or an empty set when it
     * holds some wi together with notwi; names starting with w get not prefixed, others lose their
     * first three characters. E.g. {w1,w2} and {notw1} give an empty set, while {w1} and {w2} give
     * {w1,w2}.
     */
    private HashSet<String> buildNewSentence(HashSet<String> c1,HashSet<String> c2) 
    {
        HashSet<String> distinctVars = new HashSet();
        
        for(String s:c1) distinctVars.add(s);
        
        for(String s:c2)  distinctVars.add(s);
        
        boolean stop = false;
        
        int i=0;
        
        String wi="",notwi="";
        
        HashMap<String,Integer> nbocc = occurrences(distinctVars);
        
        Iterator<String> it = distinctVars.iterator();
        
        while(it.hasNext())
        {
            wi = it.next();
      
            if(wi.startsWith("w"))
            {
                notwi="not"+wi;
            }
            else
            {
                notwi= wi.substring(3);
            }
            
            if(nbocc.get(wi)!=null && nbocc.get(notwi)!=null)
            {
                stop = true;
                break;
            }                
        }
        
        if(stop) return (new HashSet<String>());// returns empty hash set
        
        else return distinctVars;            
    }
    
    /**
     * Over a set every count is 1, so the map only records which literals are present.
     */
    public HashMap<String,Integer> occurrences(HashSet<String> clause)// return how many times a w occurs in a set of clauses
    {
        HashMap<String,Integer> nbocc = new HashMap<String,Integer>();
        
        Iterator<String> keys = clause.iterator();
        
        while(keys.hasNext())
        {
            String w = keys.next();
            
            Integer nb = nbocc.get(w);
            
            if ( nb == null ) nb = 0;
            
            nbocc.put(w,nb.intValue()+1);
        }
        
        return nbocc;
    }  
    
    private double evaluateDisjunction(ArrayList<QMatch> clauses, int begin) 
    {
        ArrayList<QMatch> newSentence = new ArrayList();
        
        HashSet<String> newClause = new HashSet();
        
        for(int i=begin+1;i<clauses.size();i++)
        {   
            newClause = buildNewSentence(clauses.get(begin).getSequence(),clauses.get(i).getSequence());
            if(newClause.size()>0)
                newSentence.add(new QMatch(newClause));
        }
        // No consistent conjunction means the first clause never holds together with a later one,
        // so nothing is subtracted.
        if(newSentence.size()==0) return 0;
        
        return sieve(newSentence,0);
    }
}
