package WelroTia;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs each lineage sentence through four baseline algorithms and three compiled-tree plans, then
 * writes one CSV row per sentence. Every output goes through the static writers, so callers open
 * writer before calling run and close it afterwards.
 */
public class Experiments {
    static FileWriter writer;
    static FileWriter DNFwriter;
    static FileWriter distributionsWrtiter;

    /**
     * Counts literals over all clauses: the sequence sizes summed, so clauses of 2, 3 and 1 give
     * 6. An empty set gives 0.
     */
    public static int computeSize(HashSet<QMatch> Sentence) {
        int s = 0;
        for (QMatch q : Sentence) {
            s += q.getSequence().size();
        }
        return s;
    }

    /**
     * Reports timings in nanoseconds. executeQueryTime is added to every total so the algorithms
     * can be compared end to end; the random-data path passes 0.
     */
    public static void run(HashSet<QMatch> Sentence, long executeQueryTime) {
        try {
            Double error = 0.1;
            Double delta = 0.05;
            Double probAtRoot = 0.0;
            String precision = "coverage";
            Functions F = new Functions();

            // Size of the sentence before simplification
            int initialSentenceSize = 0;
            // Built on the sentence before it is simplified, so initialSentenceSize is the size
            // before simplification. The tree itself is not used after this.
            CompilationTree temp = new CompilationTree(false, Sentence, true, "", null, error, delta, false,false,false, true);
            initialSentenceSize = temp.getSentenceSize();

            AlgoInstance.init(Sentence, Distribution.WiProbs);

            // Running naive
            NaiveThread naiveThd = new NaiveThread(Sentence, Distribution.WiProbs);
            long start = System.nanoTime();
            Thread t = new Thread(naiveThd);
            t.start();
            try {
                // join returns after at most 60 s, whether or not the thread has finished.
                t.join(60000);
            } catch (InterruptedException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }
            long NaiveTime = System.nanoTime() - start;

            // Compute naive's running time (-1 on timeout):
            if (NaiveTime / 1000000 >= 60000) {
                NaiveTime = -1;
            } else {
                NaiveTime += executeQueryTime;
            }

            // compute naive's probability
            double probNaive = naiveThd.getResult();

            // Stops the thread before the next algorithm starts, so a leftover run does not share
            // the CPU with the next timed one.
            t.stop();

            // Running sieve
            SieveThread sieveThd = new SieveThread(Sentence, Distribution.WiProbs);
            start = System.nanoTime();
            t = new Thread(sieveThd);
            t.start();
            try {
                t.join(60000);
            } catch (InterruptedException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }
            long SieveTime = System.nanoTime() - start;

            // compute sieve's running time:
            if (SieveTime / 1000000 >= 60000) {
                SieveTime = -1;
            } else {
                SieveTime += executeQueryTime;
            }

            // get sieve's result
            double probSieve = sieveThd.getResult();

            t.stop();

            // Running Additive
            AdditiveThread addThd = new AdditiveThread(Sentence, Distribution.WiProbs, error * new Analyser().lowerBound(Sentence), delta);
            start = System.nanoTime();
            t = new Thread(addThd);
            t.start();
            try {
                t.join(60000);
            } catch (InterruptedException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }
            long AddTime = System.nanoTime() - start;

            // compute Additive's running time:
            if (AddTime / 1000000 >= 60000) {
                AddTime = -1;
            } else {
                AddTime += executeQueryTime;
            }

            // compute Additive's result
            double probAdd = addThd.getResult();

            t.stop();

            // Running coverage
            CoverageThread covThd = new CoverageThread(Sentence, Distribution.WiProbs, error, delta);
            start = System.nanoTime();
            t = new Thread(covThd);
            t.start();
            try {
                t.join(60000);
            } catch (InterruptedException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }
            long CovTime = System.nanoTime() - start;

            // compute coverage's running time:
            if (CovTime / 1000000 >= 60000) {
                CovTime = -1;
            } else {
                CovTime += executeQueryTime;
            }

            // compute coverage's result
            double probCov = covThd.getResult();

            t.stop();

            // The compilation timer starts before simplification, so CompilationTime covers clause
            // removal, tree construction and compileTree.
            start = System.nanoTime();
            // From here on, Sentence is the simplified set. Sentence.size() in the CSV row is
            // therefore the size after simplification.
            Sentence = F.removeSubsumedClauses(Sentence);
            Sentence = F.removeInconsistentClauses(Sentence);
            CompilationTree CT = new CompilationTree(false, Sentence, true, "", null, error, delta, false,false,false, true);

            // DNF structural characteristics
            int NbVar = CT.getN();
            int sentenceSize = CT.getSentenceSize();
            
            CT.compileTree();
            long CompilationTime = System.nanoTime() - start;
            // Called after CompilationTime is taken, so root algorithm selection is not counted in
            // it.
            CT.setRootAlgo(error, delta, precision);
            
            Double estimatedRunTimeAtRoot = CT.treeRunningCost();
            
            start = System.nanoTime();
            probAtRoot = CT.computeTreeProb2();
            long runTimeAtRoot = System.nanoTime() - start;
            // Total for evaluating the tree at its root only: query time plus compile time plus
            // evaluation time.
            long TotalTimeAtRoot = runTimeAtRoot + executeQueryTime + CompilationTime;
            
            // building full tree
            CompilationTree treeAtRoot = CT.cloneTree();
            treeAtRoot.setParentalLinks();

            // fullTree and CT_min are cloned after this call, so both copies are taken from CT in
            // this state.
            CT.setIsRoot();
            CompilationTree fullTree = CT.cloneTree();
            fullTree.setParentalLinks();
            // clearFlags is outside the timed section. fullTreeBuildingTime covers only setFlags,
            // AllocateValues and fullAllocation.
            fullTree.clearFlags();
            
            start = System.nanoTime();
            fullTree.setFlags();
            fullTree.AllocateValues(error, delta, precision);
            fullTree.fullAllocation(error, delta, precision, error, delta);
            long fullTreeBuildingTime = System.nanoTime() - start;
            Double fullTreeEstimatedRunTime = fullTree.treeRunningCost();
            start = System.nanoTime();
            Double probFullTree = fullTree.computeTreeProb2();
            long fullTreeRunTime = System.nanoTime() - start;
            long TotalTimeFullTree = executeQueryTime + CompilationTime + fullTreeBuildingTime + fullTreeRunTime;

            //best execution plan cost estimation
            CompilationTree CT_min = fullTree.cloneTree();
            CT_min.setParentalLinks();
            
            start = System.nanoTime();
            CT_min.optimalExecutionPlan(error, delta, precision, error, delta);
            long bestPlanSearchTime = System.nanoTime() - start;
            Double minEstimatedRuntime = CT_min.treeRunningCost();
            
            //best execution plan execution time
            start = System.nanoTime();
            Double probTree = CT_min.computeTreeProb2();
            long bestExecutionPlanRunTime = System.nanoTime() - start;
            long TotalTimeBestTree = executeQueryTime + CompilationTime + bestPlanSearchTime + bestExecutionPlanRunTime;

            try {
                // The row is skipped only when the compiled sentence is empty while the initial
                // one was not. For example, initial 12 and compiled 0 writes nothing.
                if(sentenceSize != 0 || initialSentenceSize <= 0)
                {
                    // The row has 27 columns: sizes, timings, cost estimates, totals, the three
                    // tree probabilities, then four baseline times and four baseline
                    // probabilities. No header is written, so any reader depends on this order.
                    writer.append(((initialSentenceSize + "," + Sentence.size() + "," + NbVar + "," + sentenceSize + "," + executeQueryTime + "," + CompilationTime + "," + bestPlanSearchTime + "," + estimatedRunTimeAtRoot + "," + minEstimatedRuntime +
                            "," + fullTreeEstimatedRunTime + "," + runTimeAtRoot + "," + fullTreeRunTime + "," + bestExecutionPlanRunTime + "," + TotalTimeAtRoot + "," + TotalTimeFullTree + "," + TotalTimeBestTree + "," + probAtRoot + "," + probFullTree + "," + probTree +
                            "," + NaiveTime + "," + SieveTime + "," + AddTime + "," + CovTime + "," + probNaive + "," + probSieve + "," + probAdd + "," + probCov)));
                    writer.append('\n');
                    // Flushed after each row so that completed rows survive a later failure.
                    writer.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            System.err.println("There was an exception" + ex.getMessage() + "\n");
            ex.printStackTrace();
        }
    }

    public static void runWithRandomData() throws IOException {
        HashSet<String> randomData = new HashSet<>();
        HashSet<QMatch> Sentence = new HashSet<>();

        Analyser a = new Analyser();
        int DNFnb = 0;

        writer = new FileWriter("./results/RandomDB/random_BigData.csv");

        randomData = new HashSet<>();
        Sentence = new HashSet<>();
        // Steps run from 12000 to 9,992,000 in increments of 10000, which is 999 runs. The first
        // call passes 12, 36000 and 10000.
        for (int step = 12000; step <= 10000000; step += 10000) {
            DNFnb++;
            long start = System.nanoTime();
            randomData.clear();
            Sentence.clear();
            randomData = a.generateRandomData(step / 1000, step * 3, 10000);
            // Set after each generateRandomData call, so every step runs with the probabilities in
            // DataGenerator at that point.
            Distribution.setWiProbs(DataGenerator.WiProbs);
            // Creating the sentence
            for (String match : randomData) {
                Sentence.add(new QMatch(match));
            }

            long dataGenerationTime = (System.nanoTime() - start);
            // running algo with generated sentence
            run(Sentence, 0);
        }

        try {
            writer.close();
        } catch (IOException ex) {
        }
    }

    public static void initializationQuery() throws Exception {
        Distribution.setWiProbs("./data/MondialDistribution.txt");
        String Query = "for $a in /mondial//text()[.='Barcelona'] let $atts:=(for $i in $a return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}";
        String collection = "mondial";
        BaseXAPI.executeQueryWithBaseX(collection, Query);
    }
    
    /**
     * Evaluates the 19 queries over the "mondial" collection. All rows go to mondial.csv in query
     * order, and each query's lineage is also saved to its own file.
     */
    public static void runEvalDPQueries() throws Exception {
        Distribution.setWiProbs("./data/MondialDistribution.txt");
        // Constructing the results writer
        writer = new FileWriter("./results/MondialDB/mondial.csv");
        HashSet<QMatch> Sentence = new HashSet<>();

        String[] Queries = new String[]{
            /*1*/        "for $a in /mondial//text()[.='Barcelona'] let $atts:=(for $i in $a return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*2*/        "for $a in /mondial//text()[.='UN'] let $atts:=(for $i in $a return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*3*/        "for $a in /mondial//text()[.='Kilimanjaro'] let $atts:=(for $i in $a return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*4*/        "for $a in /mondial//name[text()='Barcelona'] let $atts:=(for $i in $a return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*5*/        "for $a in /mondial/organization//text()[.='UN'] let $atts:=(for $i in $a return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*6*/        "for $a in /mondial/mountain//text()[.='Kilimanjaro'] let $atts:=(for $i in $a return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*7*/        "for $a in /mondial/country/attpopulation [number(text())>50000000] let $atts:=(for $i in $a return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*8*/        "for $a in /mondial/country for $b in $a//text()[.='Calgary'] for $c in $a//text()[.='Alberta'] let $feuilles:=($b,$c) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*9*/        "for $a in /mondial/mountain/attheight [number(.//text())>5000] let $atts:=(for $i in $a return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*10*/       "for $a in /mondial//province for $b in $a//text() [.='Berkshire'] for $c in $a//population [number(text())>100000.0] let  $feuilles:=($b,$c) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return  text{distinct-values(for $att in $atts return string($att))}",
            /*11*/       "for $a in /mondial/country for $b in $a//text() [.='United Kingdom'] for $c in  $a/city//*[number(text())>100000.0] let  $feuilles:=($b,$c) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*12*/       "for $a in /*/country//city//atttype [text()='sea'] let $atts:=(for $i in $a return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*13*/       "for $a in /mondial/country for $b in $a/*[text()='Muslim'] for $c in $a/population [number(text())>10000000.0] let  $feuilles:=($b,$c) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*14*/       "for $a in /mondial/country for $b in $a//text() [.='Indonesia'] for $c in $a//text() [.='Muslim'] for $d in $a/attpopulation [number(text())>10000000] let  $feuilles:=($b,$c,$d) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*15*/       "for $a in /mondial/*/province/city for $b in $a//text()[.='Barcelona'] for $c in $a//* [number(text())>1000000.0] let  $feuilles:=($b,$c) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*16*/       "for $a in mondial//country for $b in $a//*[text()='Calgary'] for $c in  $a//* let  $feuilles:=($b,$c) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return text{ distinct-values(for $att in $atts return string($att))}",
            /*17 */      "for $a in mondial//country for $b in $a//*[text()='Calgary'] for $c in  $a//*[number()>20000000] let  $feuilles:=($b,$c) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return text{ distinct-values(for $att in $atts return string($att))}",
            // Join queries
            /*18*/       "for $a in /mondial//country for $b in $a//name for $c in $a//attname let $feuilles:=($b,$c) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) where $c=$b return text{distinct-values(for $att in $atts return string($att))}",
            /*19*/       "for $a in /mondial//country for $b in $a//attcapital for $c in $a//attid let $feuilles:=($b,$c) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) where $c=$b return text{distinct-values(for $att in $atts return string($att))}"
        };

        String collection = "mondial";
        long start;
        for (int i = 0; i < Queries.length; i++) {
            // The timer starts before the query and stops after the DNF file is written.
            // executeQueryTime therefore includes the file writing.
            start = System.nanoTime();

            BaseXAPI.executeQueryWithBaseX(collection, Queries[i]);
            // Cloned so that run works on its own copy instead of the object that getLineage
            // returned.
            Sentence = (HashSet<QMatch>) BaseXAPI.getLineage().clone();
            
            // Store the DNF
            try {
                // Each DNF file is one line: every clause followed by a comma, including the last
                // one. A failed write is ignored and the run still goes ahead.
                DNFwriter = new FileWriter("./results/MondialDB/DNFs/Query " + (i + 1) + ".csv");

                for (QMatch q : Sentence) {
                    DNFwriter.append(q.getSequenceAsString()+ ",");
                }
                DNFwriter.append('\n');
                DNFwriter.flush();
                DNFwriter.close();
            } catch (IOException ex) {
            }

            long executeQueryTime = (System.nanoTime() - start);

            // experiments routine
            run(Sentence, executeQueryTime);
        }
        try {
            writer.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Runs 3 queries on each of 5 databases, 15 runs in all. The rows go to movie.csv grouped by
     * database, then by query.
     */
    public static void runMovieDBQueries() throws Exception {
        HashSet<QMatch> Sentence = new HashSet<>();
        // Constructing the results writer
        writer = new FileWriter("./results/MovieDB/movie.csv");
        String[] Queries = new String[]{
            /*1*/        "for $a in //movie[title=\"District B13\"] for $b in $a/year/text() let  $feuilles:=($b) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return  text{distinct-values(for $att in $atts return string($att))}",
            /*2*/        "for $a in //movie[actors/actor/name=\"Brooke Smith\"] for $b in $a/title/text() let  $feuilles:=($b) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}",
            /*3*/        "for $a in //movie[year=//movie[actors/actor/name=\"David Belle\"]/year] for $b in $a/title/text() let  $feuilles:=($b) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return text{distinct-values(for $att in $atts return string($att))}"
        };

        String collection = "WelroTiaMovieDB";
        long start;
        // Cleared once, then all five probability files are loaded before any query. Every
        // database is therefore evaluated with the state left after the fifth load.
        Distribution.WiProbs.clear();
        for (int i = 1; i <= 5; i++) {
            // Setting the distribution of trusts
            Distribution.setWiProbs2("./data/MovieDistributions/Probs_" + i + ".txt");
        }

        for (int i = 1; i <= 5; i++) {
            for (int k = 0; k < Queries.length; k++) {

                start = System.nanoTime();
                
                // Collection names are the base name plus the index: "WelroTiaMovieDB1" through
                // "WelroTiaMovieDB5".
                BaseXAPI.executeQueryWithBaseX(collection + i, Queries[k]);

                Sentence = (HashSet<QMatch>) BaseXAPI.getLineage().clone();
                try {
                    DNFwriter = new FileWriter("./results/MovieDB/DNFs/database " + i + " _ DNF " + (k + 1) + ".csv");

                    for (QMatch q : Sentence) {
                        DNFwriter.append(q.getSequenceAsString() + ",");
                    }
                    DNFwriter.append('\n');
                    DNFwriter.flush();
                    DNFwriter.close();
                } catch (IOException ex) {
                }

                long executeQueryTime = (System.nanoTime() - start);
                run(Sentence, executeQueryTime);
            }
        }
        try {
            writer.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Runs one query and sweeps the error bound over it, writing one row per error value.
     */
    public static void queries_With_Different_Errors() throws Exception {
        Distribution.setWiProbs("./data/MondialDistribution.txt");
        long start = 0;
        long executeQueryTime = 0;
        String collection = "mondial";
        String[] Queries = new String[]{
            /**/                "for $a in mondial//country for $b in $a//*[text()='Calgary'] for $c in  $a//*[number()>20000000] let  $feuilles:=($b,$c) let $atts:=(for $i in $feuilles return $i/ancestor-or-self::*/attribute(event)) return text{ distinct-values(for $att in $atts return string($att))}",};

        // The loop runs once because Queries has one entry. writer is opened and closed inside it,
        // so each query gets its own results file.
        for (int i = 0; i < Queries.length; i++) {
            start = System.nanoTime();

            BaseXAPI.executeQueryWithBaseX(collection, Queries[i]);
            HashSet<QMatch> Sentence = (HashSet<QMatch>) BaseXAPI.getLineage().clone();
            // Store the DNF
            try {
                DNFwriter = new FileWriter("./results/DifferentErrors/mondial/DNF_Q_4.csv");

                for (QMatch q : Sentence) {
                    DNFwriter.append(q.getSequenceAsString() + ",");
                }
                DNFwriter.append('\n');
                DNFwriter.flush();
                DNFwriter.close();
            } catch (IOException ex) {
            }
            // As in the other runners, this time includes writing the DNF file.
            executeQueryTime = (System.nanoTime() - start);
            writer = new FileWriter("./results/DifferentErrors/mondial/results_Query_4.csv");
            run_With_Errors(Sentence, executeQueryTime);
            try {
                writer.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Repeats the measurements of run for each of 27 error values, from 0.9 down to 0.001. Each
     * row starts with the error value, which makes 28 columns.
     */
    private static void run_With_Errors(HashSet<QMatch> Sentence, long executeQueryTime) {
        Double delta = 0.05;
        double[] errors = {0.9, 0.8, 0.7, 0.6, 0.5, 0.4, 0.3, 0.2, 0.1, 0.09, 0.08, 0.07, 0.06, 0.05, 0.04, 0.03, 0.02, 0.01, 0.009, 0.008, 0.007, 0.006, 0.005, 0.004, 0.003, 0.002, 0.001};
        Functions F = new Functions();
        // Simplification works on a clone, so Sentence stays unsimplified for the baselines and
        // for initialSentenceSize.
        HashSet<QMatch> tempSentence = (HashSet<QMatch>) Sentence.clone();
        long start1 = System.nanoTime();
        tempSentence = F.removeSubsumedClauses(tempSentence);
        tempSentence = F.removeInconsistentClauses(tempSentence);

        // Simplification is done and timed once. The same optimizationTime is added to
        // CompilationTime in every iteration.
        long optimizationTime = System.nanoTime() - start1;

        // Start Executing the program
        for (int i = 0; i < errors.length; i++) {
            Double error = errors[i];
            try {
                double probAtRoot = 0;

                String precision = "coverage";

                // Size of the sentence before simplification
                int initialSentenceSize = 0;

                CompilationTree temp = new CompilationTree(false, Sentence, true, "", null, error, delta, false,false,false, true);
                initialSentenceSize = temp.getSentenceSize();

                // Naive and sieve take no error argument, so their results repeat across
                // iterations and only their timings vary.
                AlgoInstance.init(Sentence, Distribution.WiProbs);

                // Running naive
                NaiveThread naiveThd = new NaiveThread(Sentence, Distribution.WiProbs);
                long start = System.nanoTime();
                Thread t = new Thread(naiveThd);
                t.start();
                try {
                    t.join(60000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                }
                long NaiveTime = System.nanoTime() - start;

                // Compute naive's running time (-1 on timeout):
                if (NaiveTime / 1000000 >= 60000) {
                    NaiveTime = -1;
                } else {
                    NaiveTime += executeQueryTime;
                }

                // compute naive's probability
                double probNaive = naiveThd.getResult();

                t.stop();

                // Running sieve
                SieveThread sieveThd = new SieveThread(Sentence, Distribution.WiProbs);
                start = System.nanoTime();
                t = new Thread(sieveThd);
                t.start();
                try {
                    t.join(60000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                }
                long SieveTime = System.nanoTime() - start;

                // compute sieve's running time:
                if (SieveTime / 1000000 >= 60000) {
                    SieveTime = -1;
                } else {
                    SieveTime += executeQueryTime;
                }

                // get sieve's result
                double probSieve = sieveThd.getResult();

                t.stop();

                // Running Additive
                AdditiveThread addThd = new AdditiveThread(Sentence, Distribution.WiProbs, error * new Analyser().lowerBound(Sentence), delta);
                start = System.nanoTime();
                t = new Thread(addThd);
                t.start();
                try {
                    t.join(60000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                }
                long AddTime = System.nanoTime() - start;

                // compute Additive's running time:
                if (AddTime / 1000000 >= 60000) {
                    AddTime = -1;
                } else {
                    AddTime += executeQueryTime;
                }

                // compute Additive's result
                double probAdd = addThd.getResult();

                t.stop();

                // Running coverage
                CoverageThread covThd = new CoverageThread(Sentence, Distribution.WiProbs, error, delta);
                start = System.nanoTime();
                t = new Thread(covThd);
                t.start();
                try {
                    t.join(60000);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                }
                long CovTime = System.nanoTime() - start;

                // compute coverage's running time:
                if (CovTime / 1000000 >= 60000) {
                    CovTime = -1;
                } else {
                    CovTime += executeQueryTime;
                }

                // compute coverage's result
                double probCov = covThd.getResult();

                t.stop();

                // Built from the set simplified once before the loop, not from Sentence.
                CompilationTree CT = new CompilationTree(false, tempSentence, true, "", null, error, delta, false,false,false, true);

                // DNF structural characteristics
                int NbVar = CT.getN();
                int sentenceSize = CT.getSentenceSize();
                start = System.nanoTime();
                CT.compileTree();
                // Adds the one-time simplification cost, so CompilationTime matches the meaning it
                // has in run.
                long CompilationTime = System.nanoTime() - start + optimizationTime;
                CT.setRootAlgo(error, delta, precision);

                double estimatedRunTimeAtRoot = CT.treeRunningCost();
                start = System.nanoTime();
                probAtRoot = CT.computeTreeProb2();
                long runTimeAtRoot = System.nanoTime() - start;

                long TotalTimeAtRoot = runTimeAtRoot + executeQueryTime + CompilationTime;

                // building full tree
                CompilationTree treeAtRoot = CT.cloneTree();
                treeAtRoot.setParentalLinks();

                CT.setIsRoot();
                CompilationTree fullTree = CT.cloneTree();
                fullTree.setParentalLinks();
                fullTree.clearFlags();

                start = System.nanoTime();
                fullTree.setFlags();
                fullTree.AllocateValues(error, delta, precision);
                fullTree.fullAllocation(error, delta, precision, error, delta);
                long fullTreeBuildingTime = System.nanoTime() - start;
                Double fullTreeEstimatedRunTime = fullTree.treeRunningCost();
                start = System.nanoTime();
                Double probFullTree = fullTree.computeTreeProb2();
                long fullTreeRunTime = System.nanoTime() - start;

                long TotalTimeFullTree = executeQueryTime + CompilationTime + fullTreeBuildingTime + fullTreeRunTime;

                //best execution plan cost estimation
                CompilationTree CT_min = fullTree.cloneTree();
                CT_min.setParentalLinks();

                start = System.nanoTime();
                CT_min.optimalExecutionPlan(error, delta, precision, error, delta);
                long bestPlanSearchTime = System.nanoTime() - start;
                Double minEstimatedRuntime = CT_min.treeRunningCost();

                //best execution plan execution time
                start = System.nanoTime();
                double probTree = CT_min.computeTreeProb2();
                long bestExecutionPlanRunTime = System.nanoTime() - start;
                long TotalTimeBestTree = executeQueryTime + CompilationTime + bestPlanSearchTime + bestExecutionPlanRunTime;

                try {
                    // Same rule as in run: a row is skipped only when simplification empties a
                    // sentence that was not empty.
                    if (sentenceSize != 0 || initialSentenceSize <= 0) {
                        writer.append(error + "," + initialSentenceSize + "," + Sentence.size() + "," + NbVar + "," + sentenceSize + "," + executeQueryTime + "," + CompilationTime + "," + bestPlanSearchTime + "," + estimatedRunTimeAtRoot + "," + minEstimatedRuntime + "," + fullTreeEstimatedRunTime + "," + runTimeAtRoot + "," + fullTreeRunTime + "," + bestExecutionPlanRunTime + "," + TotalTimeAtRoot + "," + TotalTimeFullTree + "," + TotalTimeBestTree + "," + probAtRoot + "," + probFullTree + "," + probTree + "," + NaiveTime + "," + SieveTime + "," + AddTime + "," + CovTime + "," + probNaive + "," + probSieve + "," + probAdd + "," + probCov);
                        writer.append('\n');
                        writer.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                System.err.println("There was an exception" + ex.getMessage() + "\n");
                ex.printStackTrace();
            }
        }
    }

}
