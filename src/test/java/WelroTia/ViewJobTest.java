package WelroTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The view job: OpenFileThread shows a file in a ViewDataFrame drawn by XmlView. Needs a display.
 */
public class ViewJobTest {

    static JEditorPane editorIn(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JEditorPane) return (JEditorPane) c;
            JEditorPane inside = (c instanceof Container) ? editorIn((Container) c) : null;
            if (inside != null) return inside;
        }
        return null;
    }

    @Test
    public void showsTheFileInColour() throws Exception {
        File file = File.createTempFile("view", ".xml");
        String text = "<movies>\n  <movie event=\"w1\">District B13</movie>\n</movies>\n";
        Files.writeString(file.toPath(), text);

        OpenFileThread thread = new OpenFileThread(file.getPath());
        thread.start();
        thread.join();

        ViewDataFrame frame = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof ViewDataFrame && f.isVisible()) frame = (ViewDataFrame) f;
        }
        assertNotNull("no window shown", frame);
        JEditorPane editor = editorIn(frame.getContentPane());
        assertEquals(text, editor.getText());
        assertTrue(!editor.isEditable());
        assertTrue(editor.getUI().getRootView(editor).getView(0) instanceof XmlView);

        // Paints the editor and looks for each colour of XmlView in the picture.
        BufferedImage image = new BufferedImage(400, 80, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            editor.setSize(400, 80);
            editor.paint(image.getGraphics());
        });
        HashSet<Integer> colours = new HashSet<>();
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                colours.add(image.getRGB(x, y) & 0xffffff);
        assertTrue(colours.contains(XmlView.TAG_COLOR.getRGB() & 0xffffff));
        assertTrue(colours.contains(XmlView.ATTRIBUTE_COLOR.getRGB() & 0xffffff));
        assertTrue(colours.contains(XmlView.VALUE_COLOR.getRGB() & 0xffffff));
        frame.dispose();
    }
}
