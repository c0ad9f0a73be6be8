/*
 * Runs queries against a BaseX server through the XML:DB API and keeps the results in static state
 * that callers read afterwards. Each call registers the BaseX driver by reflection, opens the
 * collection for DB under the fixed server URI, runs the query and reads each result's text
 * content. executeQueryWithBaseX stores the results as QMatch objects in the lineage set, and
 * executeListing stores them in a new AnswerSet. Callers read the results with getLineage or
 * getItems after the call returns. Failures are printed to standard error and rethrown as an
 * Exception with a message for the user.
 */
package WelroTia;

import java.util.HashSet;

import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.modules.XPathQueryService;

public class BaseXAPI {

	/**
	 * Prefix of every collection URI; the database name passed to each method is appended to it.
	 */
	private static String URI = "xmldb:basex://localhost:1984/";
	/**
	 * Filled by executeQueryWithBaseX; the same set object is cleared and refilled on each call,
	 * so a reference obtained earlier from getLineage sees the new contents.
	 */
	private static HashSet<QMatch> lineage = new HashSet<QMatch>();
        /**
         * Filled by executeListing, which replaces this object on each call, so a reference
         * obtained earlier keeps the older results.
         */
        private static AnswerSet Items = new AnswerSet();
        
        public static HashSet<QMatch> getLineage()
        {
            return lineage;
        }
        
        public static AnswerSet getItems()
        {
            return Items;
        }
	
	/**
	 * Precondition: the BaseX server is reachable at URI and a database named DB exists on it.
	 */
	public static void executeQueryWithBaseX(String DB, String query) throws Exception
	{
		XPathQueryService xqs;
		Collection col;
		
		try
		{
              // Loads the driver class by name so BaseX is needed only at run time; the driver is
              // registered again on every call.
              Class<?> cl=Class.forName("org.basex.api.xmldb.BXDatabase");
              Database database = (Database) cl.newInstance( );
              DatabaseManager.registerDatabase(database);
				
              // Cleared before the collection is opened, so a connection failure from here on
              // leaves the set empty rather than holding the previous query's matches.
              lineage.clear();
			
			// get the collection
			col = DatabaseManager.getCollection(URI + DB);
			
			// create query service for retrieving documents
			xqs = (XPathQueryService) col.getService("XPathQueryService", "1.0");
		} catch (Exception ex)
		{
			System.err.println(ex.getMessage());
			// Every setup failure ends here with the same generic message; the underlying cause
			// reaches only standard error.
			throw new Exception("A problem has occured: \n This can be caused by a problem while connecting to the BaseX server (please check that you properly created the Movie and Mondial databases, or start the BaseX server manually.) ");
		}
		
		// execute a query
		ResourceSet result;
		
		try
		{
			result = xqs.query(query);
		}catch(Exception ex)
		{
			System.err.println(ex.getMessage());
			// The collection is already open at this point, so it is closed before the failure is
			// rethrown.
			col.close();
			throw new Exception("Sorry, this query syntax might not be supported by WelroTia yet (Queries supported: Tree pattern queries, possibly with join predicates, but without negation, aggregation or  position predicates).\n\nHint: If your query contains a predicate on a text node, try to use the functions: text() / number()");
		}

		// iterate through the results	
		if(result!=null)
		{
			ResourceIterator i = result.getIterator();
			Resource res = null;
			int nb = 0;
			while (i.hasMoreResources()) 
			{
				try 
				{
					res = i.nextResource();
					nb ++;
					// Each result's text content is wrapped in a QMatch and added to the shared
					// set.
					lineage.add(new QMatch(res.getContent().toString()));
				} 
				catch (Exception ex) 
				{
					System.err.println(ex.getMessage());
					col.close();
					// Matches added before this failure stay in lineage.
					throw new Exception("Problem while reading the distributions file. Please place the \"data\" directory under the same repository of \"WelroTia.jar\"\n");
				}
			}
		}
		// BaseX opens the database in this process; it must be closed before the next query opens it.
		col.close();
	}

	/**
	 * Same connect, query and close steps as executeQueryWithBaseX, but each result's text goes
	 * into Items instead of lineage.
	 */
	public static void executeListing(String DB, String query) throws Exception
	{
		XPathQueryService xqs;
		Collection col;
		
		try
		{
                    // Replaced before connecting, so after a failed call getItems returns an empty
                    // set.
                    Items = new AnswerSet();
                    Class<?> cl=Class.forName("org.basex.api.xmldb.BXDatabase");
                    Database database = (Database) cl.newInstance( );
                    DatabaseManager.registerDatabase(database);
				
                    // get the collection
                    col = DatabaseManager.getCollection(URI + DB);
			
                    // create query service for retrieving documents
                    xqs = (XPathQueryService) col.getService("XPathQueryService", "1.0");
		} catch (Exception ex)
		{
			System.err.println(ex.getMessage());
			throw new Exception("A problem has occured: \n This can be caused by a problem while connecting to the BaseX server (please check that you properly created the Movie and Mondial databases, or start the BaseX server manually.) ");
		}
		
		// execute a query
		ResourceSet result;
		
		try
		{
			result = xqs.query(query);
		}
                catch(Exception ex)
		{
			System.err.println(ex.getMessage());
			col.close();
			throw new Exception("Sorry, this query syntax might not be supported by WelroTia yet (Queries supported: Tree pattern queries, possibly with join predicates, but without negation, aggregation or  position predicates).\n\nHint: If your query contains a predicate on a text node, try to use the functions: text() / number()");
		}

		// iterate through the results
		if(result!=null)
		{
			ResourceIterator i = result.getIterator();
			Resource res = null;
			int nb = 0;
			while (i.hasMoreResources()) 
			{
				try 
				{
					res = i.nextResource();
					nb ++;
                                        Items.addItem(res.getContent().toString());
				} 
                                catch (Exception ex) 
				{
					System.err.println(ex.getMessage());
					col.close();
					throw new Exception("Problem while reading the distributions file. Please place the \"data\" directory under the same repository of \"WelroTia.jar\"\n");
				}
			}
		}
		// Closed on the success path as well, matching executeQueryWithBaseX.
		col.close();
	}
}
