// Stand-in for the back-office Microsoft SQL Server (not the product's server): runs it as its own
// process until killed. Arguments: host port [data file ...], e.g. 127.0.0.1 14330 stubs/sqlserver/example-data.sql
package sqlserverstub;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class Main {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: Main host port [data-file.sql ...]");
            System.exit(2);
        }
        Path[] files = new Path[args.length - 2];
        for (int k = 2; k < args.length; k++) {
            files[k - 2] = Paths.get(args[k]);
        }
        SqlServerStub server = SqlServerStub.start(args[0], Integer.parseInt(args[1]), files);
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        System.out.println("SQL Server stand-in listening on " + server.host() + ":" + server.port());
        Thread.currentThread().join();
    }
}
