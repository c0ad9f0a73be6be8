/*
 * Answers an XPath query over a probabilistic XML collection in a fixed order. It loads the event
 * distribution for the chosen database, checks the query with the XPath parser, and has
 * QueryTranslator produce a lineage query and a listing query. Both queries run through BaseXAPI,
 * and the lineage of the whole answer and of each returned item is then evaluated. setDistribution
 * must run before executeQuery because it sets the collection name. Timings are static fields
 * shared by every instance, each stored as nanoseconds divided by 10^7, so 25,000,000 ns becomes
 * 2.5.
 */
package WelroTia;

import XPathParser.XPath;

import java.util.HashSet;

import org.apache.commons.collections15.map.FastHashMap;

public class QueryManager {

    String collection, lineageQuery, ListingQuery;
    static double XPathParsing_Time, Translation_Time, Total_Time, XQueryRunTime, ItemsTime;

    public QueryManager() {
    }

    /**
     * "movies", in any letter case, replaces Distribution.WiProbs with a new map and loads five
     * probability files into it; any other name selects the mondial collection.
     */
    public void setDistribution(String database) {
                    
        if (database.equalsIgnoreCase("movies")) {
            collection = "WelroTiaMovieDB5";
            Distribution.WiProbs = new FastHashMap();
            for(int i=1;i<=5;i++)
                Distribution.setWiProbs2("./data/MovieDistributions/Probs_"+i+".txt");
        } else {
            collection = "mondial";
            Distribution.setWiProbs("./data/MondialDistribution.txt");
        }
    }

    public AnswerSet runQuery(String col, String query, double error, double delta, String precision) throws Exception {
        long beginExecution = System.nanoTime();
        boolean correctQuery = true;
        // "Multiplicative" is passed on as "coverage"; any other value passes on unchanged.
        if (precision.equals("Multiplicative")) 
            precision= "coverage";

        setDistribution(col);
        try {
            long start = System.nanoTime();
            XPath.setQuery(query);
            String[] t = {};
            XPath.parse(t);
            long TimeMeasure = (System.nanoTime() - start);
            XPathParsing_Time = TimeMeasure * 1.0 / 10000000;
        } catch (Exception ex) {
            correctQuery = false;
            // Every parse failure is reported with this one message, and the original exception is
            // dropped.
            throw new Exception("XPath query contains errors.");
        }
        if (correctQuery) {
            QueryTranslator translator = new QueryTranslator("event");
            translator.setQuery(query);
            long start = System.nanoTime(); 
            try {
                lineageQuery = translator.beginTranslation();
                long TimeMeasure = (System.nanoTime() - start);
                Translation_Time = TimeMeasure * 1.0 / 10000000;
                ListingQuery = translator.GetListingQuery();
                AnswerSet result = executeQuery(lineageQuery, ListingQuery, error, delta, precision);
                long TotalTime= System.nanoTime() - beginExecution;
                Total_Time = TotalTime*1.0/10000000;      
                return result;
            } catch (Exception ex) {
                throw ex;
            }
        }
        return null;
    }

    public AnswerSet executeQuery(String lineageQuery, String listingQuery, double error, double delta, String precision) throws Exception {        
        long start = System.nanoTime();
        AnswerSet items = new AnswerSet();
        try {
            // execute the XQuery to recover items lineages from the XML documents
            BaseXAPI.executeQueryWithBaseX(collection, lineageQuery);

            // set the lineage of the boolean query
            DNF BooleanProjectionDNF = new DNF();
            // The clone gives the DNF its own set even if BaseXAPI's set changes later; the QMatch
            // objects inside are still shared.
            BooleanProjectionDNF.setSentence((HashSet<QMatch>) BaseXAPI.getLineage().clone());
            items.setDNF(BooleanProjectionDNF);
            long XQueryTime = System.nanoTime() - start;
           items.run(System.nanoTime() - start, error, delta, precision);
           start = System.nanoTime();
        // listing query here
            BaseXAPI.executeListing(collection, listingQuery);
            // XQueryTime covers the lineage query and the listing query but not items.run, because
            // start was reset after that call.
            XQueryTime += (System.nanoTime() - start);
            XQueryRunTime = XQueryTime * 1.0 / 10000000;
            start = System.nanoTime();
            items.setAnswerSet(BaseXAPI.getItems().getAnswerSet());
            items.BooleanProjectionDNF.QInfo.nbInstances = items.getAnswerSetItems().size();


            // run the algorithm for each item
            for (Item l : items.getAnswerSetItems()) {
                DNF itemDNF = new DNF();
                itemDNF.setSentence((HashSet<QMatch>) l.getItemLineage().clone());
                l.setDNF(itemDNF);
                l.run(XQueryTime, error, delta, precision);
                // Each item's count is the number of matches in its own lineage, while the
                // answer's count is the number of items.
                l.sentence.QInfo.nbInstances = itemDNF.getSentence().size();
            }

            long ItemsProcessing = System.nanoTime() - start;
            ItemsTime = ItemsProcessing*1.0/10000000;            

            return items;
        } catch (Exception ex) {
            throw ex;
        }
    }

    public  void printSentence(HashSet<QMatch> Sentence)
    {
        for (QMatch q: Sentence)
        {
            q.print();
        }
    }
}
