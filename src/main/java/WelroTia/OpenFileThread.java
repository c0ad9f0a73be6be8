/*
 * Reads a whole text file on its own thread and shows its contents in a new ViewDataFrame window.
 */
package WelroTia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class OpenFileThread extends Thread{
    
      BufferedReader ficTexte;
      String ligne = "";
      String _FilePath = "";

      public OpenFileThread(String FilePath)
      {
          _FilePath= FilePath;
      }

      @Override
      public void run()
      {

      ViewDataFrame DataFrame = new ViewDataFrame();
      
        try
        {
            ficTexte = new BufferedReader(new FileReader(new File(_FilePath)));
            if (ficTexte == null)
                     throw new FileNotFoundException("XML File not found.");
                         StringBuilder text = new StringBuilder();
                         
                         
            // readLine drops line terminators, so each line is joined back with "\n".
            while ((ligne = ficTexte.readLine()) != null)
            {
                text.append(ligne + "\n");
            }
            ficTexte.close();
            DataFrame.setText(text.toString());
        }
        catch (IOException e) {
        System.out.println(e.getMessage()); 
        return;

        }

       DataFrame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    DataFrame.setLocationRelativeTo(null);
    DataFrame.setVisible(true);
    
   }

}
