/*
 * Represents one conjunction of event tokens with a probability that is either supplied or
 * computed as the product of the tokens' values in Distribution.WiProbs. Tokens are held in a
 * HashSet, so duplicates collapse and iteration order is not input order. getSequenceAsString
 * caches its joined text on the first call; later setSequence or setClause changes update neither
 * that text nor the probability.
 */
package WelroTia;

import java.util.HashSet;
import java.util.StringTokenizer;

public class QMatch {
    private HashSet<String> sequence = new HashSet<String>();
    private double prob;
    private String StringSeq;

     public QMatch(String sequence) {
       StringTokenizer st = new StringTokenizer(sequence);
       String wi="";
       while(st.hasMoreTokens()){
           wi = st.nextToken();
           if(!this.sequence.contains(wi))
            this.sequence.add(wi);
       }
        prob= computeProb();
    }
    
     public QMatch(String sequence, double prob) {
       StringTokenizer st = new StringTokenizer(sequence);
       String wi="";
       while(st.hasMoreTokens()){
           wi = st.nextToken();
           if(!this.sequence.contains(wi))
            this.sequence.add(wi);
       }
        this.prob= prob;
    }

    /**
     * The caller's set is stored by reference, so later changes to it also change this match.
     */
    public QMatch(HashSet<String> sequence, double prob) {
        this.sequence= sequence;
        this.prob= prob;
    }
    
     public QMatch(HashSet<String> sequence) {
        this.sequence= sequence;
        prob= computeProb();
    }
    
    /**
     * Tokens with 0.5 and 0.2 give 0.1, and an empty set gives 1; a token missing from
     * Distribution.WiProbs makes the lookup null, and unboxing it throws.
     */
    public double computeProb(){
        double p= 1;
        for(String s:sequence)
            p *= Distribution.WiProbs.get(s);
        
        return p;
    }
    
    /**
     * Adds to the existing tokens rather than replacing them.
     */
    public void setSequence(String sequence) {
         StringTokenizer st = new StringTokenizer(sequence);
         while(st.hasMoreTokens())
           this.sequence.add(st.nextToken());
    }
    
    
         public void setClause(HashSet<String> sequence) {
         this.sequence= sequence;
    }
         
    public void setProb() {
        prob=1;
        for(String s:sequence)
            prob *= Distribution.WiProbs.get(s);
    }
    
    public void print() {
        System.err.println(sequence+" -- "+prob);
    } 

    public double getProb() {
        return prob;
    }

    public HashSet<String> getSequence() {
        return sequence;
    }
    
    public String getSequenceAsString() {
        if(StringSeq==null) {
            StringSeq="";
            for(String s:sequence)
                StringSeq += " "+s;
            StringSeq=StringSeq.trim();
        }
        return StringSeq;
    }
    
    public boolean hasEvent(String wi) {
       return sequence.contains(wi);
    }

}
