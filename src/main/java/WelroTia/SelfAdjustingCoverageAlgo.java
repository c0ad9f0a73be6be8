/*
 * Estimates by Monte Carlo sampling the probability that at least one clause holds, where a clause
 * is a set of literals named wi or notwi whose values are drawn independently from WiProbs.
 * Algorithm() calls init() to collect the literals and the sum U of clause probabilities, then
 * runs trials: pickClause() draws a clause weighted by probability, pickAssignment() builds a
 * random world in which that clause holds, and uniform draws checked by logicEval() count the
 * steps until some clause holds there. Each trial adds U times its step count over the clause
 * count, and the mean is returned once the total draw budget T is spent.
 */
package WelroTia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Approximation algorithm: Self Adjusting Coverage Algorithm.
 *
 */
public class SelfAdjustingCoverageAlgo 
{
    HashMap<String,Double> WiProbs;
    
    HashSet<QMatch> QMatches;   
    
    /**
     * Filled by iterating QMatches, so an index from pickClause(), which iterates the same
     * unchanged set, names the same clause here.
     */
    ArrayList<QMatch> QMatches_List = new ArrayList();
    
    HashSet<String> DistinctWis = new HashSet();
    
    /**
     * Sum of all clause probabilities, computed by init(); pickClause() divides by it.
     */
    double U = 0;
    
    public SelfAdjustingCoverageAlgo(HashSet<QMatch> QMatches,HashMap<String,Double> WiProbs)
    {
        this.QMatches = (HashSet<QMatch>) QMatches.clone();       
        
        this.WiProbs = (HashMap<String,Double>) WiProbs.clone();
        
        QMatches_List.clear();
        
        for(QMatch q: this.QMatches)
        {
            QMatches_List.add(q);
        }
    }
    
    public void setQMatches(HashSet<QMatch> QMatches)
    {
        this.QMatches = (HashSet<QMatch>) QMatches.clone();
        
        QMatches_List.clear();
        
        for(QMatch q: this.QMatches)
        {
            QMatches_List.add(q);
        }
    }
    
    public void init()
    {
        
        String wi="";
        
        for(QMatch q: QMatches)
        {
            Iterator<String> it = q.getSequence().iterator();
            
            while(it.hasNext())
            {
                wi = it.next();
                
                if(!DistinctWis.contains(wi))
                {
                    DistinctWis.add(wi);                
                }
            }            
        }
        
        U=0;
        
        for(QMatch q: QMatches)
        {
            U = U+ q.getProb();
        }
        
    }    
    
    public int pickClauseUniform()
    {        
        return (int)Math.floor(Math.random() * QMatches.size());
    }
    
    /**
     * Walks the clauses in set order adding prob/U and returns the first index whose running sum
     * reaches the random value; the last index is returned regardless, so rounding cannot run past
     * the end. E.g. probabilities 0.2 and 0.6 give U=0.8 and cuts 0.25 and 1.0, so a draw of 0.3
     * picks index 1.
     */
    public int pickClause()
    {
        double randomValue = Math.random();
        
        int k=0;
        
        double Sum=0;
        
        for(QMatch q: QMatches)
        {
            Sum += q.getProb()/U;
            
            if(k==QMatches.size()-1) return k;
            
            if(randomValue<=Sum) return k;
            
            k++;
        }
        
        System.out.println("never reached statement.");
        
        return 0;
    }
    
    /**
     * Builds a world in which the given clause holds: each of its literals maps to 1 and its
     * complement, made by adding or removing the not prefix, maps to 0. Every other literal from
     * init() gets 1 with its WiProbs probability and its complement the opposite; a literal whose
     * complement was already set keeps the value set then.
     */
    public HashMap<String,Integer> pickAssignment(int clause)
    {
        HashMap<String,Integer> RandomAssignment = new HashMap();
        
        for(String wi:QMatches_List.get(clause).getSequence())
        {
            if(!RandomAssignment.containsKey(wi))
            {
                RandomAssignment.put(wi,1);
                
                if(wi.startsWith("not"))
                {
                    RandomAssignment.put(wi.substring(3),0);
                }
                else {
                    RandomAssignment.put("not"+wi,0);
                }
            }
        }
        int assignment=0;
        
        String wi="";
        
        for(String distWi:DistinctWis)
        {
            if(!RandomAssignment.containsKey(distWi))
            {
                wi = distWi;
                
                // WiProbs needs an entry for every such literal, or unboxing the missing value
                // fails.
                assignment = Math.random()< WiProbs.get(wi)?1:0;
                
                RandomAssignment.put(distWi,assignment);
                
                if(distWi.startsWith("not"))
                {
                    RandomAssignment.put(distWi.substring(3),(assignment==0)?1:0);
                }
                else RandomAssignment.put("not"+distWi,(assignment==0)?1:0);
            }
        }
        
        return RandomAssignment;
    }
    
    // returns an approximate probability value.
    public double Algorithm(double error, double guarantee)
    {
        if(QMatches.size()==0) return 0;
        
        init();  
        
        HashMap<String,Integer> RandomAssignment = new HashMap();
        
        int gtime=0;
        
        int NT=0;
        
        // Time upper bound           
        int T=(int)(8*(1+error)* QMatches.size()*Math.log(3/guarantee)/(1-(Math.pow(error,2)/8))/ Math.pow(error,2))+1;
        
        double SumYNT = 0,x=0;
        
        while(true)// stops when the time bound is reached.
        {
            int i=pickClause();
            
            int t_s = 0; 
            
            int j=0;
            
            RandomAssignment = pickAssignment(i); 
            
            while(true)
            {
                t_s++;
                
                gtime++ ;                
                
                // The budget counts draws over all trials; the unfinished trial is left out of the
                // mean, and a mean above 1 is clipped to 1.
                if(gtime>=T)
                {
                    if((SumYNT/NT)*1.0>1) return 1.0;
                    
                    else return SumYNT/NT;
                }
                
                j=pickClauseUniform();
                
                if(logicEval(j,RandomAssignment)==true)
                {
                    NT++ ;
                    
                    // E.g. U=0.8, 2 clauses and success on the third draw give 0.8*3/2 = 1.2.
                    x=U*((t_s*1.0)/(QMatches.size()*1.0));    
                    
                    SumYNT=SumYNT+x;              
                                  
                    break;
                }
            }
        }
    }    
   
    /**
     * A clause holds only when every one of its literals maps to 1; pickAssignment() gives every
     * literal collected by init() a value, so each lookup finds an entry.
     */
    public boolean logicEval(int clause, HashMap<String,Integer> RandomAssignment)// returns true if clause is consistent wrt the assignment provided.
    {
        boolean flag = true;
        
        for(String wi:QMatches_List.get(clause).getSequence())
        {
            if(RandomAssignment.get(wi)==0)
            {
               return false;
            }                
        }
        return flag;
    }

}
