/*
 * Holds the counts, probability text and timings of one query result; display prints them to
 * standard output with an "ms" label on each time.
 */
package WelroTia;

public class QueryInfo {
      public int nbInstances;
    public String prob;
    public double totalTime;
    public double XQueryTime;
    public double optimazationTime;
    public double treeRunTime;
    
    void display()
    {
        System.out.println("Query Info: ");
        System.out.println("Total Time: "+ totalTime + " ms");
        System.out.println("Result: "+ nbInstances+ " items");
        System.out.println("Probability: "+ prob);
        System.out.println("Time Details: ");
        System.out.println("     Lineage extraction: " +XQueryTime + " ms");
        System.out.println("     optimization: " +optimazationTime + " ms");
        System.out.println("     Lineage evaluation: " + treeRunTime + " ms");
    }
    
}
