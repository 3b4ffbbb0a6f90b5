/*
 * Reads seven or eight command-line arguments, parses the port, and creates the retriever
 * implementation named by the seventh argument through reflection. Ex1Runner receives that
 * retriever together with the connection arguments and returns a Schema. When an eighth argument
 * is given, the converter class it names is loaded the same way and Ex2Runner writes its result
 * for that schema to standard output.
 */
package talrozo.ws3;

import talrozo.ws3.schema.Schema;

public class Main {
    
    /**
     * Prints the message and the usage line, then ends the JVM with status -1, so callers never
     * continue after an invalid argument.
     */
    private static void invalidParams(String message) {
        System.out.println(message);
        System.out.println("Usage: java -jar <jar-file> <dbhost> <dbport> <dbname> <schemaname> <username> <password> <retriever-impl-class> [converter-impl-class]");
        System.exit(-1);
    }
    
    public static void main(String[] args) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The -1 only satisfies definite assignment; a failed parse exits before the value is
        // used.
        int port = -1;
        if (! (args.length == 7 || args.length == 8)) {
            invalidParams("Invalid number of parameters: " + args.length);
        }
        
        try {
            port = Integer.parseInt(args[1]);
        } catch(NumberFormatException e) {
            invalidParams("Invalid port number: " + args[1]);
        }

        String host = args[0];
        String dbName = args[2];
        String schemaName = args[3];
        String username = args[4];
        String password = args[5];
        String implClassName = args[6];
        
        System.out.println("[Exercise 1] ---------------------------------------------");
        // A class that does not implement SchemaRetriever fails here with a ClassCastException.
        SchemaRetriever retrieverImpl = (SchemaRetriever) loadObject(implClassName);
        Schema schema = new Ex1Runner(retrieverImpl).run(host, port, dbName, schemaName, username, password);
        
        if (args.length == 8) {
            String convClassName = args[7];
            SchemaConverter converterImpl = (SchemaConverter) loadObject(convClassName);
            System.out.println();
            System.out.println("[Exercise 2] ---------------------------------------------");
            new Ex2Runner(converterImpl).run(schema, System.out);
        }
        
    }

    private static Object loadObject(String implClassName) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // Requires a class on the classpath with an accessible no-argument constructor.
        return Class.forName(implClassName).newInstance();
    }

}
