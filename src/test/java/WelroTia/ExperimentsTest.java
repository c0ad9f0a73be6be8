package WelroTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

public class ExperimentsTest {

    @Test
    public void mondialRunnerWritesOneRowPerQuery() throws Exception {
        TestDatabases.create();
        Experiments.initializationQuery();
        Experiments.runEvalDPQueries();
        List<String> rows = Files.readAllLines(Path.of("results/MondialDB/mondial.csv"));
        assertEquals(19, rows.size());
        for (String row : rows) {
            String[] columns = row.split(",");
            assertEquals(27, columns.length);
            // the chosen plan's probability against the naive enumeration
            assertEquals(row, Double.parseDouble(columns[23]), Double.parseDouble(columns[18]), 1e-9);
        }
        for (int query = 1; query <= 19; query++) {
            assertTrue(new File("results/MondialDB/DNFs/Query " + query + ".csv").length() > 1);
        }
    }

    @Test
    public void runnerStopsWhenItsResultsFileCannotBeOpened() throws Exception {
        TestDatabases.create();
        File results = new File("results/MovieDB/movie.csv");
        results.delete();
        assertTrue(results.mkdir());
        try {
            Experiments.runMovieDBQueries();
            fail("the runner went on without its results file");
        } catch (IOException ex) {
            // a folder stands where the results file should be
        } finally {
            results.delete();
        }
    }
}
