// Stand-in for the back-office Microsoft SQL Server (not the product's server) that the app reaches
// through jTDS. A TDS 7.1 listener (one thread per connection) in front of an in-memory H2 store in
// MSSQLServer mode. At start it runs schema.sql, reads procedures.sql and then runs the tester's data
// files (T-SQL INSERTs, batches split at GO lines); the folder of schema.sql and procedures.sql is the
// system property sqlserverstub.home, by default stubs/sqlserver under the working directory.
//
// Tests: SqlServerStub s = SqlServerStub.start("127.0.0.1", 0, dataFile); s.port(); s.store(); s.close();
package sqlserverstub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SqlServerStub implements AutoCloseable {

    private static final AtomicInteger INSTANCES = new AtomicInteger();

    private final String url;
    private final Connection keeper;
    private final Map<String, TSql.Proc> procs = new HashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket listener;
    private volatile boolean closed;

    private SqlServerStub() throws SQLException {
        url = "jdbc:h2:mem:sqlserverstub" + INSTANCES.incrementAndGet() + ";DB_CLOSE_DELAY=-1;MODE=MSSQLServer"
                + ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;LOCK_TIMEOUT=10000";
        keeper = newStoreConnection();
    }

    /** Creates the store, loads schema, procedures and the data files, and listens on host:port (0 = a free port). */
    public static SqlServerStub start(String host, int port, Path... dataFiles) throws IOException, SQLException {
        SqlServerStub s = new SqlServerStub();
        try {
            Path home = Paths.get(System.getProperty("sqlserverstub.home", "stubs/sqlserver"));
            s.script(home.resolve("schema.sql"));
            for (String chunk : chunks(home.resolve("procedures.sql"))) {
                if (!TSql.lex(chunk).isEmpty()) {
                    TSql.Proc p = TSql.procedure(chunk);
                    s.procs.put(p.name(), p);
                }
            }
            for (Path f : dataFiles) {
                s.script(f);
            }
            s.listener = new ServerSocket();
            s.listener.bind(new InetSocketAddress(host, port));
        } catch (TSql.Fail f) {
            s.close();
            throw new SQLException("procedures.sql: " + f.getMessage());
        } catch (IOException | SQLException | RuntimeException e) {
            s.close();
            throw e;
        }
        Thread accept = new Thread(s::accept, "sqlserverstub-accept");
        accept.setDaemon(true);
        accept.start();
        return s;
    }

    public String host() {
        return listener.getInetAddress().getHostAddress();
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** A new connection to the store (tables in schema dbo, the default); the caller closes it. */
    public Connection store() throws SQLException {
        return newStoreConnection();
    }

    @Override
    public void close() {
        closed = true;
        try {
            if (listener != null) {
                listener.close();
            }
            for (Socket c : clients) {
                c.close();
            }
            try (Statement st = keeper.createStatement()) {
                st.execute("SHUTDOWN");
            }
            keeper.close();
        } catch (IOException | SQLException e) {
            // already closed
        }
    }

    boolean isClosed() {
        return closed;
    }

    Map<String, TSql.Proc> procedures() {
        return procs;
    }

    /** Through H2's driver itself, not DriverManager, which may refuse a driver of another class loader (Robolectric). */
    Connection newStoreConnection() throws SQLException {
        Connection c = org.h2.Driver.load().connect(url, new Properties());
        try (Statement st = c.createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS dbo");
            st.execute("SET SCHEMA dbo");
        }
        return c;
    }

    private void accept() {
        while (!closed) {
            try {
                Socket c = listener.accept();
                clients.add(c);
                Thread t = new Thread(() -> {
                    new TdsSession(c, this).run();
                    clients.remove(c);
                }, "sqlserverstub-" + c.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!closed) {
                    System.err.println("sqlserverstub: accept failed: " + e);
                }
            }
        }
    }

    /** Runs a T-SQL file, batch by batch (GO lines); any error stops the start. */
    private void script(Path file) throws IOException, SQLException {
        try (Connection db = newStoreConnection()) {
            TSql t = new TSql(db, procs);
            for (String chunk : chunks(file)) {
                try {
                    t.run(new TSql.Parser(TSql.lex(chunk)).all(), null, new TdsOut(), false);
                } catch (TSql.Fail f) {
                    throw new SQLException(file + ": error " + f.number + ": " + f.getMessage());
                }
            }
        }
    }

    private static String[] chunks(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).split("(?im)^\\s*GO\\s*$");
    }
}
