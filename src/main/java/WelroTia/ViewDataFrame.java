package WelroTia;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.ViewFactory;

/**
 * A window that shows a data file's text, read-only and scrollable, drawn by XmlViewFactory's
 * views.
 */
public class ViewDataFrame extends JFrame
{
    private final JEditorPane editor = new JEditorPane();

    public ViewDataFrame()
    {
        super("WelroTia data");
        editor.setEditorKit(new DefaultEditorKit()
        {
            @Override
            public ViewFactory getViewFactory()
            {
                return new XmlViewFactory();
            }
        });
        editor.setEditable(false);
        add(new JScrollPane(editor));
        setSize(800, 600);
    }

    public void setText(String text)
    {
        editor.setText(text);
        editor.setCaretPosition(0);
    }
}
