/*
 * Rewrites a streaming XPath query as an XQuery FLWR expression that binds one $xN variable per
 * path step or predicate, then collects the distinct values of a given attribute found on each
 * chosen leaf variable and its ancestors. beginTranslation() trims the query and starts the
 * recursive descent in translate(). translate() hands '[' , ']' and comparisons to
 * predicateCase1(), predicateCase2(), endOfPredicate() and joinPredicate(), and each of these
 * moves the shared cursor and calls translate() again to carry on. All methods share index, path,
 * the variable and predicate stacks, the leaf list and the join pairs. Nothing resets index,
 * translatedQuery, the stacks or the leaf list, so a second beginTranslation() appends to the
 * earlier output, and GetListingQuery() reads this state, so it is only useful after
 * beginTranslation().
 */
package WelroTia;

import java.util.ArrayList;
import java.util.Stack;

public class QueryTranslator 
{
    String query = ""; // streaming XPath query .

    String translatedQuery = "";  // equivalent FLWR statement
    
    /**
     * Every translate() call overwrites this field, so once a nested call returns it names the
     * innermost variable opened, not the caller's.
     */
    String var = "";              // current variable name: xi with i >= 1.
    
    /**
     * Written in front of the first character of the next step; setPath() and endOfPredicate() set
     * it to "" when the query text already holds the separator.
     */
    String path = "";             // current path to navigate: '/' or '//'
    
    /**
     * Attribute name written into attribute(...) in the $atts clause.
     */
    String probAttributeName = "";
    
    /**
     * The single cursor shared by all methods; each handler leaves it on the character it stopped
     * at, and the loop in translate() then steps past it.
     */
    int index = 0;                // denotes position in xpath query
    
    int indexVar = 0;             // denotes the index of xi ex: x1 --> x2    

    /**
     * Variables of the steps still open; popping a predicate's variable makes the enclosing step
     * the top again, and the top is the parent of the next for clause.
     */
    Stack<String> varStack = new Stack();
    
    /**
     * Holds '[' for each open predicate and '=' while the right side of a join comparison is read;
     * endOfPredicate() uses a '=' top to finish a join pair.
     */
    Stack<Character> predicateStack = new Stack();
    
    /**
     * Variables bound into the $leaves let clause; most additions check contains() first, but
     * predicateCase1(), predicateCase2() and joinPredicate() add without that check.
     */
    ArrayList<String> leaves = new ArrayList();
    
    /**
     * One pair per join predicate: var1 is set when the join starts, var2 when its right-hand path
     * closes, and beginTranslation() writes each pair as var1=var2 in a where clause.
     */
    Stack<JoinCouple> JoinCouples = new Stack();
    
    /**
     * When true, the next translate() starts its for clause from the root path instead of a parent
     * variable, and clears the flag.
     */
    boolean absolutePath = false;
    
    String LastLeaf = "";
    
    /**
     * Translated text up to and including the where clause, without the return clause.
     */
    String ForListingQ = "";
    
    public QueryTranslator(String att)
    {   
        probAttributeName = att;
    }
    
    /**
     * Demonstrates a join: the outer movie's year must equal the year of a movie with the given
     * actor, so one pair is built and the output ends with where $x2=$x5 before the return clause.
     */
    public static void main(String[] args) throws Exception{
        QueryTranslator QT = new QueryTranslator("event");
        QT.setQuery("//movie[year=//movie[actors/actor/name=\"David Belle\"]/year]/title/text()");
        System.out.println("Translated:  " + QT.beginTranslation());        
    }
    
    public void setQuery(String q)
    {
    	query = q;
    }
    
    /**
     * For each distinct value the XPath query selects, builds a match element holding the value
     * and the attribute values that the saved FLWR yields for bindings whose last variable equals
     * it; before beginTranslation() has run varStack is empty and "" is returned.
     */
    public String GetListingQuery()
    {    	
    	if(varStack.size() > 0)
    	{    	
	    	// After translation the top of varStack is the final step's variable, e.g. $x3 for
	    	// //movie[year=1999]/title.
	    	LastLeaf = varStack.peek();
	    	
	    	String XPathQuery = query.trim();
	    	String LineageQuery = translatedQuery;
	    	
	    	String translated = "for $val in distinct-values("+XPathQuery+") order by $val return <match>{$val}{";
	    	
	    	translated+= ForListingQ;
	    	
	    	// With joins ForListingQ already ends in a where clause, so the extra condition is
	    	// joined with and; otherwise it opens the where clause.
	    	if(JoinCouples.size()>0)
	    	{	    		
	    		translated+= " and "+LastLeaf+"=$val ";
	    	}
	    	else
	    	{
	    		translated+= " where "+LastLeaf+"=$val ";
	    	}
	    	translated+= "return <clause>{distinct-values(for $att in $atts return string($att))}</clause>}</match>";
	    	
	    	return (translated);
    	}
    	else return("");
    }
    
     public String beginTranslation() throws Exception
     {
        if(!query.trim().equals(""))
        {            
            query = query.trim();                                
            
            // For //movie[year=1999]/title this yields for $x1 in //movie for $x2 in
            // $x1/year[.=1999] for $x3 in $x1/title, with leaves $x1 and $x3.
            translate(); // XPath --> FLWR 
            translatedQuery +=" let $leaves:=(";
            for(String l:leaves)
            {
                translatedQuery+=l+",";
            }
            // Drops the comma after the last leaf; for a non-empty query translate() always
            // records at least its first variable as a leaf, so the cut never reaches the opening
            // parenthesis.
            translatedQuery=translatedQuery.substring(0,translatedQuery.length()-1);
            translatedQuery+=") ";
            // $atts gathers the named attribute from every leaf node and all of its ancestors.
            translatedQuery+="let $atts:=(for $i in $leaves return $i/ancestor-or-self::*/attribute("+probAttributeName+")) ";
            
            if(JoinCouples.size()>0) translatedQuery += "where ";
            
            for(int i=0;i<JoinCouples.size();i++)
            {
              translatedQuery+=JoinCouples.get(i).getVar1()+"="+JoinCouples.get(i).getVar2()+" ";  
              
              // Pairs are separated by and, with none after the last pair.
              if(i<JoinCouples.size()-1) translatedQuery+="and ";
            }
            
            // Saved before the return clause so GetListingQuery() can add its own condition and
            // return clause.
            ForListingQ = translatedQuery;
            
            translatedQuery +="return text{distinct-values(for $att in $atts return string($att))}";
            
            return(translatedQuery);
        }
        else return("");
     }
    
     // TRANSLATION Methods .................................................................
    
    public void translate()// translate xpath query to FLWR statement 
    {
        // Each call opens one for clause over the next step and then copies characters until a
        // bracket or comparison, whose handler recurses; when index is already past the end only
        // the leaf check below runs.
        if(index < query.length()) 
        {
            indexVar++;
            var = "$x"+indexVar;
            translatedQuery+=" for "+var+" in ";
            // The new variable navigates from the top variable unless this is the first step, the
            // step begins with '[', or an absolute path was flagged.
            if(varStack.size()>0 && query.charAt(index)!='[')
            {
                if(!absolutePath)
                {   
                    // inside a join predicate the new variable navigates from the parent of the join variable
                    if(predicateStack.size()>0 && predicateStack.peek().charValue()=='=')
                    {
                        String temp = varStack.peek();
                        varStack.pop();
                        translatedQuery+=varStack.peek();
                        varStack.add(temp);
                    }
                    else
                        translatedQuery+=varStack.peek();
                }
                else absolutePath = false;
                                
            }
                
            // path supplies the separator when the query text lacks one, e.g. after [year it
            // writes /y, giving $x1/year.
            translatedQuery+=path+query.charAt(index);// add variable to navigate over 
            index++;
            // Pushed after its for clause is written, so nested steps and predicates take it as
            // their parent.
            varStack.add(var);// push new variable name 
            
            while(index < query.length())
            {
                // Plain path characters, including '/', spaces and function calls such as text(),
                // are copied unchanged.
                if(query.charAt(index)!='[' && query.charAt(index)!=']' && query.charAt(index)!='=' && query.charAt(index)!='<' && query.charAt(index)!='>')
                {
                    translatedQuery+=query.charAt(index);  
                }
                else if(query.charAt(index)=='[')
                {
                    if(query.charAt(index+1)=='/' && query.charAt(index+2)=='/')// absolute path inside a predicate, e.g. [//movie/title]
                    {
                        predicateStack.add('[');
                        index++;
                        setPath();
                            
                        absolutePath=true;
                        translate();
                    }
                    else // predicate
                    {
                        // Looks back past spaces to see what precedes the '['.
                        int ind = index-1;
                        while(ind>=0 && query.charAt(ind)==' ')
                        {
                            ind--;
                        }
                        if(ind>=0 && query.charAt(ind)==')')// predicate following a function call, e.g. text()[...]
                        {   
                            predicateCase1();
                        }    
                        else // predicate concerns the current variable's children
                        {   
                            predicateCase2();
                        }                        
                    }    
                }
                else if(query.charAt(index)==']')// end of predicate: add leaf to list 
                {                                            
                    endOfPredicate();                    
                }
                else if(query.charAt(index)=='=')
                {
                    // Skips spaces after the '='.
                    index++;
                    while(query.charAt(index)==' ')
                        index++;
                    
                    if(query.charAt(index)=='\'' || query.charAt(index)=='"')// comparison with a string literal
                    {
                        char quote = query.charAt(index);
                        translatedQuery+="[.="+quote;
                        index++;
                        // Stops at the closing quote, of the same kind as the opening one.
                        while(query.charAt(index)!=quote)
                        {
                            translatedQuery+=query.charAt(index);
                            index++;
                        }
                        // The comparison closes the predicate's variable here, so endOfPredicate()
                        // is not called for it.
                        if(varStack.size() > 0)        
                        varStack.pop();
                        translatedQuery+=query.charAt(index)+"]";
                        // Moves past the closing quote and the predicate's ']', which has already
                        // been written.
                        index+=2;
                        if(index<query.length() && query.charAt(index)==' ')
                            index++;                     
                        if(index<query.length() && query.charAt(index)=='/')
                        {
                            // The enclosing step, now on top, becomes a leaf before a following
                            // path such as /year opens a new variable under it.
                            if(leaves.size()==0 || (leaves.size()>0 && varStack.size()>0 && !leaves.contains(varStack.peek())))   
                                leaves.add(varStack.peek());
                            if(query.charAt(index+1)=='/')
                            {
                                path="//";
                            }
                            else 
                            {
                                path="/";
                            }
                            // path writes the separator, so the cursor moves past it.
                            index+=path.length();
                            translate();  
                        }                          
                        else index--;
                    }
                    else 
                    {
                        try
                        {
                            // a numeric value is compared directly, anything else is a join
                            Integer.parseInt(query.substring(index, index+1));
                            
                            // Only the first character is tested: [year=1999] appends [.=1999] to
                            // the step, while [year=//movie/year] throws on '/' and becomes a
                            // join.
                            translatedQuery += "[.="+query.charAt(index);
                            index ++;
                            while(query.charAt(index)!=']')
                            {
                                translatedQuery+=query.charAt(index);
                                index++;
                            }
                            translatedQuery+=query.charAt(index);
                            if(varStack.size() > 0)
                                varStack.pop();
                            index++;
                            if(index<query.length() && query.charAt(index)==' ')
                                index++;                     
                            if(index<query.length() && query.charAt(index)=='/')
                            {
                                if(leaves.size()==0 || (leaves.size()>0 && varStack.size()>0 && !leaves.contains(varStack.peek())))   
                                    leaves.add(varStack.peek());
                                if(query.charAt(index+1)=='/')
                                {
                                    path="//";
                                }
                                else 
                                {
                                    path="/";
                                }
                                index+=path.length();
                                translate(); 
                            }
                            // Anything else is read by the loop, which first steps past the cursor.
                            else index--;
                        }
                    catch(Exception ex){
                    joinPredicate();
                    }
                }
                }
                else if (query.charAt(index)=='>' || query.charAt(index)=='<')
                {                        
                        // A < or > comparison is copied as a filter on the current step, e.g.
                        // [price>10] becomes [.>10], and the predicate variable is closed as for =
                        // comparisons.
                        translatedQuery += "[."+query.charAt(index);
                        index ++;
                        while(query.charAt(index)!=']')
                        {
                            translatedQuery+=query.charAt(index);
                            index++;
                        }
                        translatedQuery+=query.charAt(index);
                        if(varStack.size() > 0)
                            varStack.pop();
                        index++;
                        if(index<query.length() && query.charAt(index)==' ')
                            index++;                     
                        if(index<query.length() && query.charAt(index)=='/')
                        {
                            if(leaves.size()==0 || (leaves.size()>0 && varStack.size()>0 && !leaves.contains(varStack.peek())))   
                                leaves.add(varStack.peek());
                            if(query.charAt(index+1)=='/')
                            {
                                path="//";
                            }
                            else 
                            {
                                path="/";
                            }
                            index+=path.length();
                            translate(); 
                        }  
                        else index--;
                }         
            // Steps past the character the branch above stopped on.
            index++;
            }
        }        
        // Because var is a field, after nested calls it names the most recently opened variable,
        // and that variable is the one recorded as a leaf.
        if(!leaves.contains(var))
        {
            leaves.add(var);
        }
    }  
    
    /**
     * Copies a predicate that follows a function call, such as text()[...], verbatim up to its ']'
     * as a filter on the current step, records the current variable as a leaf and pushes nothing
     * on predicateStack; then a following '[' opens a nested predicate, a ']' closes the enclosing
     * one, and anything else continues through translate().
     */
    public void predicateCase1()// predicate on ancestor content
    {
        while(index<query.length() && query.charAt(index)!=']')
        {
            translatedQuery+=query.charAt(index);  
            index++;
        }
        if(index<query.length())
        {
            translatedQuery+=query.charAt(index);  
            index++;
            leaves.add(varStack.peek());
        }    
        
        if(index<query.length() && query.charAt(index)=='[')
        {
            predicateStack.add('[');
            index++;
            setPath();                
            translate();
        }
        else if (index<query.length() && query.charAt(index)==']')
        {
            endOfPredicate();
        }       
        else
        {
            translate();
        }
    }
    
    /**
     * Scans ahead to the first '[', ']' or '=' after the '['. A comparison whose left side
     * ends in ')' or '.', e.g. [. = 5], stays a filter. Any other predicate path gets its own for
     * variable nested under the current one.
     */
    public void predicateCase2()// predicates on current var's children
    {
        // Reads query.charAt(ind) after the scan, so a '[', ']' or '=' must occur after this '['.
        int ind = index+1;
        
        while(ind<query.length() && query.charAt(ind)!='[' && query.charAt(ind)!=']'  && query.charAt(ind)!='=')
        {
            ind++;
        }
        if(query.charAt(ind)=='=' || query.charAt(ind)=='>' || query.charAt(ind)=='<')
        {
            ind = ind-1;
            while(ind>=0 && query.charAt(ind)==' ')
            {
                ind--;
            }    
            if(ind>=0 && (query.charAt(ind)==')' || query.charAt(ind)=='.' ))
            {                                        
                while(index<query.length() && query.charAt(index)!=']')
                {
                    translatedQuery+=query.charAt(index);  
                    index++;
                }
                if(index<query.length())
                {
                    translatedQuery+=query.charAt(index);  
                    index++;
                    leaves.add(varStack.peek());
                }

                // Skips spaces, then follows up as predicateCase1() does: '[' opens a nested
                // predicate, ']' closes the enclosing one, anything else continues the path.
                while(index<query.length() && query.charAt(index)==' ')
                {
                    index++;
                }

                if(index<query.length() && query.charAt(index)=='[')
                {
                    predicateStack.add('[');
                    index++;
                    setPath();   
                    translate();
                }
                else if (index<query.length() && query.charAt(index)==']')
                {
                    endOfPredicate();
                }       
                else
                {
                    translate();
                }           
            }
            else 
            {
                // The left side is a path, e.g. [year=1999]: push '[' and translate that path into
                // a new variable, whose comparison is handled in translate().
                predicateStack.add('[');
                index++;
                setPath();
                translate();            
            }   
        }
        else 
        {         
            // No comparison before the next bracket, e.g. [actors/actor]: an existence test,
            // translated as a nested for clause that endOfPredicate() later closes.
            predicateStack.add('[');
            index++;
            setPath();
            translate();            
        }                          
    }
    
    /**
     * Closes the predicate at the current ']': records its variable as a leaf and pops it from
     * both stacks. When a '=' lies beneath, the predicate was the right side of a join, so it
     * fills var2 of the newest pair still lacking one, pops the '=' and one more variable, and
     * leaves index on ']' for the loop below. Further ']' close enclosing predicates, a following
     * '[' opens a sibling predicate, and translate() then continues.
     */
    public void endOfPredicate()// end of predicate: pop matching parent , and push predicate node as leaf  
    {
        // The text after ']' holds its own '/', so no separator is added to the next step.
        path="";
       
        if(leaves.size()==0 || (leaves.size()>0 && varStack.size()>0 && !leaves.contains(varStack.peek())))  
        {
            leaves.add(varStack.peek());    
        }
       
        predicateStack.pop();
        
        if(predicateStack.size()>0 && predicateStack.peek().equals('='))
        {             
            // Searching from the newest pair makes nested joins complete innermost first.
            for(int k=JoinCouples.size()-1;k>=0;k--)
            {
                if( JoinCouples.get(k).var2.equals(""))
                {
                    JoinCouples.get(k).setVar2(varStack.peek());
                    break;
                }
            }
            
            predicateStack.pop();
            
            varStack.pop();        
        }
        else index++;
        varStack.pop();
                             
        // In the sample join this closes [year=...]: it pops its '[' and $x2, leaving $x1 as the
        // parent of /title/text().
        while(index<query.length() && query.charAt(index)==']')
        {
            predicateStack.pop();
            varStack.pop();
            index++;
            if(index<query.length()-1 && query.charAt(index+1)==' ')
                index++;
        }
        
        while(index<query.length() && query.charAt(index)==' ')
        {           
            index++;
        }      
        // A '[' right after ']' opens another predicate on the same step; path is chosen here and
        // translate() reads the predicate.
        if(index<query.length() && query.charAt(index)=='[')
        {
            predicateStack.add('[');
            index++;            
            
            setPath();             
        }                
        translate();
    }
    
    /**
     * Starts a join for a comparison whose right side is neither a quoted string nor a digit:
     * pushes '=', records the left-hand variable as a leaf and as var1 of a new pair, and
     * translates the right-hand path into further variables; a right side starting with // is
     * marked absolute so it is not tied to a parent variable.
     */
    public void joinPredicate()
    {   
        predicateStack.add('=');
        
        setPath();       
            
        leaves.add(varStack.peek()); 
            
        JoinCouple jC = new JoinCouple();
        jC.setVar1(varStack.peek());
                    
        JoinCouples.add(jC);

        if(query.charAt(index)=='/' && query.charAt(index+1)=='/')
        {
            absolutePath=true;
        }

        translate();
    }    
    
    /**
     * Sets path to "/" when the character at index is not '/', since the query then has no
     * separator there, and to "" otherwise, so the query's own separator is copied.
     */
    public void setPath()
    {        
        if(query.charAt(index)!='/')
        {
            path = "/";
        }
        else if (query.charAt(index)=='.') 
        {
            index++;
            path = "";
        }
        else 
            path = "";
    }
    
}
