/*
 * Compiles a set of weighted clauses into a binary tree of indOr, exOr and indAnd nodes, then
 * chooses and costs a probability-estimation algorithm for the nodes that compute. compileTree
 * repeatedly splits leaves with partition, Inconsistent and upToIntersection until the leaf count
 * stops changing. A plan is then laid over the tree by fullAllocation, executionPlan,
 * optimalExecutionPlan or SetComputingAlgo, marking nodes with computeHere and picking an
 * algorithm at each. reCompileTree runs setFlags and then AllocateValues from the root to spread
 * the root error and confidence to the nodes whose algorithms need them. computeTreeProb or
 * computeTreeProb2 combine the estimates upward, and getToTheRoot relies on parent links plus a
 * root marked with setIsRoot.
 */
package WelroTia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Each instance is one node: an inner node keeps the sentence its subtree stands for, while a leaf
 * holds the clauses its algorithm estimates directly.
 */
public class CompilationTree {

    /**
     * Read by computeTreeProb and AllocateValues at inner nodes; leaves are built with no operator
     * text, and at an inner node any unknown value makes computeTreeProb return NaN.
     */
    private String operator;//indOr, exOr or indAnd
    /**
     * The splitting methods always set both children together, and every recursive walk below
     * assumes an inner node has both.
     */
    private CompilationTree left, right;
    /**
     * Followed upward by getToTheRoot; cloned children get their real parent only through
     * setParentalLinks.
     */
    private CompilationTree parent;
    /**
     * Set of clauses, each a QMatch holding a set of literals and a probability; the constructors
     * copy each clause's literal set, so literals removed by the splitting passes never leave the
     * caller's clauses.
     */
    private HashSet<QMatch> sentence = new HashSet<QMatch>();
    private boolean isLeaf = false; //A leaf carries no and/or operator, its sentence is evaluated as a whole
    /**
     * Set by setFlags: true when that child's subtree runs additive or coverage or has no
     * algorithm yet, so that AllocateValues gives it a share of the error and confidence.
     */
    private boolean approxRight = false;
    private boolean approxLeft = false;
    private boolean computeHere = false;//The sentence of this node is evaluated at this node
    /**
     * getToTheRoot stops at the first node carrying this flag.
     */
    private boolean isRoot = false;
    private Algorithm algo;//An inner node may have no algo: this will lead to a NullPointerException if a property of algo is called by an inner node 
    /**
     * Total literal count over all clauses; {w1,w2},{w1,w3} gives 4.
     */
    private int sentenceSize;
    /**
     * Number of distinct literal strings, as computed by computeN; 3 for the same example.
     */
    private int NbVar;
    /**
     * Budget for this node, written by AllocateValues, setRootAlgo or the cloning constructor;
     * chooseBestAlgoForThatNode builds its candidates from it and computeTreeProb passes it to the
     * leaf algorithm.
     */
    private double error;
    private double confidence;
    /**
     * True on the nodes reached by the current execution plan.
     */
    public boolean InExPlan = false;

    /**
     * Copies each clause's literal set before the counts are computed; children, parent,
     * algorithm, flags and budget stay at their defaults.
     */
    public CompilationTree(HashSet<QMatch> sentence, boolean isLeaf, String operator) {//Used in compile tree 
        this.operator = operator;
        this.sentence.clear();
        for (QMatch q : sentence) {
            QMatch q2 = new QMatch((HashSet<String>) q.getSequence().clone(),
                    q.getProb());
            this.sentence.add(q2);
        }
        this.isLeaf = isLeaf;
        sentenceSize = computeSize();
        NbVar = computeN();
    }
    
     /**
      * Copies the clauses as the other constructor does and also takes every flag, the budget and
      * the Algorithm reference, which is shared with the source node; cloneTree attaches the
      * children afterwards.
      */
     public CompilationTree(boolean _InExPlan, HashSet<QMatch> sentence, boolean isLeaf, String operator,
    		 Algorithm algo,double error,double confidence, boolean approxLeft, boolean approxRight,
    		 boolean computeHere, boolean isRoot) {//Used in cloneTree 
    	 InExPlan = _InExPlan;
    	 this.operator = operator;
         this.sentence.clear();
         for (QMatch q : sentence) {
             QMatch q2 = new QMatch((HashSet<String>) q.getSequence().clone(),
                     q.getProb());
             this.sentence.add(q2);
         }
         this.isLeaf = isLeaf;
         sentenceSize = computeSize();
         NbVar = computeN();
         this.algo = algo;
         this.error = error;
         this.confidence = confidence;
         this.approxLeft = approxLeft;
         this.approxRight = approxRight;
         this.computeHere = computeHere;
         this.isRoot = isRoot;
     }

     public boolean getComputeHere(){
    	 return this.computeHere;
     }
     
     public void setIsRoot(){
    	 this.isRoot = true;
     }
    
    /**
     * Copies only the outer set, so the clause objects are shared with the argument; the two
     * counts are refreshed because algorithm construction reads them.
     */
    public void setSentence(HashSet<QMatch> sentence) {
        this.sentence = (HashSet<QMatch>) sentence.clone();
        this.sentenceSize = computeSize();
        this.NbVar = computeN();
    }

    public void setIsLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public void setAlgorithm(Algorithm algo) {
        this.algo = algo;
    }

    /**
     * A literal appearing in several clauses is counted once per clause.
     */
    public int computeSize() {
        int s = 0;
        for (QMatch q : sentence) {
            s += q.getSequence().size();
        }
        return s;
    }

    /**
     * Starts from the total literal count and subtracts occ-1 for each distinct literal, which
     * leaves the number of distinct literals. Example: {w1,w2},{w1,w3} gives 4, w1 occurs twice,
     * so 4-1=3. A literal and its negation are different strings and count separately.
     */
    public int computeN() {
        int varNb = computeSize();
        int occ = 0;
        HashSet<String> tab = new HashSet<String>();

        HashMap<String, Integer> nbocc = occurrences(sentence);//Number of occurrence for each variable in S = [w1...wp]

        for (QMatch q : sentence) {
            for (String w : q.getSequence()) {
                // tab makes each distinct literal reduce the count only once, however many clauses
                // hold it.
                if (!tab.contains(w)) {
                    occ = nbocc.get(w);
                    if (occ > 1) {
                        varNb -= (occ - 1);
                    }
                    tab.add(w);
                }
            }

        }
        return varNb;
    }

    /**
     * Throws NullPointerException when no algorithm has been set on this node.
     */
    public String getalgoName() {
        return algo.getName();
    }

    /**
     * Counts leaves, not nodes: a leaf gives 1 and an inner node the sum of its children;
     * compileTree compares this count before and after a round to see whether anything was split.
     */
    public int getTreeSize() {
        int s = 0;
        if (isLeaf) {
            return 1;
        } else {
            s += left.getTreeSize();
            s += right.getTreeSize();
        }
        return s;
    }

    public int getSentenceSize() {
        return this.sentenceSize;
    }

    public int getN() {
        return this.NbVar;
    }

    public boolean isLeaf() {
        return (this.isLeaf);
    }

    /**
     * Returns the live set, so changes made by the caller reach this node.
     */
    public HashSet<QMatch> getSentence() {
        return sentence;
    }

    public CompilationTree getLeft() {
        return this.left;
    }

    public CompilationTree getRight() {
        return this.right;
    }

    public CompilationTree getParent() {
        return this.parent;
    }

    public String getOperator() {
        return this.operator;
    }

    public void setLeft(CompilationTree left) {
        this.left = left;
    }

    public void setRight(CompilationTree right) {
        this.right = right;
    }

    public void setParent(CompilationTree parent) {
        this.parent = parent;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Writes a nested dump to standard error, doubling the indent at each level; a missing child
     * throws inside that node's call, and the catch drops the rest of that node's output.
     */
    public void printTree(String shift) {
        try {
            if (isLeaf) {
                System.err.println(shift + "<Node>" + "---- is Root? " + isRoot + "Parent:  " + parent);
                for (QMatch q : sentence) {
                    System.err.println(shift + q.getSequence() + " *** " + q.getProb());
                }

                System.err.println(shift + "</Node>\n");
            } else {
                System.err.println(shift + "<" + operator + "Node>\n");
                System.err.println("--- ApproxLeft: " + approxLeft + "| ApproxRight: " + approxRight + "---- is Root? " + isRoot + "---- is Leaf? " + isLeaf);
                for (QMatch q : sentence) {
                    System.err.println(shift + q.getSequence());
                }
                left.printTree(shift + shift);
                right.printTree(shift + shift);

                System.err.println(shift + "</" + operator + "Node>\n");

            }
        } catch (NullPointerException ex) {

        }
    }

    /**
     * Prints each leaf's algorithm and budget in left-to-right order; a leaf with no algorithm
     * throws, and the catch skips just that leaf.
     */
    public void printAlgo() {
        try {
            if (isLeaf) {
                System.out.println("------ " + algo.getName() + " ------");
                System.out.println("Error: " + this.error + " Delta: " + this.confidence);
            } else {
                left.printAlgo();
                right.printAlgo();
            }
        } catch (NullPointerException ex) {
        }
    }
    
    /**
     * Same walk as printAlgo, printing only each leaf's budget.
     */
    public void printError() {
        try {
            if (isLeaf) {
                System.out.println("Error: " + this.error + " Delta: " + this.confidence);
            } else {
                left.printError();
                right.printError();
            }
        } catch (NullPointerException ex) {
        }
    }
    
    /**
     * Prints the plan down to the compute nodes, indenting two more spaces per level, with the
     * distinct-literal count at each compute node.
     */
    public void printExecutionPlan(String shift) {
        try {
            if (computeHere) {
                System.out.println(shift + "<Node>");
                System.out.println("NbVar:  " + NbVar);
                System.out.println(shift + "</Node>\n");
            } else {
                System.out.println(shift + "<" + operator + "Node>\n");
                System.out.println("--- ApproxLeft: " + approxLeft + "| ApproxRight: " + approxRight);
                left.printExecutionPlan(shift+"  ");
                right.printExecutionPlan(shift+"  ");

                System.out.println(shift + "</" + operator + "Node>\n");

            }
        } catch (NullPointerException ex) {

        }
    }

    public void printSentence() {
        for (QMatch q : sentence) {
            System.err.println(q.getSequence());
        }
    }

    /**
     * Needs at least two clauses. Each round records the leaf count and runs the three passes in
     * order; each pass walks the tree afresh, so leaves made by partition are visited by
     * Inconsistent and upToIntersection in the same round. Rounds end once a round adds no leaf.
     */
    public void compileTree() {
        int size;

        if (sentence.size() > 1) {
            do {
                size = getTreeSize();
                this.partitionOverTree();
                this.inconsistentOverTree();
                this.upToIntersectionOverTree();

                // The passes already turn a split node into an inner one; this keeps the root
                // marked inner whenever the tree grew.
                if (getTreeSize() != size) {
                    this.isLeaf = false;
                }
            } while (getTreeSize() != size);
        }

    }

    /**
     * Leaves are changed in place and returned as they are; each inner node is rebuilt as a new
     * node holding a copy of its sentence, its leaf flag and its operator, with the processed
     * children attached.
     */
    public CompilationTree RemoveSubsumedClauses_OverTree() {
    	if (isLeaf) {
    		Functions F = new Functions();
    		setSentence(F.removeSubsumedClauses(sentence)); 	
    		return this;
    	}else{
    		CompilationTree CT = new CompilationTree(sentence, this.isLeaf,operator);		
    		CT.setLeft(this.left.RemoveSubsumedClauses_OverTree());
            CT.setRight(this.right.RemoveSubsumedClauses_OverTree()); 
            return CT;
    	}
        
    }

    /**
     * Applies the pass only at leaves; an inner node just forwards to both children. The two
     * methods that follow walk the tree in the same way.
     */
    public void partitionOverTree() {
        if (isLeaf) {
            this.partition();
        } else {
            left.partitionOverTree();
            right.partitionOverTree();
        }
    }

    public void inconsistentOverTree() {
        if (isLeaf) {
            this.Inconsistent();
        } else {
            left.inconsistentOverTree();
            right.inconsistentOverTree();
        }
    }

    public void upToIntersectionOverTree() {
        if (isLeaf) {
            this.upToIntersection();
        } else {
            left.upToIntersectionOverTree();
            right.upToIntersectionOverTree();
        }
    }

    public void upToIntersection() {//Factors the literals shared by every clause out into an indAnd node 
        // A sentence of one clause has nothing to factor.
        if (sentence.size() > 1) {
            HashSet<String> factor = new HashSet<String>();
            HashSet<QMatch> sentence2 = new HashSet<QMatch>();
            // Works on copies because shared literals are removed from them below, leaving this
            // node's own clauses untouched.
            for (QMatch q : this.sentence) {
                QMatch q2 = new QMatch((HashSet<String>) q.getSequence().clone(),
                        q.getProb());
                sentence2.add(q2);
            }

            HashMap<String, Integer> nbocc = occurrences(sentence2);

            int size = sentence2.size();

            // A clause holds a literal at most once, so a count equal to the clause count means
            // the literal is in every clause. Example: {w1,w2},{w1,w3} gives the factor {w1}.
            for (String w : nbocc.keySet()) {
                if (nbocc.get(w) == size) {
                    factor.add(w);
                }

            }

            if (factor.size() != 0) {
                for (String w : factor) {
                    for (QMatch q2 : sentence2) {
                        // Each copy loses every shared literal; a clause made only of shared
                        // literals becomes empty.
                        q2.getSequence().remove(w);
                    }
                }
                
                QMatch factorClause = new QMatch(factor);
                // Both the factor and the reduced clauses get their probability from QMatch's
                // no-argument setProb rather than from the source clauses.
                factorClause.setProb();
                HashSet<QMatch> factorTab = new HashSet<QMatch>();
                factorTab.add(factorClause);

                for (QMatch q : sentence2) {
                    q.setProb();
                }

                this.setIsLeaf(false);
                // indAnd because computeTreeProb multiplies the two halves; for the example, the
                // left leaf is {w1} and the right leaf {w2},{w3}.
                this.setOperator("indAnd");

                CompilationTree CTleft = new CompilationTree(factorTab, true, "");
                CompilationTree CTright = new CompilationTree(sentence2, true, "");

                CTleft.setParent(this);
                CTright.setParent(this);

                this.setLeft(CTleft);
                this.setRight(CTright);
            }
        }
    }

    /**
     * Counts in how many clauses each literal appears; a literal found in no clause has no key, so
     * callers must handle a null count.
     */
    public HashMap<String, Integer> occurrences(HashSet<QMatch> sentence) {
        HashMap<String, Integer> nbocc = new HashMap<String, Integer>();

        for (QMatch q : sentence) {

            for (String w : q.getSequence()) {
                Integer nb = nbocc.get(w);
                if (nb == null) {
                    nb = 0;
                }

                nbocc.put(w, (nb + 1));
            }

        }
        return nbocc;
    }

    public void Inconsistent() {// w and ~w in the sentence... Exclusive Or operator
        if (this.getSentence().size() > 1) {
            //sentence = set of clauses
            //Clause = List of string literals (wi or ~wi)

            HashSet<QMatch> sentence2 = new HashSet<QMatch>();
            for (QMatch q : this.sentence) {
                QMatch q2 = new QMatch((HashSet<String>) q.getSequence().clone(),
                        q.getProb());
                sentence2.add(q2);
            }

            boolean stop = false;
            int i = 0;
            // wi and notwi keep their values after the search and name the literal used for the
            // split.
            String wi = "";
            String notwi = "";

            HashMap<String, Integer> nbocc = occurrences(sentence2);//Number of occurrence for each variable in S = formula

        loop:
            for (QMatch q : sentence2) {//For each clause
                for (String w : q.getSequence()) {
                    wi = w;

                    // Negation is textual: a literal starting with w gets the not prefix, and any
                    // other literal loses its first three characters, so w1 and notw1 map to each
                    // other.
                    if (wi.startsWith("w")) {//Build the opposite literal
                        notwi = "not" + wi;
                    } else {
                        notwi = wi.substring(3);
                    }
                    // When notwi appears in no clause its count is null, unboxing throws, and the
                    // catch moves on to the next literal. Otherwise the test asks that wi's count
                    // plus notwi's count equal the clause count while wi is not in every clause.
                    // Example: {w1,w2},{notw1,w3} gives 1 == 2-1 and 1 != 2, so w1 is chosen.
                    try{
                    if (nbocc.get(wi) == (sentence2.size() - nbocc.get(notwi))//If every clause holds either wi or "not wi"
                            && nbocc.get(wi) != sentence2.size()) { //and wi is not in every clause

                        stop = true;
                        break loop;
                    }
                    }catch(NullPointerException ex){}
                }
            }

            if (stop) {//If there is a inconsistency in the set of clauses

                //Split the clauses on wi / not wi and factor the literal out of each part
                HashSet<QMatch> DNF1 = new HashSet<QMatch>();
                HashSet<QMatch> DNF2 = new HashSet<QMatch>();
                HashSet<QMatch> factorizedDNF1 = new HashSet<QMatch>();
                HashSet<QMatch> factorizedDNF2 = new HashSet<QMatch>();
                String temp = "";

                // A clause goes to the wi side, or failing that to the notwi side; its other
                // literals are joined with spaces into a new clause whose probability is divided
                // by that literal's Distribution.WiProbs value. Example: clause probability 0.2
                // with WiProbs 0.5 gives 0.4.
                for (QMatch q : sentence2) {
                    if (q.getSequence().contains(wi)) {
                        DNF1.add(q);
                        for (String s : q.getSequence()) {
                            if (!s.equals(wi)) {
                                temp = temp + " " + s;

                            }
                        }
                        factorizedDNF1.add(new QMatch(temp.trim(), (q.getProb()) / Distribution.WiProbs.get(wi)));
                        temp = "";
                    } else if (q.getSequence().contains(notwi)) {
                        DNF2.add(q);
                        for (String s : q.getSequence()) {
                            if (!s.equals(notwi)) {
                                temp = temp + " " + s;
                            }
                        }
                        factorizedDNF2.add(new QMatch(temp.trim(), (q.getProb()) / Distribution.WiProbs.get(notwi)));
                        temp = "";
                    }
                }

                // The node becomes exOr, and computeTreeProb adds its two branches.
                this.setIsLeaf(false);
                this.setOperator("exOr");

                // Each branch keeps its unsplit clauses as its sentence and is an indAnd over the
                // literal's own leaf and the reduced clauses, so the product of its two leaves
                // gives that branch.
                CompilationTree CTLeft = new CompilationTree(DNF1, false, "indAnd");
                CompilationTree CTRight = new CompilationTree(DNF2, false, "indAnd");
                CTLeft.setParent(this);
                CTRight.setParent(this);

                this.setLeft(CTLeft);
                this.setRight(CTRight);

                //Set the factorization
                HashSet<QMatch> factor = new HashSet<QMatch>();
                // The literal's leaf takes its probability from WiProbs, the same value used to
                // divide the reduced clauses above.
                factor.add(new QMatch(wi, Distribution.WiProbs.get(wi)));

                CompilationTree CTLeft1 = new CompilationTree(factor, true, "");
                CompilationTree CTRight1 = new CompilationTree(factorizedDNF1, true, "");

                HashSet<QMatch> notFactor = new HashSet<QMatch>();
                notFactor.add(new QMatch(notwi, Distribution.WiProbs.get(notwi)));

                CompilationTree CTLeft2 = new CompilationTree(notFactor, true, "");
                CompilationTree CTRight2 = new CompilationTree(factorizedDNF2, true, "");

                this.getLeft().setLeft(CTLeft1);
                this.getLeft().setRight(CTRight1);
                CTLeft1.setParent(this.getLeft());
                CTRight1.setParent(this.getLeft());

                this.getRight().setLeft(CTLeft2);
                this.getRight().setRight(CTRight2);
                CTLeft2.setParent(this.getRight());
                CTRight2.setParent(this.getRight());

            }
        }
    }

    /**
     * Separates the clauses into independent ones and dependent ones, then rebuilds this node as
     * an indOr over them. A node left as a leaf here can still be split by the two passes that
     * follow in compileTree.
     */
    public void partition() {
        if (this.getSentence().size() > 1) {

            HashSet<QMatch> sentence2 = new HashSet<QMatch>();
            for (QMatch q : this.sentence) {
                QMatch q2 = new QMatch((HashSet<String>) q.getSequence().clone(),
                        q.getProb());
                sentence2.add(q2);
            }

            //sentence = set of clauses
            //Clause = List of string literals (wi or ~wi)
            HashSet<QMatch> IndSet = new HashSet<QMatch>();
            HashSet<QMatch> DependentClauses = new HashSet<QMatch>();

            HashMap<String, Integer> nbocc = occurrences(sentence2);
                  
            for (QMatch q : sentence2) {
                boolean stop = false;
                int i = 0;
                String wi;
                for (String w : q.getSequence()) {
                    wi = w;
                    String notwi = "";
                    if (wi.startsWith("w")) {
                        notwi = "not" + wi;
                    } else {
                        notwi = wi.substring(3);
                    }
                    // A count above one means another clause also holds the literal, since each
                    // clause counts it once; any count for the negation, even inside the same
                    // clause, makes the clause dependent. Missing counts are stored as zero.
                    Integer occwi = nbocc.get(wi);
                    Integer occnotwi = nbocc.get(notwi);
                    if (occwi == null) {
                        occwi = 0;
                        nbocc.put(wi, 0);
                    }
                    if (occnotwi == null) {
                        occnotwi = 0;
                        nbocc.put(notwi, 0);
                    }
                    if (occwi > 1 || occnotwi > 0) {
                        stop = true;

                        break;
                       
                    }

                    i++;
                }

                // Rebuilt with the copy's literal set and probability.
                QMatch tempClause = new QMatch(q.getSequence(), q.getProb());
                if (!stop) {
                    IndSet.add(tempClause);
                } else {
                    DependentClauses.add(tempClause);
                }

            }
            
            //Nothing to split
            if ((DependentClauses.size() == 1 && IndSet.size() == 0) || (IndSet.size() == 1 && DependentClauses.size() == 0)
                    || (IndSet.size() == 0 && DependentClauses.size() == 0)) {
                // One clause in total cannot be split, so the node stays a leaf, which lets
                // compileTree's leaf count settle.
                return;
            }

            //If only independent clauses, we need to put separate leaves and inform indOr node about the next clause
            if (DependentClauses.size() == 0 && IndSet.size() > 1) {

                // The left leaf is the first clause in iteration order, and the chain starts at
                // the second with i=1. Example: {c1,c2,c3} gives left c1 and right an indOr over
                // {c2,c3} with leaves c2 and c3.
                this.isLeaf = false;
                HashSet<QMatch> firstClause = new HashSet<QMatch>();
                Iterator<QMatch> it = IndSet.iterator();
                firstClause.add(it.next());

                CompilationTree CTleft = new CompilationTree(firstClause, true, "");///////////////create left compilation tree

                this.setOperator("indOr");//the current tree has children
                this.setLeft(CTleft);
                int i = 1;

                this.setRight(compileIndependentDNF(IndSet, it.next(), it, i));

            } else if (IndSet.size() == 0 && DependentClauses.size() > 1) {
                // The dependent clauses are split into linked groups; a single group cannot be
                // split here, so the node stays a leaf.
                ArrayList<HashSet<QMatch>> DependentSets = partitionDependent(DependentClauses);
                if (DependentSets.size() == 1) {
                    return;
                }
                // Group 0 is the left leaf, and the chain over groups 1 onward is the right child.
                CompilationTree CTleft = new CompilationTree(DependentSets.get(0), true, "");///////////////create left compilation tree

                this.isLeaf = false;

                this.setOperator("indOr");//the current tree has children
                this.setLeft(CTleft);

                this.setRight(compileDependentSets(DependentSets, 1));

            } else {
                // Mixed case: the left child is the whole independent chain and the right the
                // whole dependent chain; a single independent clause or a single group becomes a
                // leaf on its side.
                this.isLeaf = false;
                ArrayList<HashSet<QMatch>> DependentSets = partitionDependent(DependentClauses);

                this.setOperator("indOr");
                Iterator<QMatch> it = IndSet.iterator();
                // No independent clause is used yet, so the node holds them all.
                int i = 0;
                this.setLeft(compileIndependentDNF(IndSet, it.next(), it, i));
                this.setRight(compileDependentSets(DependentSets, 0));

            }

            // Only the two top children get their parent here; the chain builders set parents
            // inside their own chains.
            left.setParent(this);
            right.setParent(this);

        }
    }

    /**
     * current is the clause for this level's left leaf, index the iterator over IndSet already
     * past current, and i the number of clauses placed before current. This level's node holds the
     * clauses after position i in IndSet's iteration order, which matches the iterator because the
     * set is not changed while the chain is built. An exhausted iterator ends the chain with a
     * leaf of current.
     */
    public CompilationTree compileIndependentDNF(HashSet<QMatch> IndSet, QMatch current, Iterator<QMatch> index,
            int i) {
        if (!index.hasNext()) {//end of INDsets
            HashSet<QMatch> clause = new HashSet<QMatch>();
            clause.add(current);
            return (new CompilationTree(clause, true, ""));
        } else {

            HashSet<QMatch> clause = new HashSet<QMatch>();
            HashSet<QMatch> DNFatThisLeaf = new HashSet<QMatch>();
            CompilationTree CTree;
            int j = 1;

            for (QMatch q : IndSet) {
                if (j > i) {
                    DNFatThisLeaf.add(q);
                }
                j++;
            }

            // Raised before recursing so the next level's node no longer covers the current
            // clause.
            i++;
            clause.add(current);

            //compile left leaf
            //create the left tree with its reference
            CTree = new CompilationTree(DNFatThisLeaf, false, "indOr");
            CompilationTree CTleft = new CompilationTree(clause, true, "");///////////////create left compilation tree
            CTree.setLeft(CTleft);
            CTree.setRight(compileIndependentDNF(IndSet, index.next(), index, i));

            CTree.left.setParent(CTree);
            CTree.right.setParent(CTree);

            return CTree;
        }

    }

    /**
     * Two clauses are linked when one holds a literal, or its negation, that the group already
     * contains; each group grows until no clause links to it. Example:
     * {w1,w2},{notw2,w3},{w4,w5},{w5} gives two groups. The input must not be empty, since its
     * first clause seeds group 0.
     */
    public ArrayList<HashSet<QMatch>> partitionDependent(HashSet<QMatch> DependentClausesSet) {
        ArrayList<HashSet<QMatch>> DependentSets = new ArrayList<HashSet<QMatch>>();
        int clause = 0;

        HashSet<QMatch> DependentSet = new HashSet<QMatch>();
        ArrayList<QMatch> DependentClauses = new ArrayList<QMatch>(DependentClausesSet);
        DependentSet.add(DependentClauses.get(0));
        DependentSets.add(DependentSet);
        DependentClauses.remove(0);
        clause = 1;

        int comp = 0;
        int startSize = 0;
        ArrayList<Integer> indexesTab = new ArrayList<Integer>();

        // The bound is read again on every pass, so a group seeded at the end of a pass is
        // processed next.
        for (int DependentSetsIndex = 0; DependentSetsIndex < DependentSets.size(); DependentSetsIndex++) {
            // The literals of the group; each clause that joins it adds its own.
            HashSet<String> variables = new HashSet<String>();
            for (QMatch q : DependentSets.get(DependentSetsIndex)) {
                for (String w : q.getSequence()) {
                    variables.add(w);
                }
            }
            // Starting at -1 forces one scan; scans repeat until one adds nothing, so a clause
            // linked only through a clause added later in the scan is still caught.
            startSize = -1;
            while (startSize != indexesTab.size()) {
                startSize = indexesTab.size();
                for (clause = 0; clause < DependentClauses.size(); clause++) {
                    int i = 0;
                    String notwi;
                    for (String wi : DependentClauses.get(clause).getSequence()) {

                        if (wi.startsWith("w")) {
                            notwi = "not" + wi;
                        } else {
                            notwi = wi.substring(3);
                        }

                        // The contains test keeps a clause, and its index, from being recorded
                        // twice across repeated scans.
                        if (!DependentSets.get(DependentSetsIndex).contains(DependentClauses.get(clause))
                                && (variables.contains(wi) || variables.contains(notwi))) {
                            DependentSets.get(DependentSetsIndex).add(DependentClauses.get(clause));//add the correspondant clause
                            variables.addAll(DependentClauses.get(clause).getSequence());

                            indexesTab.add(clause);

                            break;
                        }
                        i++;

                    }

                }
            }

            //remove the clause that have been selected in the correspondant DependentSet////
            comp = 0;

            // Indices are removed in ascending order and each removal shifts later positions down
            // by one, hence the comp offset; indices 1 and 3 remove positions 1 and then 2.
            Collections.sort(indexesTab);

            for (int j = 0; j < indexesTab.size(); j++) {
                DependentClauses.remove(indexesTab.get(j) - comp);
                comp++;
            }
            indexesTab.clear();

            // The next remaining clause seeds a new group.
            if (DependentClauses.size() > 0) {

                DependentSet = new HashSet<QMatch>();
                DependentSet.add(DependentClauses.get(0));
                DependentSets.add(DependentSet);
                DependentClauses.remove(0);
            }
        }
        DependentClauses.clear();
        DependentClausesSet.addAll(DependentClauses);

        return DependentSets;
    }

    /**
     * Builds the same chain shape as compileIndependentDNF over groups: the node at index holds
     * the union of groups index to the end, its left leaf a copy of group index and its right the
     * chain from index+1. The last group is returned as a leaf, so index must be within the list.
     */
    public CompilationTree compileDependentSets(ArrayList<HashSet<QMatch>> DependentSets, int index) {

        if (index == DependentSets.size() - 1) {///leaf level
            CompilationTree ct = new CompilationTree(DependentSets.get(index), true, "");
            return ct;
        } else {

            HashSet<QMatch> depDNF = new HashSet<QMatch>();
            HashSet<QMatch> DNFatThisLeaf = new HashSet<QMatch>();
            CompilationTree CTree;

            for (int i = index; i < DependentSets.size(); i++) {
                for (QMatch q : DependentSets.get(i)) {
                    DNFatThisLeaf.add(q);
                }
            }

            depDNF = (HashSet<QMatch>) DependentSets.get(index).clone();

            //compile left leaf
            //create the left tree with its reference
            CTree = new CompilationTree(DNFatThisLeaf, false, "indOr");
            CompilationTree CTleft = new CompilationTree(depDNF, true, "");///////////////create left compilation tree
            CTree.setLeft(CTleft);
            index++;
            CTree.setRight(compileDependentSets(DependentSets, index));

            CTree.left.setParent(CTree);
            CTree.right.setParent(CTree);

            return CTree;
        }

    }

    /**
     * Sums the running cost of each compute node reached without descending below it; a missing
     * child or algorithm throws, and the catch returns what this call had summed so far, possibly
     * 0.
     */
    public double treeRunningCostExecutionPlan() {
        double cost = 0;
        try{
        if (computeHere) {
            return this.algo.getRunningCost();
        } else {
            cost += left.treeRunningCostExecutionPlan();
            cost += right.treeRunningCostExecutionPlan();
        }
        }catch(NullPointerException ex){}
        return cost;
    }
    
    /**
     * Same walk as treeRunningCostExecutionPlan; optimalExecutionPlan returns this value.
     */
    public double treeRunningCost() {
        double cost = 0;
        try{
        if (computeHere) {
            return this.algo.getRunningCost();
        } else {
            cost += left.treeRunningCost();
            cost += right.treeRunningCost();
        }
        }catch(NullPointerException ex){}
        return cost;
    }

    /**
     * Additive or coverage with equal chance.
     */
    public void setNodeRandomAlgo() {
        double x = Math.random();
        if (x < 0.5) {
            algo = new Algorithm("additive", NbVar, sentenceSize);
        } else {
            algo = new Algorithm("coverage", NbVar, sentenceSize);
        }

    }

    /**
     * Largest clause probability, 0 for an empty set; a disjunction is at least as likely as any
     * of its clauses, and SetComputingAlgo scales the additive error by this value.
     */
    public double lowerBound(HashSet<QMatch> Sentence) {
        double max = 0;

        for (QMatch q : Sentence) {
            if (q.getProb() > max) {
                max = q.getProb();
            }
        }
        return max;
    }

    /**
     * Leaves call AlgoInstance.run with their own error and confidence, so every leaf needs an
     * algorithm; a root leaf with no clauses gives 0. Inner nodes combine indOr as 1-(1-a)(1-b),
     * exOr as a+b and indAnd as a*b: a=0.5 and b=0.4 give 0.7, 0.9 and 0.2.
     */
    public double computeTreeProb() {
        if (isLeaf) {
        	if (isRoot && sentence.size()==0 )
        		return 0;
        	else {
               
                return AlgoInstance.run(error, confidence, algo.getName(), sentence);
            }
        } else {
            if (operator.equals("indOr")) {
                return 1 - (1 - left.computeTreeProb()) * (1 - right.computeTreeProb());
            } else if (operator.equals("exOr")) {
                return left.computeTreeProb() + right.computeTreeProb();
            } else if (operator.equals("indAnd")) {
                return left.computeTreeProb() * right.computeTreeProb();

            } else {
            	// An unknown operator gives NaN, printing the clauses first when there are any.
            	if(sentence.size()>0){
            		System.out.println("Node without operator!  "+operator);
                	for(QMatch q:sentence)
                		q.print();
                	return Double.NaN;
            	}else{
            		return Double.NaN;	
            	}
                
            }
        }
    }

      public double computeTreeProb2() {/////////////////////////////////////////////////////////THE SAME AS ABOVE BUT BASED ON COMPUTEHERE///////////////////////////////
        if (computeHere) {
            if (sentence.size() == 0) {
                return 0;
            } else {
                // Unlike computeTreeProb, the error and confidence come from the chosen Algorithm
                // rather than this node, and any compute node with no clauses gives 0.
                return AlgoInstance.run(this.algo.error, this.algo.confidence, algo.getName(), sentence);
            }
        } else {
            if (operator.equals("indOr")) {
                return 1 - (1 - left.computeTreeProb2()) * (1 - right.computeTreeProb2());
            } else if (operator.equals("exOr")) {
                return left.computeTreeProb2() + right.computeTreeProb2();
            } else if (operator.equals("indAnd")) {
                return left.computeTreeProb2() * right.computeTreeProb2();

            } else {
            	if(sentence.size()>0){
            		System.out.println("Node without operator!");
                	for(QMatch q:sentence)
                		q.print();
                	return Double.NaN;
            	}else{
            		return Double.NaN;	
            	}

            }
        }
    }


    /**
     * Sentences of zero or one clause always get "exact".
     */
    public void chooseBestAlgoForThatNode(String rootPrecision) {
        // Choosing an algorithm always makes this a compute node; callers that want otherwise
        // reset the flag afterwards.
        computeHere = true;

        if (sentence.size() != 1 && sentence.size() != 0) {
            // Naive is built without a budget; the other three use this node's error and
            // confidence, so their costs depend on the budget last allocated here.
            Algorithm naive = new Algorithm("naive", NbVar, sentenceSize);
            Algorithm additive = new Algorithm("additive", this.error, this.confidence, NbVar, sentenceSize, sentence.size());
            Algorithm coverage = new Algorithm("coverage", this.error, this.confidence, NbVar, sentenceSize, sentence.size());
            Algorithm sieve = new Algorithm("sieve", this.error, this.confidence, NbVar, sentenceSize, sentence.size());

            if (rootPrecision.equals("coverage")) {
                // Under coverage root precision the additive candidate's error is multiplied by
                // Algorithm's lowerBound of this sentence.
                additive = new Algorithm("additive", error * (new Algorithm()).lowerBound(sentence), this.confidence, NbVar, sentenceSize, sentence.size());
            }

            double naiveCost = naive.getRunningCost();
            double sieveCost = sieve.getRunningCost();
            double addCost = additive.getRunningCost();
            double covCost = coverage.getRunningCost();
            //Check algo with the best cost
           
            if (naiveCost <= addCost && naiveCost <= covCost && naiveCost <= sieveCost) {
                // The lowest cost wins; the order of the tests settles ties in favour of naive,
                // then coverage, then additive, then sieve.
                algo = naive;
               

            } else if (covCost <= addCost && covCost <= naiveCost && covCost <= sieveCost) {
                algo = coverage;
                

            } else if (addCost <= covCost && addCost <= naiveCost && addCost <= sieveCost) {
                algo = additive;
               

            }else if (sieveCost <= covCost && sieveCost <= naiveCost && sieveCost <= addCost) {
                algo = sieve;
                

            }
        } else {
            algo = new Algorithm("exact", NbVar, sentenceSize);
           
        }
    }

    /**
     * Requires setIsRoot on the top node, since a node with a null parent below it throws.
     */
    public CompilationTree getToTheRoot() {
        if (isRoot) {
            return this;
        } else {
            CompilationTree CT = parent.getToTheRoot();
            return CT;
        }
    }

    /**
     * Restarts allocation from the root whichever node calls it; setFlags runs first because
     * AllocateValues reads the approxLeft and approxRight values it sets.
     */
    public void reCompileTree(double rootError, double rootDelta, String approxAlgo) {
        CompilationTree CT;
        if (!isRoot) {
            CT = getToTheRoot();
        }else{
        	CT = this;
        }
        
        CT.setFlags();
        CT.AllocateValues(rootError, rootDelta, approxAlgo);
    }

    /**
     * Resets all four plan flags on this node and, for an inner node, on its whole subtree.
     */
    public void clearFlags() {
        if (isLeaf) {
            this.computeHere = false;
            this.InExPlan = false;
            this.approxLeft = false;
            this.approxRight = false;
        } else {
            this.computeHere = false;
            this.InExPlan = false;
            this.approxLeft = false;
            this.approxRight = false;
            left.clearFlags();
            right.clearFlags();
        }
    }

    /**
     * Tells whether the subtree, down to leaves or compute nodes, needs part of the budget. At
     * most one clause needs none (exact), as do naive and sieve; additive, coverage, or no
     * algorithm yet through the caught exception, do. An inner node visits both children, stores
     * each answer and returns true if either is true.
     */
    public boolean setFlags() {
        if (isLeaf || computeHere) {
        	try{
            if (sentence.size() <= 1) {
                return false;
            } else if (this.algo.getName().equals("naive") || algo.getName().equals("sieve")) {
                return false;
            } else {
                return true;
            }
        	}catch(NullPointerException ex){
        		return true ;
        	}

        } else {
            approxLeft = (left.setFlags());
            approxRight = (right.setFlags());

            if (!approxLeft && !approxRight) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Makes every leaf a compute node and every inner node a non-compute node, so each leaf runs
     * its own algorithm; the right subtree is handled before the left.
     */
    public void fullAllocation(double error, double delta, String rootPrecision, double rootError, double rootDelta) {
        if (isLeaf) {
            computeHere = true;
            try{
                String initialAlgo = this.algo.getName();
                chooseBestAlgoForThatNode(rootPrecision);
                // A switch from an algorithm that used budget to naive or sieve frees this leaf's
                // share, so the root budget is spread again; a leaf that already had naive or
                // sieve does not trigger this.
                if ((algo.getName().equals("naive") || algo.getName().equals("sieve")) && !initialAlgo.equals("naive") && !initialAlgo.equals("sieve")) {
                    reCompileTree(rootError, rootDelta, rootPrecision);//propagates the error so it will recompile the parent tree which may change the overall algorithm precision
                }
            }catch(NullPointerException ex){//no algorithm chosen yet for this node
            	// With no algorithm, reading its name threw before any choice was made; the choice
            	// is made here and recompilation follows whenever it is naive or sieve.
            	chooseBestAlgoForThatNode(rootPrecision);
            	 if ((algo.getName().equals("naive") || algo.getName().equals("sieve"))) {
            		 reCompileTree(rootError, rootDelta, rootPrecision);//propagates the error so it will recompile the parent tree which may change the overall algorithm precision
                 }
            	
            }
            
        } else {
            computeHere = false;
            right.fullAllocation(this.error,this.confidence,rootPrecision,rootError,rootDelta);
            left.fullAllocation(this.error,this.confidence,rootPrecision,rootError,rootDelta);
        }
    }

    /**
     * Forces the named algorithm on every leaf with the leaf's stored budget; leaves of at most
     * one clause get exact, and an unknown name prints a message and leaves the algorithm as it
     * was.
     */
    public void SetComputingAlgo(String rootPrecision,String algoName){
    	 if (isLeaf) {
    		 computeHere = true;
    		  if (sentence.size() <= 1) {
                  algo = new Algorithm("exact", NbVar, sentenceSize);    
    		  }else if(algoName.equals("additive")){
    			  // The additive error is scaled by the largest clause probability: error 0.1 with
    			  // a top clause of 0.3 gives 0.03.
    			  if (rootPrecision.equals("coverage")) {
                      algo = new Algorithm("additive", error * lowerBound(sentence), confidence, NbVar, sentenceSize, sentence.size());
                  } else {
                      algo = new Algorithm("additive", error, confidence, NbVar, sentenceSize, sentence.size());

                  }    			  
    		  }else if(algoName.equals("coverage")){
    			  algo = new Algorithm("coverage", error, confidence, NbVar, sentenceSize, sentence.size());
    		  }else{
    			  System.out.println("Wrong parameter");
    		  }
    			 
    	 }else{
    		 right.SetComputingAlgo(rootPrecision,algoName);
             left.SetComputingAlgo(rootPrecision,algoName);
    	 }
    }
    
    
    /**
     * Builds a random plan: an inner node reached computes itself with probability one half and
     * otherwise hands down to both children, while leaves always compute. Every node reached gets
     * InExPlan, and algorithm choice and recompilation follow the rule in fullAllocation.
     */
    public void executionPlan(double error, double delta, String rootPrecision, double rootError, double rootDelta) {
        double compute = Math.random();

        if (compute < 0.5 || isLeaf) {
        	
            computeHere = true;
            InExPlan = true;
            try{
                String initialAlgo = this.algo.getName();
                chooseBestAlgoForThatNode(rootPrecision);//(in exPlan) : decides of an algorithm for one local node.
                if ((algo.getName().equals("naive") || algo.getName().equals("sieve")) && !initialAlgo.equals("naive") && !initialAlgo.equals("sieve")) {
                    reCompileTree(rootError, rootDelta, rootPrecision);//propagates the error so it will recompile the parent tree which may change the overall algorithm precision
                }
            }catch(NullPointerException ex){//no algorithm chosen yet for this node
            	chooseBestAlgoForThatNode(rootPrecision);
            	 if ((algo.getName().equals("naive") || algo.getName().equals("sieve"))) {
            		 reCompileTree(rootError, rootDelta, rootPrecision);//propagates the error so it will recompile the parent tree which may change the overall algorithm precision
                 }
            	
            }
        } else {
            this.InExPlan = true;
            right.executionPlan(this.error, this.confidence, rootPrecision, rootError, rootDelta);
            left.executionPlan(this.error, this.confidence, rootPrecision, rootError, rootDelta);

        }

    }

    /**
     * Clears both plan flags on this node and its whole subtree.
     */
    private void setOutExPlan(){///////keep it private !
    	this.computeHere = false;
    	this.InExPlan = false;
        
        if (isLeaf) {
           
        } else {
            left.setOutExPlan();
            right.setOutExPlan();
        }

    }
    
    
    /**
     * Plans bottom-up: children are planned first and their costs summed, then this node computes
     * itself only if its own algorithm costs strictly less. Example: children 3 and 4 with own
     * cost 5 makes this a compute node costing 5; own cost 7 leaves the children in charge.
     * Returns the cost of the plan now rooted here.
     */
    public double optimalExecutionPlan(double error, double delta, String rootPrecision, double rootError, double rootDelta) {
        if(isLeaf){
        	
            // An existing leaf algorithm is kept; one is chosen only when none is set.
            if(algo==null)        		
        		chooseBestAlgoForThatNode(rootPrecision);
            return algo.getRunningCost();            
        }else{   
            double LCost = left.optimalExecutionPlan(this.error, this.confidence, rootPrecision, rootError, rootDelta);
            double RCost = right.optimalExecutionPlan(this.error, this.confidence, rootPrecision, rootError, rootDelta);
            
            double sumLR = LCost + RCost;
            
            // chooseBestAlgoForThatNode also sets computeHere, which is why the other branch below
            // resets it.
            if(algo==null){//no algorithm chosen yet for this node   
        		chooseBestAlgoForThatNode(rootPrecision);
        	}
            
            //If Cost(this node) < Cost(RightNode) + Cost(LeftNode)
            if (algo.getRunningCost() < sumLR ) {
            
            	//Set computeHere to true; InExPlan to true
            	computeHere = true; 
            	// This node joins the plan and both subtrees below leave it, so treeRunningCost
            	// counts this node alone.
            	InExPlan=true;
            	
            	//propagates setOutExPlan on Childs 
            	left.setOutExPlan();
            	right.setOutExPlan();
            	
            	//Algo on this node
            	try{
                    // The algorithm is chosen again with the current budget, and a switch to naive
                    // or sieve triggers the same recompilation as in fullAllocation.
                    String initialAlgo = this.algo.getName();
                    chooseBestAlgoForThatNode(rootPrecision);//In exPlan : decides of an algorithm for one local node.
                    if ((algo.getName().equals("naive") || algo.getName().equals("sieve")) && !initialAlgo.equals("naive") && !initialAlgo.equals("sieve")) {
                        reCompileTree(rootError, rootDelta, rootPrecision);//propagates the error so it may recompile the parent tree which may change the overall algorithm precision
                    }
                }catch(NullPointerException ex){//no algorithm chosen yet for this node
                	chooseBestAlgoForThatNode(rootPrecision);
                	 if (algo.getName().equals("naive")||algo.getName().equals("sieve")) {
                		 reCompileTree(rootError, rootDelta, rootPrecision);//propagates the error so it may recompile the parent tree which may change the overall algorithm precision
                     }
                	
                	
                }
            	
            	
            }else{//Else the children compute; only set InExPlan to true
            	// Reset because choosing an algorithm for the cost test may have set it.
            	computeHere = false; 
            	InExPlan=true;

            }
            // Gives this node's own cost when it computes, otherwise the sum of its children's
            // plan costs.
            return treeRunningCost();    
        }
   
    }
    
    
    /**
     * Gives this node the full budget and picks its algorithm, making it a compute node; a
     * null-pointer failure is swallowed.
     */
    public void setRootAlgo(double error, double delta, String rootPrecision) {
        try {
            computeHere = true;

            this.error = error;
            this.confidence = delta;

            chooseBestAlgoForThatNode(rootPrecision);

        } catch (NullPointerException ex) {
        }

    }

    /**
     * Stores the budget here, then passes it down unless this is a leaf or compute node. A child
     * whose approx flag is false gets nothing and the other child takes it all; only when both
     * need budget is it split by approxAlgo and operator.
     */
    public void AllocateValues(double error, double delta, String approxAlgo) {
        if (isLeaf || computeHere) {
            this.error = error;
            this.confidence = delta;
        } else {
            if (!approxLeft) {
                this.error = error;
                this.confidence = delta;
                right.AllocateValues(error, delta, approxAlgo);

            } else if (!approxRight) {
                this.error = error;
                this.confidence = delta;
                left.AllocateValues(error, delta, approxAlgo);

            } else {
                this.error = error;
                this.confidence = delta;

                if (approxAlgo.equals("coverage")) {
                    if (this.operator.equals("indOr")) {                    
                    	// Each child's failure chance is 1-sqrt(1-delta), so two independent
                    	// children both succeed with chance (1-d)^2 = 1-delta; delta 0.19 gives
                    	// 0.1 each. Coverage halves the error for indOr here.
                    	right.AllocateValues(error / 2, 1 - Math.sqrt(1 - delta), approxAlgo);
                        left.AllocateValues(error / 2, 1 - Math.sqrt(1 - delta), approxAlgo);
                    } else if (this.operator.equals("exOr")) {
                        // For exOr coverage passes the error whole to each child.
                        right.AllocateValues(error, 1 - Math.sqrt(1 - delta), approxAlgo);
                        left.AllocateValues(error, 1 - Math.sqrt(1 - delta), approxAlgo);
                    } else {
                        // Any other operator, indAnd among them, prints a message and leaves the
                        // children's budgets as they were.
                        System.out.println("Error operator test at this node");
                    }
                } else if (approxAlgo.equals("additive")) {
                    if (this.operator.equals("indOr")) {
                        
                    	// Additive indOr gives the right child error/2 and the left
                    	// (error-error/2)/(1+error/2); error 0.1 gives 0.05 and 0.05/1.05, about
                    	// 0.0476.
                    	double errror1=error/2;//first error allocation
                    	
                        right.AllocateValues(error/2, 1 - Math.sqrt(1 - delta), approxAlgo);
                        left.AllocateValues((error-errror1)/(1+errror1), 1 - Math.sqrt(1 - delta), approxAlgo);
                               
                    } else if (this.operator.equals("exOr")) {
                        // Additive exOr halves the error between the children.
                        right.AllocateValues(error / 2, 1 - Math.sqrt(1 - delta), approxAlgo);
                        left.AllocateValues(error / 2, 1 - Math.sqrt(1 - delta), approxAlgo);
                    } else {
                        System.out.println("Error operator test at this node");
                    }

                } else {
                    System.out.println("You need to select an Approximation Algorithm to run this step (Propagate Error&Confidence)");
                }
            }
        }

    }
 
    
    /**
     * Copies each node through the full constructor, so clauses are deep-copied while the
     * Algorithm object is shared with the original. Children are cloned recursively, and an inner
     * clone's parent is a separate copy of the node itself; makeClone's setParentalLinks points
     * every cloned child at its cloned parent.
     */
    public CompilationTree cloneTree(){
    	
    	if(isLeaf){
    		
    		CompilationTree CT_clone = new CompilationTree(InExPlan, (HashSet<QMatch>) sentence.clone(),
    				isLeaf, operator, algo, error, confidence, approxLeft, approxRight,
    				 computeHere, isRoot);   		
    		
    		return  CT_clone;
    	}else{
    		//Clone this node 
    		CompilationTree CT_clone = new CompilationTree(InExPlan, (HashSet<QMatch>) sentence.clone(),
    				isLeaf, operator, algo, error, confidence, approxLeft, approxRight,
    				 computeHere, isRoot);   		

    		CT_clone.setLeft(this.left.cloneTree());
    		CT_clone.setRight(this.right.cloneTree());
    		CompilationTree parentClone = new CompilationTree(InExPlan, (HashSet<QMatch>) sentence.clone(),
    				isLeaf, operator, algo, error, confidence, approxLeft, approxRight,
    				 computeHere, isRoot);   	
    		CT_clone.setParent(parentClone);
			return CT_clone;   			
    	} 	
    }
    
    /**
     * Clones the subtree, then points every cloned child at its cloned parent.
     */
    public CompilationTree makeClone(){
    	CompilationTree copiedTree = cloneTree();
    	copiedTree.setParentalLinks();
    	return copiedTree;
    }
    
    /**
     * Recurses right then left; a missing child throws, and each side has its own catch, so the
     * other side is still linked.
     */
    void setParentalLinks(){
    	if (isLeaf) return;	
    	try{
   		this.right.setParent(this);
   		this.right.setParentalLinks();
    	}catch(NullPointerException ex){
    		
    	}
    	
    	try{
        this.left.setParent(this);
        this.left.setParentalLinks();
    	}catch(NullPointerException ex){
    	}    	
    }
    
   /**
    * Marks every node of the current plan, stopping at compute nodes; an inner node that does not
    * compute must have both children.
    */
   void setInExPlanFlag(){
    	if(this.computeHere){ 
    		this.InExPlan = true; 
    	}else{
        	this.InExPlan = true; 
       		this.left.setInExPlanFlag();
       		this.right.setInExPlanFlag();  		
    	}
    	
    }
   

}
