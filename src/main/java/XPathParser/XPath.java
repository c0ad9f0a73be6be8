package XPathParser;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * Syntax check of an XPath query on the JDK's own XPath compiler. setQuery stores the query and
 * parse compiles it, throwing on bad syntax.
 */
public class XPath {

    private static String query = "";

    public static void setQuery(String q) {
        query = q;
    }

    /**
     * The arguments are not used.
     */
    public static void parse(String[] args) throws XPathExpressionException {
        XPathFactory.newInstance().newXPath().compile(query);
    }
}
