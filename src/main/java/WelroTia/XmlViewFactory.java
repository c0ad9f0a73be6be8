package WelroTia;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**       
 * A simple XML view factory, that creates 
 * the default view for any XML element.
 */
public class XmlViewFactory implements ViewFactory
{	
    public XmlViewFactory() 
    {        
    }

    /**
     * Swing calls this for each element; every element gets an XmlView.
     */
    public View create( Element element )
    {
        return new XmlView( element );
    }
}
