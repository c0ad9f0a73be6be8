/*
 * Holds the items of a query answer and the DNF of their boolean projection, and computes that
 * DNF's probability. run removes subsumed and inconsistent clauses, then builds a compilation
 * tree. It compares the estimated cost of running one algorithm at the root with a fully allocated
 * tree, keeps the cheaper plan, and computes the probability with it. The probability and timings
 * are then stored in a QueryInfo attached to the DNF. AlgoInstance is initialised first, because
 * the algorithm instances are shared statically.
 */
package WelroTia;

import java.util.HashSet;

public class AnswerSet {
    
    private HashSet<Item> AnswerSet = new HashSet<Item>();
    DNF BooleanProjectionDNF = new DNF();
    
    CompilationTree CT;

    /**
     * Returns the same live set as getAnswerSet.
     */
    HashSet<Item> getAnswerSetItems() {
        return AnswerSet;
    }
    
    void setAnswerSet(HashSet<Item> items) {
        AnswerSet = items;
    }
    
    public HashSet<Item> getAnswerSet() {
        return AnswerSet;
    }
    
    void setDNF(DNF dnf) {
        BooleanProjectionDNF = dnf;
    }
    
    /**
     * Writes into the current DNF, so it must follow setDNF when the DNF is replaced.
     */
    void setInfo(QueryInfo QI) {
        BooleanProjectionDNF.setInfo(QI);
    }
    
    DNF getDNF(){
        return BooleanProjectionDNF;
    }
    
    void setCompilationTree(CompilationTree _CT) {
        CT = _CT;
    }
    
    CompilationTree getCompilationTree(){
        return CT;
    }
    
    public void addItem(String input) {
        AnswerSet.add(new Item(input));
    }

    public void printAnswerSet() {
        for (Item i : AnswerSet) {
            i.printItem();
        }
    }
    
    public void run(long executeQueryTime, double error, double delta, String precisionType){
        String RunDetails = "";
        HashSet<QMatch> Sentence = BooleanProjectionDNF.getSentence();
        int clauseNb = Sentence.size();
        // Initialised with the unsimplified sentence; AlgoInstance.run swaps in new matches on
        // every call.
        AlgoInstance.init(Sentence, Distribution.WiProbs);
        
        long start = System.nanoTime();
        Functions F = new Functions();
        
        Sentence = F.removeSubsumedClauses(Sentence);
        Sentence = F.removeInconsistentClauses(Sentence);
        long optimization = System.nanoTime() - start;
        
        start = System.nanoTime();
        CompilationTree CT = new CompilationTree(true, Sentence, true, "", null, error, delta,false, false, false, true);
        CT.compileTree();
        
        CT.setRootAlgo(error, delta, precisionType);
        double estimatedRunTimeAtRoot = CT.treeRunningCost();  
        // Taken before setIsRoot, whereas fullTree below is taken after it.
        CompilationTree treeAtRoot = CT.makeClone();
        
        CT.setIsRoot();    
        CompilationTree fullTree = CT.makeClone();
        
        fullTree.clearFlags();
        fullTree.setFlags();
        fullTree.AllocateValues(error, delta, precisionType);
        fullTree.fullAllocation(error, delta, precisionType, error, delta);
        Double fullTreeEstimatedRunTime = fullTree.treeRunningCost();
        
        CompilationTree CT_min = CT.makeClone();
        Double minEstimatedRuntime = 0.0;
        // On equal estimates the root-only plan is kept.
        if (estimatedRunTimeAtRoot <= fullTreeEstimatedRunTime)
        {
            minEstimatedRuntime = estimatedRunTimeAtRoot;
            Double minStop = estimatedRunTimeAtRoot;
            CT_min = treeAtRoot.makeClone();
        }
        else {   
            minEstimatedRuntime = fullTreeEstimatedRunTime;
            Double minStop = fullTreeEstimatedRunTime;
            CT_min = fullTree.makeClone();
        }
        
        CT_min.optimalExecutionPlan(error, delta, precisionType, error, delta);
        CT_min.setInExPlanFlag();
        setCompilationTree(CT_min);
        double probTree = CT_min.computeTreeProb2();
        long bestExecutionPlanRunTime = System.nanoTime() - start;
        
        // Includes the query execution time supplied by the caller, not only the time measured
        // here.
        long TotalTimeBestTree = executeQueryTime + optimization + bestExecutionPlanRunTime;       
        
        QueryInfo info = new QueryInfo();
        
        info.prob = NumberFormatting(probTree);
        // Times are nanoseconds divided by 10^7, so 25,000,000 ns is stored as 2.5.
        info.XQueryTime = (executeQueryTime*1.0)/10000000;
        info.optimazationTime = (optimization*1.0)/10000000;
        info.treeRunTime = (bestExecutionPlanRunTime*1.0)/10000000;
        info.totalTime = (TotalTimeBestTree*1.0)/10000000;
        setInfo(info);
       
    }
    /**
     * A null value fails on unboxing. Zero and negative values skip rounding and are printed as
     * they are.
     */
    public String NumberFormatting(Double value){
        if(value > 0.000001){
            value = value*10000000000d;
            value = Math.floor(value + 0.5);
            value = value/10000000000d;
            return String.valueOf(value);
        }else{
            return value.toString();
        }
    }

   
}
