package WelroTia;

import java.util.ArrayList;

/**
 * Starts WelroTia from the command line: query, view, experiments or analyser.
 */
public class Main {

    static final String USAGE = "usage: query <database> <error> <delta> <precision> <xpath> | view <file>"
            + " | experiments mondial|movies|errors|random | analyser best <MaxClauseSize> <MaxDNFsize> | analyser measure";

    public static void main(String[] args) {
        String command = args.length > 1 ? args[0] + " " + args[1] : "";
        try {
            if (args.length == 6 && args[0].equals("query")) {
                AnswerSet answers = new QueryManager().runQuery(args[1], args[5], Double.parseDouble(args[2]), Double.parseDouble(args[3]), args[4]);
                answers.getDNF().getInfo().display();
                ArrayList<Item> items = new ArrayList<>(answers.getAnswerSetItems());
                items.sort(new ItemsComparator());
                for (Item item : items) {
                    item.display();
                }
            } else if (args.length == 2 && args[0].equals("view")) {
                new OpenFileThread(args[1]).start();
            } else if (args.length == 2 && command.equals("experiments mondial")) {
                Experiments.initializationQuery();
                Experiments.runEvalDPQueries();
            } else if (args.length == 2 && command.equals("experiments movies")) {
                Experiments.runMovieDBQueries();
            } else if (args.length == 2 && command.equals("experiments errors")) {
                Experiments.queries_With_Different_Errors();
            } else if (args.length == 2 && command.equals("experiments random")) {
                Experiments.runWithRandomData();
            } else if (args.length == 4 && command.equals("analyser best")) {
                new Analyser().testBestAlgo(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
            } else if (args.length == 2 && command.equals("analyser measure")) {
                new Analyser().runAndMeasure();
            } else {
                System.out.println(USAGE);
            }
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
            System.exit(1);
        }
    }
}
