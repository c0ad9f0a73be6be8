/*
 * Keeps the probability of each boolean variable in the static WiProbs map, which is shared across
 * the program. The map is filled from another map or from a text file with one "name probability"
 * pair per line. setWiProbs(String) starts from an empty map, while setWiProbs2 adds to the
 * current map and overwrites matching names. Read errors are printed to standard output and not
 * rethrown, so entries loaded before the failure remain.
 */
package WelroTia;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

public class Distribution 
{
	static HashMap<String, Double> WiProbs = new HashMap<String, Double>();		//probabilities of the boolean variables
	
	public static void setWiProbs(HashMap<String, Double> WiProbs)
	{
		// Shallow copy, so later puts on the caller's map do not reach this one.
		Distribution.WiProbs = (HashMap)WiProbs.clone();
	}
	
	public static void setWiProbs(String ProbFilePath)
	{
		WiProbs = new HashMap<String, Double>();
		BufferedReader reader;

		String line = "";
		String wi="";
		String prob="";
		 
		try 
		{
			reader = new BufferedReader(new FileReader(ProbFilePath));
	
			while ((line = reader.readLine())!=null) 
			{
			   	StringTokenizer st = new StringTokenizer(line);
			   
	            // Only the first two whitespace-separated tokens are used; for example, the line
	            // "w3 0.25" maps w3 to 0.25.
	            wi = st.nextToken();
	            prob = st.nextToken();
	            
	            WiProbs.put(wi, Double.parseDouble(prob));
			}
			reader.close();
		}  
		catch (FileNotFoundException ex)
		{
			System.out.println("Error while opening the file "+ProbFilePath);
		}
		catch (IOException ex){
			System.out.println("I/O exception in class 'Distribution' while reading from file 'distributions.txt'");
		}
	}
	
	/**
	 * Unlike setWiProbs(String), this does not create a new map, so existing entries are kept
	 * unless the file names them.
	 */
	public static void setWiProbs2(String ProbFilePath)
	{
		String line = "";
		String wi="";
		String prob="";
		 
		try 
		{
			BufferedReader reader = new BufferedReader(new FileReader(ProbFilePath));
	
			while ((line = reader.readLine())!=null) 
			{
			   	StringTokenizer st = new StringTokenizer(line);
			   
	            wi = st.nextToken();
	            prob = st.nextToken();
	            WiProbs.put(wi, Double.parseDouble(prob));
			}
			reader.close();
		}  
		catch (FileNotFoundException ex)
		{
			System.out.println("Error while opening the file 'distributions.txt'");
		}
		catch (IOException ex){
			System.out.println("I/O exception in class 'Distribution' while reading from file 'distributions.txt'");
		}
		
	}
}
