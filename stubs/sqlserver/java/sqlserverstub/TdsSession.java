// Stand-in for the back-office Microsoft SQL Server (not the product's server): one client
// connection speaking TDS 7.1 as jTDS 1.3.1 does with its defaults: LOGIN7 checked against
// tbl_sql_logins, SQL batches (packet type 1), RPC (type 3: sp_prepare, sp_execute, sp_executesql,
// sp_unprepare, or a procedure by name) and attention (type 6).
package sqlserverstub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves one client connection: after LOGIN7 it reads one request message at a time and builds the
 * whole reply in a fresh TdsOut. It sends that reply before reading the next message, so requests
 * never overlap. Prepared statements and their handles exist only in this session's map.
 */
final class TdsSession implements Runnable {

    private static final String[] SYSTEM_PROCS = {null, "sp_cursor", "sp_cursoropen", "sp_cursorprepare",
            "sp_cursorexecute", "sp_cursorprepexec", "sp_cursorunprepare", "sp_cursorfetch", "sp_cursoroption",
            "sp_cursorclose", "sp_executesql", "sp_prepare", "sp_execute", "sp_prepexec", "sp_prepexecrpc",
            "sp_unprepare"};

    private record Prepared(String sql, List<TSql.Param> params) {
    }

    private final Socket socket;
    private final SqlServerStub server;
    private final Map<Integer, Prepared> prepared = new HashMap<>();
    private int packetSize = 4096;
    private int nextHandle = 1;
    private DataInputStream in;
    private OutputStream out;
    private TSql tsql;

    TdsSession(Socket socket, SqlServerStub server) {
        this.socket = socket;
        this.server = server;
    }

    @Override
    public void run() {
        try (Socket s = socket; Connection db = server.newStoreConnection()) {
            in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            int[] type = new int[1];
            byte[] login = read(type);
            if (type[0] != 0x10 || !login(login, db)) {
                return;
            }
            tsql = new TSql(db, server.procedures());
            while (true) {
                byte[] msg = read(type);
                TdsOut o = new TdsOut();
                if (type[0] == 0x01) {
                    boolean ok = tsql.batch(new String(msg, StandardCharsets.UTF_16LE), null, o, false);
                    o.done(TdsOut.DONE, ok ? 0 : TdsOut.ERROR, 0, 0);
                } else if (type[0] == 0x03) {
                    rpc(ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN), o);
                } else if (type[0] == 0x06) {
                    // Attention gets only an acknowledging DONE. Each request is finished before
                    // the next is read, so nothing is still running to cancel, unlike in SQL
                    // Server.
                    o.done(TdsOut.DONE, TdsOut.ATTN, 0, 0);
                } else {
                    return;
                }
                send(o);
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException | SQLException | RuntimeException e) {
            if (!server.isClosed()) {
                System.err.println("sqlserverstub: connection ended: " + e);
            }
        }
    }

    /** Reads one message (all its packets); type[0] receives the packet type. */
    private byte[] read(int[] type) throws IOException {
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        byte[] header = new byte[8];
        int status;
        do {
            in.readFully(header);
            type[0] = header[0] & 0xFF;
            status = header[1] & 0xFF;
            int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
            byte[] data = new byte[length - 8];
            in.readFully(data);
            msg.write(data, 0, data.length);
        } while ((status & 0x01) == 0);
        return msg.toByteArray();
    }

    private void send(TdsOut o) throws IOException {
        byte[] data = o.buf.toByteArray();
        int pos = 0, id = 1;
        do {
            int n = Math.min(packetSize - 8, data.length - pos);
            boolean last = pos + n >= data.length;
            byte[] p = new byte[n + 8];
            p[0] = 0x04;
            p[1] = (byte) (last ? 0x01 : 0x00);
            p[2] = (byte) ((n + 8) >> 8);
            p[3] = (byte) (n + 8);
            // Every connection gets the same session id in the header. SQL Server sends each
            // session's own id.
            p[5] = 0x33;
            p[6] = (byte) id++;
            System.arraycopy(data, pos, p, 8, n);
            out.write(p);
            pos += n;
        } while (pos < data.length);
        out.flush();
    }

    private static String loginString(byte[] m, int at) {
        int offset = (m[at] & 0xFF) | ((m[at + 1] & 0xFF) << 8);
        int chars = (m[at + 2] & 0xFF) | ((m[at + 3] & 0xFF) << 8);
        return new String(m, offset, chars * 2, StandardCharsets.UTF_16LE);
    }

    private boolean login(byte[] m, Connection db) throws IOException, SQLException {
        int requested = ByteBuffer.wrap(m, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        String user = loginString(m, 40);
        int offset = (m[44] & 0xFF) | ((m[45] & 0xFF) << 8);
        byte[] raw = new byte[((m[46] & 0xFF) | ((m[47] & 0xFF) << 8)) * 2];
        for (int k = 0; k < raw.length; k++) {
            int b = (m[offset + k] & 0xFF) ^ 0xA5;
            raw[k] = (byte) (((b & 0x0F) << 4) | (b >> 4));
        }
        String password = new String(raw, StandardCharsets.UTF_16LE);
        String database = loginString(m, 68);
        boolean ok;
        // Logins are checked against the rows of this table rather than against SQL Server logins.
        try (PreparedStatement st = db.prepareStatement(
                "SELECT fld_password FROM dbo.tbl_sql_logins WHERE fld_login_name = ?")) {
            st.setString(1, user);
            try (ResultSet rs = st.executeQuery()) {
                ok = rs.next() && password.equals(rs.getString(1));
            }
        }
        TdsOut o = new TdsOut();
        if (!ok) {
            o.error(18456, 1, 14, "Login failed for user '" + user + "'.", null);
            o.done(TdsOut.DONE, TdsOut.ERROR, 0, 0);
            send(o);
            return false;
        }
        if (requested >= 512 && requested <= 32767) {
            packetSize = requested;
        }
        o.envChange(1, database.isEmpty() ? "master" : database, "master");
        o.collationChange();
        o.envChange(2, "us_english", "");
        o.loginAck();
        o.envChange(4, String.valueOf(packetSize), String.valueOf(packetSize));
        o.done(TdsOut.DONE, 0, 0, 0);
        send(o);
        return true;
    }

    // ------------------------------------------------------------------ RPC

    private void rpc(ByteBuffer b, TdsOut o) {
        int nameLength = b.getShort() & 0xFFFF;
        String proc;
        if (nameLength == 0xFFFF) {
            int id = b.getShort() & 0xFFFF;
            proc = id < SYSTEM_PROCS.length ? SYSTEM_PROCS[id] : "proc#" + id;
        } else {
            proc = ucs2(b, nameLength);
        }
        b.getShort();
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        while (b.hasRemaining()) {
            String name = ucs2(b, b.get() & 0xFF);
            b.get();
            names.add(name.isEmpty() ? null : name.substring(1).toLowerCase(Locale.ROOT));
            values.add(param(b));
        }
        boolean ok = true;
        switch (proc.toLowerCase(Locale.ROOT)) {
            case "sp_prepare": {
                int handle = nextHandle++;
                try {
                    prepared.put(handle, new Prepared((String) values.get(2), declarations((String) values.get(1))));
                    o.returnStatus(0);
                    o.returnValueInt(names.get(0) == null ? "" : "@" + names.get(0), handle);
                } catch (TSql.Fail f) {
                    o.error(f.number, 1, f.severity, f.getMessage(), proc);
                    ok = false;
                }
                break;
            }
            case "sp_execute": {
                Prepared p = prepared.get(((Number) values.get(0)).intValue());
                if (p == null) {
                    o.error(8179, 1, 16, "Could not find prepared statement with handle " + values.get(0) + ".", proc);
                    ok = false;
                } else {
                    ok = tsql.batch(p.sql(), bind(p.params(), names.subList(1, names.size()),
                            values.subList(1, values.size())), o, true);
                }
                break;
            }
            case "sp_executesql": {
                try {
                    List<TSql.Param> decl = values.size() > 1 ? declarations((String) values.get(1)) : new ArrayList<>();
                    ok = tsql.batch((String) values.get(0), bind(decl, names.subList(Math.min(2, names.size()),
                            names.size()), values.subList(Math.min(2, values.size()), values.size())), o, true);
                } catch (TSql.Fail f) {
                    o.error(f.number, 1, f.severity, f.getMessage(), proc);
                    ok = false;
                }
                break;
            }
            case "sp_unprepare":
                prepared.remove(((Number) values.get(0)).intValue());
                break;
            default:
                try {
                    tsql.call(proc.contains(".") ? proc.substring(proc.lastIndexOf('.') + 1) : proc, names, values, o);
                } catch (TSql.Fail f) {
                    o.error(f.number, 1, f.severity, f.getMessage(), proc);
                    ok = false;
                }
        }
        if (ok) {
            o.returnStatus(0);
        }
        o.done(TdsOut.DONEPROC, ok ? 0 : TdsOut.ERROR, 0xE0, 0);
    }

    private static List<TSql.Param> declarations(String decl) throws TSql.Fail {
        return decl == null || decl.trim().isEmpty() ? new ArrayList<>() : TSql.params(TSql.lex(decl));
    }

    private static Map<String, Object> bind(List<TSql.Param> decl, List<String> names, List<Object> values) {
        Map<String, Object> vars = new HashMap<>();
        for (int k = 0; k < values.size(); k++) {
            String name = names.get(k) != null ? names.get(k) : k < decl.size() ? decl.get(k).name() : "p" + k;
            vars.put(name, values.get(k));
        }
        return vars;
    }

    private static String ucs2(ByteBuffer b, int chars) {
        byte[] d = new byte[chars * 2];
        b.get(d);
        return new String(d, StandardCharsets.UTF_16LE);
    }

    /** TYPE_INFO and value of one RPC parameter. */
    private static Object param(ByteBuffer b) {
        int type = b.get() & 0xFF;
        switch (type) {
            case 0x26: case 0x68: case 0x6D: case 0x6F: case 0x24: {
                b.get();
                int len = b.get() & 0xFF;
                if (len == 0) {
                    return null;
                }
                byte[] d = new byte[len];
                b.get(d);
                ByteBuffer v = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
                if (type == 0x26) {
                    return len == 1 ? (long) (d[0] & 0xFF) : len == 2 ? v.getShort() : len == 4 ? v.getInt() : v.getLong();
                }
                if (type == 0x68) {
                    return d[0] != 0;
                }
                if (type == 0x6D) {
                    return len == 4 ? (double) v.getFloat() : v.getDouble();
                }
                if (type == 0x6F) {
                    int days = len == 4 ? v.getShort() & 0xFFFF : v.getInt();
                    long nanos = len == 4 ? (v.getShort() & 0xFFFF) * 60_000_000_000L : Math.round((v.getInt() & 0xFFFFFFFFL) * 1e9 / 300);
                    return LocalDate.of(1900, 1, 1).plusDays(days).atStartOfDay().plusNanos(nanos);
                }
                return String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
                        d[3], d[2], d[1], d[0], d[5], d[4], d[7], d[6], d[8], d[9], d[10], d[11], d[12], d[13], d[14], d[15]);
            }
            case 0x38:
                return b.getInt();
            case 0x6A: case 0x6C: {
                b.get();
                b.get();
                int scale = b.get();
                int len = b.get() & 0xFF;
                if (len == 0) {
                    return null;
                }
                boolean positive = b.get() == 1;
                byte[] le = new byte[len - 1];
                b.get(le);
                byte[] be = new byte[le.length + 1];
                for (int k = 0; k < le.length; k++) {
                    be[be.length - 1 - k] = le[k];
                }
                BigDecimal v = new BigDecimal(new BigInteger(be), scale);
                return positive ? v : v.negate();
            }
            case 0xE7: case 0xA7: case 0xA5: {
                b.getShort();
                if (type != 0xA5) {
                    b.position(b.position() + 5);
                }
                int len = b.getShort() & 0xFFFF;
                if (len == 0xFFFF) {
                    return null;
                }
                byte[] d = new byte[len];
                b.get(d);
                return type == 0xE7 ? new String(d, StandardCharsets.UTF_16LE)
                        : type == 0xA7 ? new String(d, Charset.forName("windows-1252")) : d;
            }
            case 0x63: case 0x23: case 0x22: {
                b.getInt();
                if (type != 0x22) {
                    b.position(b.position() + 5);
                }
                int len = b.getInt();
                if (len < 0) {
                    return null;
                }
                byte[] d = new byte[len];
                b.get(d);
                return type == 0x63 ? new String(d, StandardCharsets.UTF_16LE)
                        : type == 0x23 ? new String(d, Charset.forName("windows-1252")) : d;
            }
            default:
                throw new IllegalArgumentException("sqlserverstub: RPC parameter type 0x" + Integer.toHexString(type));
        }
    }
}
