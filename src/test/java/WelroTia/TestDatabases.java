package WelroTia;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.basex.core.Context;
import org.basex.core.cmd.Execute;

/**
 * Test helper: makes the BaseX databases from the shipped data/ files with data/databases.bxs, in a
 * folder of the build, once per test run.
 */
class TestDatabases {

    private static boolean created = false;

    static synchronized void create() throws Exception {
        if (!created) {
            System.setProperty("org.basex.DBPATH", "target/test-databases");
            Context context = new Context();
            new Execute(Files.readString(Path.of("data/databases.bxs"))).execute(context);
            // The script leaves its last database open; this process queries it next.
            context.close();
            created = true;
        }
    }

    /**
     * Sets Distribution.WiProbs to the given events, each with its negation at 1 - p.
     */
    static void probabilities(Object... eventsAndProbabilities) {
        HashMap<String, Double> probs = new HashMap<>();
        for (int i = 0; i < eventsAndProbabilities.length; i += 2) {
            String event = (String) eventsAndProbabilities[i];
            double p = (Double) eventsAndProbabilities[i + 1];
            probs.put(event, p);
            probs.put("not" + event, 1 - p);
        }
        Distribution.WiProbs = probs;
    }
}
