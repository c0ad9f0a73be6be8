package WelroTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The two Analyser jobs, as Main starts them.
 */
public class AnalyserTest {

    @Test
    public void bestAlgoComparesCoverageWithAdditiveOnTheSameDNF() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            new Analyser().testBestAlgo(2, 20);
        } finally {
            System.setOut(out);
        }
        // After "LB ...": the additive estimate, its time, then the coverage estimate.
        List<String> lines = Arrays.asList(printed.toString().split("\\R"));
        int lowerBound = 0;
        while (!lines.get(lowerBound).startsWith("LB ")) lowerBound++;
        double additive = Double.parseDouble(lines.get(lowerBound + 1));
        double coverage = Double.parseDouble(lines.get(lowerBound + 3));
        assertTrue("coverage estimate " + coverage, coverage > 0);
        assertEquals(additive, coverage, 0.05);
    }

    @Test
    public void measureWritesARowForEachDNFSize() throws Exception {
        new Analyser().runAndMeasure();
        List<String> rows = Files.readAllLines(Path.of("measures/sieve_Measures.csv"));
        assertEquals(21, rows.size());
        for (String row : rows) {
            assertEquals(4, row.split(",").length);
        }
    }
}
