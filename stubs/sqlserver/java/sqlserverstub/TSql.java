// Stand-in for the back-office Microsoft SQL Server (not the product's server): the T-SQL layer.
// It splits a batch into statements (T-SQL needs no semicolons), runs the control flow itself
// (IF [NOT] EXISTS/ELSE, BEGIN...END, BEGIN TRY/CATCH, BEGIN/COMMIT/ROLLBACK TRAN [name],
// EXEC [dbo].[proc] args), hands each plain statement to H2 (MODE=MSSQLServer) with the
// variables written in as literals, and runs the procedures read from procedures.sql.
// H2 errors come back with SQL Server's numbers (2627 duplicate key, 3902/3903 no transaction...).
package sqlserverstub;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class TSql {

    /** A SQL Server error: number, severity (class), state and text. */
    static final class Fail extends Exception {
        final int number;
        final int severity;

        Fail(int number, int severity, String message) {
            super(message);
            this.number = number;
            this.severity = severity;
        }
    }

    record Tok(int type, String text, String src, int start, int end) {
        static final int WORD = 0, STR = 1, NUM = 2, HEX = 3, VAR = 4, SYSVAR = 5, QID = 6, PUNCT = 7;

        boolean is(String word) {
            return type == WORD && text.equalsIgnoreCase(word);
        }

        boolean punct(String p) {
            return type == PUNCT && text.equals(p);
        }
    }

    record Param(String name, String type, List<Tok> def) {
    }

    record Proc(String name, List<Param> params, Node body) {
    }

    interface Node {
    }

    record SqlNode(List<Tok> toks) implements Node {
    }

    record IfNode(List<Tok> cond, Node then, Node otherwise) implements Node {
    }

    record Block(List<Node> body) implements Node {
    }

    record TryNode(Block body, Block katch) implements Node {
    }

    record TranNode(String op) implements Node {
    }

    record ExecNode(String proc, List<String> names, List<List<Tok>> args) implements Node {
    }

    static final Node NOOP = new Block(new ArrayList<>());
    private static final Object DEFAULT = new Object();
    private static final Set<String> STARTERS = new HashSet<>(Arrays.asList("SELECT", "INSERT", "UPDATE",
            "DELETE", "IF", "ELSE", "BEGIN", "END", "COMMIT", "ROLLBACK", "EXEC", "EXECUTE", "SET", "DECLARE",
            "PRINT", "CREATE", "ALTER", "DROP", "TRUNCATE"));

    // ------------------------------------------------------------------ lexer

    static List<Tok> lex(String s) throws Fail {
        List<Tok> out = new ArrayList<>();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            char d = i + 1 < n ? s.charAt(i + 1) : 0;
            int st = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '-' && d == '-') {
                while (i < n && s.charAt(i) != '\n') {
                    i++;
                }
            } else if (c == '/' && d == '*') {
                // A block comment ends at the first closing mark in this stub, so nested comments
                // end early; SQL Server, unlike this stub, lets block comments nest.
                int e = s.indexOf("*/", i + 2);
                i = e < 0 ? n : e + 2;
            } else if (c == '\'' || ((c == 'N' || c == 'n') && d == '\'')) {
                i += c == '\'' ? 1 : 2;
                StringBuilder v = new StringBuilder();
                while (true) {
                    if (i >= n) {
                        throw new Fail(105, 15, "Unclosed quotation mark after the character string '" + v + "'.");
                    }
                    char x = s.charAt(i++);
                    if (x == '\'') {
                        if (i < n && s.charAt(i) == '\'') {
                            i++;
                        } else {
                            break;
                        }
                    }
                    v.append(x);
                }
                out.add(new Tok(Tok.STR, v.toString(), s, st, i));
            } else if (c == '[' || c == '"') {
                char close = c == '[' ? ']' : '"';
                StringBuilder v = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw new Fail(105, 15, "Unclosed quotation mark before the identifier '" + v + "'.");
                    }
                    char x = s.charAt(i++);
                    if (x == close) {
                        if (i < n && s.charAt(i) == close) {
                            i++;
                        } else {
                            break;
                        }
                    }
                    v.append(x);
                }
                out.add(new Tok(Tok.QID, v.toString(), s, st, i));
            } else if (c == '0' && (d == 'x' || d == 'X')) {
                i += 2;
                while (i < n && Character.digit(s.charAt(i), 16) >= 0) {
                    i++;
                }
                out.add(new Tok(Tok.HEX, s.substring(st + 2, i), s, st, i));
            } else if (Character.isDigit(c) || (c == '.' && Character.isDigit(d))) {
                while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) {
                    i++;
                }
                if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
                    i++;
                    if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-')) {
                        i++;
                    }
                    while (i < n && Character.isDigit(s.charAt(i))) {
                        i++;
                    }
                }
                out.add(new Tok(Tok.NUM, s.substring(st, i), s, st, i));
            } else if (c == '@' || Character.isLetter(c) || c == '_' || c == '#') {
                i += c == '@' && d == '@' ? 2 : 1;
                while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_#$@".indexOf(s.charAt(i)) >= 0)) {
                    i++;
                }
                int type = c != '@' ? Tok.WORD : d == '@' ? Tok.SYSVAR : Tok.VAR;
                out.add(new Tok(type, s.substring(st, i), s, st, i));
            } else {
                i++;
                out.add(new Tok(Tok.PUNCT, String.valueOf(c), s, st, i));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ parser

    static final class Parser {
        final List<Tok> t;
        int i;

        Parser(List<Tok> t) {
            this.t = t;
        }

        Tok at(int k) {
            return i + k < t.size() ? t.get(i + k) : new Tok(Tok.PUNCT, "", "", 0, 0);
        }

        Block all() throws Fail {
            List<Node> l = new ArrayList<>();
            while (skipSemis()) {
                l.add(stmt());
            }
            return new Block(l);
        }

        boolean skipSemis() {
            while (i < t.size() && t.get(i).punct(";")) {
                i++;
            }
            return i < t.size();
        }

        Fail syntax() {
            return new Fail(102, 15, "Incorrect syntax near '" + (i < t.size() ? t.get(i).text() : "end of batch") + "'.");
        }

        /** Index of the token that ends the statement starting at {@code from} (its head word given). */
        int boundary(int from, String head) {
            int depth = 0, cases = 0;
            boolean seenSource = false, seenSet = false;
            for (int j = from; j < t.size(); j++) {
                Tok x = t.get(j);
                if (x.punct("(")) {
                    depth++;
                } else if (x.punct(")")) {
                    depth--;
                } else if (depth == 0 && x.punct(";")) {
                    return j;
                } else if (depth == 0 && x.type() == Tok.WORD) {
                    String u = x.text().toUpperCase(Locale.ROOT);
                    if (u.equals("CASE")) {
                        cases++;
                    } else if (cases > 0) {
                        if (u.equals("END")) {
                            cases--;
                        }
                    } else if (u.equals("VALUES")) {
                        seenSource = true;
                    } else if (STARTERS.contains(u) && !head.equals("CREATE") && !head.equals("ALTER")) {
                        Tok prev = t.get(j - 1);
                        if (u.equals("SELECT") && (prev.is("UNION") || prev.is("ALL") || prev.is("EXCEPT")
                                || prev.is("INTERSECT"))) {
                            continue;
                        }
                        if (u.equals("SELECT") && head.equals("INSERT") && !seenSource) {
                            seenSource = true;
                            continue;
                        }
                        if (u.equals("SET") && head.equals("UPDATE") && !seenSet) {
                            seenSet = true;
                            continue;
                        }
                        return j;
                    }
                }
            }
            return t.size();
        }

        Node stmt() throws Fail {
            Tok k = t.get(i);
            if (k.is("BEGIN") && at(1).is("TRY")) {
                i += 2;
                Block body = until("TRY");
                if (!at(0).is("BEGIN") || !at(1).is("CATCH")) {
                    throw syntax();
                }
                i += 2;
                return new TryNode(body, until("CATCH"));
            }
            if (k.is("BEGIN") && (at(1).is("TRAN") || at(1).is("TRANSACTION"))) {
                i += 2;
                name();
                return new TranNode("BEGIN");
            }
            if (k.is("BEGIN")) {
                i++;
                return until(null);
            }
            if (k.is("COMMIT") || k.is("ROLLBACK")) {
                i++;
                if (at(0).is("TRAN") || at(0).is("TRANSACTION") || at(0).is("WORK")) {
                    i++;
                }
                name();
                return new TranNode(k.text().toUpperCase(Locale.ROOT));
            }
            if (k.is("IF")) {
                int e = boundary(++i, "");
                if (e == i || e >= t.size()) {
                    throw syntax();
                }
                List<Tok> cond = t.subList(i, e);
                i = e;
                Node then = stmt();
                Node otherwise = null;
                skipSemis();
                if (at(0).is("ELSE")) {
                    i++;
                    skipSemis();
                    otherwise = stmt();
                }
                return new IfNode(cond, then, otherwise);
            }
            if (k.is("EXEC") || k.is("EXECUTE")) {
                int e = boundary(++i, "EXEC");
                Node n = exec(t.subList(i, e));
                i = e;
                return n;
            }
            // SET, DECLARE and PRINT statements are skipped whole and do nothing in this stub. SQL
            // Server declares and assigns the variables and sends PRINT text to the client as
            // messages.
            if (k.is("SET") || k.is("DECLARE") || k.is("PRINT")) {
                i = boundary(i + 1, "SET");
                return NOOP;
            }
            if (k.is("ELSE") || k.is("END") || k.type() == Tok.PUNCT) {
                throw syntax();
            }
            int e = boundary(i + 1, k.text().toUpperCase(Locale.ROOT));
            Node n = new SqlNode(t.subList(i, e));
            i = e;
            return n;
        }

        /** Statements up to END [what]; the END is consumed. */
        Block until(String what) throws Fail {
            List<Node> l = new ArrayList<>();
            while (true) {
                if (!skipSemis()) {
                    throw syntax();
                }
                if (at(0).is("END") && (what == null || at(1).is(what))) {
                    i += what == null ? 1 : 2;
                    return new Block(l);
                }
                l.add(stmt());
            }
        }

        void name() {
            Tok x = at(0);
            if (x.type() == Tok.VAR || x.type() == Tok.QID
                    || (x.type() == Tok.WORD && !STARTERS.contains(x.text().toUpperCase(Locale.ROOT)))) {
                i++;
            }
        }

        Node exec(List<Tok> a) throws Fail {
            int p = 0;
            if (a.size() > 1 && a.get(0).type() == Tok.VAR && a.get(1).punct("=")) {
                p = 2;
            }
            String proc = null;
            while (p < a.size() && (a.get(p).type() == Tok.WORD || a.get(p).type() == Tok.QID)) {
                proc = a.get(p++).text();
                if (p < a.size() && a.get(p).punct(".")) {
                    p++;
                } else {
                    break;
                }
            }
            if (proc == null) {
                throw syntax();
            }
            List<String> names = new ArrayList<>();
            List<List<Tok>> args = new ArrayList<>();
            for (List<Tok> arg : split(a.subList(p, a.size()))) {
                String name = null;
                if (arg.size() > 2 && arg.get(0).type() == Tok.VAR && arg.get(1).punct("=")) {
                    name = arg.get(0).text().substring(1).toLowerCase(Locale.ROOT);
                    arg = arg.subList(2, arg.size());
                }
                // The OUTPUT marker is dropped here and no value ever goes back for that argument.
                // SQL Server returns the parameter's final value to the caller.
                if (arg.size() > 1 && arg.get(arg.size() - 1).is("OUTPUT")) {
                    arg = arg.subList(0, arg.size() - 1);
                }
                names.add(name);
                args.add(arg);
            }
            return new ExecNode(proc, names, args);
        }
    }

    /** Splits tokens at the commas outside parentheses. */
    static List<List<Tok>> split(List<Tok> a) {
        List<List<Tok>> out = new ArrayList<>();
        int depth = 0, from = 0;
        for (int j = 0; j < a.size(); j++) {
            Tok x = a.get(j);
            depth += x.punct("(") ? 1 : x.punct(")") ? -1 : 0;
            if (depth == 0 && x.punct(",")) {
                out.add(a.subList(from, j));
                from = j + 1;
            }
        }
        if (from < a.size()) {
            out.add(a.subList(from, a.size()));
        }
        return out;
    }

    /** "@a INT, @b NVARCHAR(50) = 'x' OUTPUT" as parameters. */
    static List<Param> params(List<Tok> decl) throws Fail {
        List<Param> out = new ArrayList<>();
        for (List<Tok> p : split(decl)) {
            if (p.isEmpty() || p.get(0).type() != Tok.VAR) {
                throw new Fail(102, 15, "Incorrect syntax in the parameter list.");
            }
            int eq = 1;
            while (eq < p.size() && !p.get(eq).punct("=")) {
                eq++;
            }
            StringBuilder type = new StringBuilder();
            for (Tok x : p.subList(1, eq)) {
                type.append(x.text());
            }
            List<Tok> def = eq < p.size() ? p.subList(eq + 1, p.size()) : null;
            if (def != null && !def.isEmpty() && (def.get(def.size() - 1).is("OUTPUT") || def.get(def.size() - 1).is("OUT"))) {
                def = def.subList(0, def.size() - 1);
            }
            out.add(new Param(p.get(0).text().substring(1).toLowerCase(Locale.ROOT),
                    type.toString().toLowerCase(Locale.ROOT), def));
        }
        return out;
    }

    /** One "CREATE PROCEDURE name @p type [= default], ... AS body" text. */
    static Proc procedure(String text) throws Fail {
        List<Tok> t = lex(text);
        int p = 0;
        if (t.size() < 3 || !t.get(0).is("CREATE") || !(t.get(1).is("PROCEDURE") || t.get(1).is("PROC"))) {
            throw new Fail(102, 15, "Expected CREATE PROCEDURE");
        }
        p = 2;
        String name = t.get(p++).text();
        while (p + 1 < t.size() && t.get(p).punct(".")) {
            name = t.get(p + 1).text();
            p += 2;
        }
        int as = p;
        int depth = 0;
        while (as < t.size() && !(depth == 0 && t.get(as).is("AS"))) {
            depth += t.get(as).punct("(") ? 1 : t.get(as).punct(")") ? -1 : 0;
            as++;
        }
        List<Tok> decl = t.subList(p, as);
        if (!decl.isEmpty() && decl.get(0).punct("(")) {
            decl = decl.subList(1, decl.size() - 1);
        }
        Parser body = new Parser(t.subList(Math.min(as + 1, t.size()), t.size()));
        return new Proc(name, params(decl), body.all());
    }

    // ------------------------------------------------------------------ executor (one per connection)

    final Connection db;
    final Map<String, Proc> procs;
    int trancount;

    TSql(Connection db, Map<String, Proc> procs) {
        this.db = db;
        this.procs = procs;
    }

    /** Runs a batch; errors outside TRY end it with an ERROR token. Returns false on error. */
    boolean batch(String sql, Map<String, Object> vars, TdsOut out, boolean rpc) {
        try {
            run(new Parser(lex(sql)).all(), vars, out, rpc);
            return true;
        } catch (Fail f) {
            out.error(f.number, 1, f.severity, f.getMessage(), null);
            out.done(rpc ? TdsOut.DONEINPROC : TdsOut.DONE, TdsOut.MORE | TdsOut.ERROR, 0, 0);
            return false;
        }
    }

    void run(Node n, Map<String, Object> vars, TdsOut out, boolean inProc) throws Fail {
        int doneToken = inProc ? TdsOut.DONEINPROC : TdsOut.DONE;
        if (n instanceof Block b) {
            for (Node x : b.body()) {
                run(x, vars, out, inProc);
            }
        } else if (n instanceof SqlNode q) {
            List<Tok> toks = q.toks();
            String sql = render(toks, vars);
            try (Statement st = db.createStatement()) {
                if (st.execute(sql)) {
                    TdsOut rs = new TdsOut();
                    long rows = rs.resultSet(st.getResultSet());
                    out.bytes(rs.buf.toByteArray());
                    out.done(doneToken, TdsOut.MORE | TdsOut.COUNT, 0xC1, rows);
                } else {
                    String head = toks.get(0).text().toUpperCase(Locale.ROOT);
                    int curcmd = head.equals("UPDATE") ? 0xC5 : head.equals("DELETE") ? 0xC4 : 0xC3;
                    out.done(doneToken, TdsOut.MORE | TdsOut.COUNT, curcmd, Math.max(0, st.getUpdateCount()));
                }
            } catch (SQLException e) {
                throw fail(e);
            }
        } else if (n instanceof IfNode f) {
            boolean yes;
            try (Statement st = db.createStatement();
                 ResultSet rs = st.executeQuery("SELECT CASE WHEN " + render(f.cond(), vars) + " THEN 1 ELSE 0 END")) {
                yes = rs.next() && rs.getInt(1) == 1;
            } catch (SQLException e) {
                throw fail(e);
            }
            if (yes) {
                run(f.then(), vars, out, inProc);
            } else if (f.otherwise() != null) {
                run(f.otherwise(), vars, out, inProc);
            }
        } else if (n instanceof TryNode t) {
            try {
                run(t.body(), vars, out, inProc);
            } catch (Fail f) {
                run(t.katch(), vars, out, inProc);
            }
        } else if (n instanceof TranNode t) {
            tran(t.op());
        } else if (n instanceof ExecNode e) {
            List<Object> values = new ArrayList<>();
            for (List<Tok> a : e.args()) {
                values.add(value(a, vars));
            }
            call(e.proc(), e.names(), values, out);
            // The return status is always 0 here, whatever the procedure body does. SQL Server
            // sends the value of the procedure's RETURN statement, which is 0 only when the body
            // returns none.
            out.returnStatus(0);
            out.done(inProc ? TdsOut.DONEINPROC : TdsOut.DONEPROC, TdsOut.MORE, 0xE0, 0);
        }
    }

    void tran(String op) throws Fail {
        try {
            if (op.equals("BEGIN")) {
                if (trancount++ == 0) {
                    db.setAutoCommit(false);
                }
            } else if (trancount == 0) {
                throw op.equals("COMMIT")
                        ? new Fail(3902, 16, "The COMMIT TRANSACTION request has no corresponding BEGIN TRANSACTION.")
                        : new Fail(3903, 16, "The ROLLBACK TRANSACTION request has no corresponding BEGIN TRANSACTION.");
            } else if (op.equals("COMMIT")) {
                if (--trancount == 0) {
                    db.commit();
                    db.setAutoCommit(true);
                }
            } else {
                trancount = 0;
                db.rollback();
                db.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    /**
     * Runs a procedure of procedures.sql with positional and named arguments. The name matches
     * case-insensitively, except that a procedure of exactly that name wins: the app calls both
     * sp_pda_get_item_promotions and SP_PDA_Get_Item_Promotions and reads different columns from each.
     */
    void call(String name, List<String> names, List<Object> values, TdsOut out) throws Fail {
        Proc p = procs.get(name);
        for (Proc q : procs.values()) {
            p = p == null && q.name().equalsIgnoreCase(name) ? q : p;
        }
        if (p == null) {
            throw new Fail(2812, 16, "Could not find stored procedure '" + name + "'.");
        }
        Map<String, Object> vars = new HashMap<>();
        int pos = 0;
        for (int k = 0; k < values.size(); k++) {
            // A named argument is stored under its name without being checked against the
            // procedure's parameters. SQL Server rejects a name the procedure does not declare
            // with error 8145; here it is accepted and never used.
            String n = names.get(k);
            if (n == null) {
                if (pos >= p.params().size()) {
                    throw new Fail(8144, 16, "Procedure or function " + p.name() + " has too many arguments specified.");
                }
                n = p.params().get(pos++).name();
            }
            if (values.get(k) != DEFAULT) {
                vars.put(n, values.get(k));
            }
        }
        for (Param a : p.params()) {
            if (!vars.containsKey(a.name())) {
                if (a.def() == null) {
                    throw new Fail(201, 16, "Procedure or function '" + p.name() + "' expects parameter '@" + a.name()
                            + "', which was not supplied.");
                }
                vars.put(a.name(), value(a.def(), vars));
            }
            vars.put(a.name(), convert(vars.get(a.name()), a.type()));
        }
        run(p.body(), vars, out, true);
    }

    // ------------------------------------------------------------------ values

    static Object value(List<Tok> a, Map<String, Object> vars) throws Fail {
        if (a.size() == 2 && a.get(0).punct("-") && a.get(1).type() == Tok.NUM) {
            return new BigDecimal(a.get(1).text()).negate();
        }
        if (a.size() != 1) {
            throw new Fail(102, 15, "Incorrect syntax near '" + (a.isEmpty() ? "," : a.get(0).text()) + "'.");
        }
        Tok x = a.get(0);
        switch (x.type()) {
            case Tok.STR:
            case Tok.QID:
                return x.text();
            case Tok.NUM:
                return new BigDecimal(x.text());
            case Tok.HEX:
                return hex(x.text());
            case Tok.VAR:
                return var(x, vars);
            case Tok.WORD:
                if (x.is("NULL")) {
                    return null;
                }
                if (x.is("DEFAULT")) {
                    return DEFAULT;
                }
                if (x.is("true") || x.is("false")) {
                    return x.is("true");
                }
                return x.text();
            default:
                throw new Fail(102, 15, "Incorrect syntax near '" + x.text() + "'.");
        }
    }

    private static Object var(Tok x, Map<String, Object> vars) throws Fail {
        String k = x.text().substring(1).toLowerCase(Locale.ROOT);
        if (vars == null || !vars.containsKey(k)) {
            throw new Fail(137, 15, "Must declare the scalar variable \"" + x.text() + "\".");
        }
        return vars.get(k);
    }

    private static byte[] hex(String h) {
        if (h.length() % 2 == 1) {
            h = "0" + h;
        }
        byte[] b = new byte[h.length() / 2];
        for (int k = 0; k < b.length; k++) {
            b[k] = (byte) Integer.parseInt(h.substring(2 * k, 2 * k + 2), 16);
        }
        return b;
    }

    private static final DateTimeFormatter[] DATES = {
            DateTimeFormatter.ofPattern("yyyy-MM-dd[['T'][' ']HH:mm[:ss][.SSSSSSSSS][.SSSSSS][.SSS][.SS][.S]]"),
            DateTimeFormatter.ofPattern("M/d/yyyy[ H:mm[:ss]]"),
            DateTimeFormatter.ofPattern("yyyyMMdd[ H:mm[:ss]]")};

    /** Converts an argument to the declared type of the parameter, as SQL Server does. */
    static Object convert(Object v, String type) throws Fail {
        if (v == null) {
            return null;
        }
        String text = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v.toString();
        String s = text.trim();
        try {
            if (type.startsWith("uniqueidentifier")) {
                return UUID.fromString(s.replace("{", "").replace("}", "")).toString();
            }
            if (type.startsWith("bit")) {
                return s.equalsIgnoreCase("true") || (!s.equalsIgnoreCase("false") && new BigDecimal(s).signum() != 0);
            }
            if (type.endsWith("int")) {
                // Only numbers with no fraction pass here, so a numeric 1.5 for an INT parameter
                // fails with 245. SQL Server truncates it to 1. No range check is made for
                // tinyint, smallint or int, where SQL Server reports an arithmetic overflow.
                return new BigDecimal(s).longValueExact();
            }
            if (type.startsWith("decimal") || type.startsWith("numeric") || type.startsWith("float")
                    || type.startsWith("real") || type.startsWith("money")) {
                return new BigDecimal(s);
            }
            if (type.startsWith("date") || type.startsWith("smalldatetime")) {
                if (v instanceof LocalDateTime) {
                    return v;
                }
                // Only the three DATES patterns are tried in this stub. SQL Server accepts many
                // more date and time string formats, and which ones it reads also depends on the
                // session's language and DATEFORMAT settings.
                for (DateTimeFormatter f : DATES) {
                    try {
                        return LocalDateTime.parse(s, f);
                    } catch (DateTimeParseException e) {
                        try {
                            return LocalDate.parse(s, f).atStartOfDay();
                        } catch (DateTimeParseException ignored) {
                        }
                    }
                }
                throw new Fail(241, 16, "Conversion failed when converting date and/or time from character string.");
            }
        } catch (IllegalArgumentException | ArithmeticException e) {
            throw new Fail(type.startsWith("uniqueidentifier") ? 8169 : 245, 16, "Conversion failed when converting the value '"
                    + s + "' to data type " + type + ".");
        }
        // Character values come back at full length here, whatever length the type declares. SQL
        // Server silently cuts a too-long string to the declared length when it is passed to a
        // varchar(n) or nvarchar(n) parameter.
        return v instanceof byte[] ? v : text;
    }

    static String literal(Object v) {
        if (v == null) {
            return "NULL";
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Number) {
            return v.toString();
        }
        if (v instanceof LocalDateTime) {
            return "TIMESTAMP '" + v.toString().replace('T', ' ') + "'";
        }
        if (v instanceof byte[]) {
            StringBuilder b = new StringBuilder("X'");
            for (byte x : (byte[]) v) {
                b.append(String.format("%02X", x));
            }
            return b.append('\'').toString();
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }

    /** The statement's text for H2, with variables and @@ values written in as literals. */
    String render(List<Tok> toks, Map<String, Object> vars) throws Fail {
        StringBuilder b = new StringBuilder();
        int prev = toks.get(0).start();
        for (Tok x : toks) {
            b.append(x.src(), prev, x.start());
            prev = x.end();
            if (x.type() == Tok.VAR) {
                b.append(literal(var(x, vars)));
            } else if (x.type() == Tok.HEX) {
                b.append(literal(hex(x.text())));
            } else if (x.type() == Tok.SYSVAR && x.text().equalsIgnoreCase("@@MAX_PRECISION")) {
                b.append("CAST(38 AS TINYINT)");
            } else if (x.type() == Tok.SYSVAR && x.text().equalsIgnoreCase("@@TRANCOUNT")) {
                b.append(trancount);
            } else if (x.type() == Tok.SYSVAR) {
                throw new Fail(137, 15, "Must declare the scalar variable \"" + x.text() + "\".");
            } else {
                b.append(x.src(), x.start(), x.end());
            }
        }
        return b.toString();
    }

    /** An H2 error as the SQL Server error the client would see. */
    static Fail fail(SQLException e) {
        String m = e.getMessage();
        switch (e.getErrorCode()) {
            case 23505:
                return new Fail(2627, 14, "Violation of PRIMARY KEY constraint. Cannot insert duplicate key. " + m);
            case 23502:
                return new Fail(515, 16, "Cannot insert the value NULL into column; column does not allow nulls. " + m);
            case 23503:
            case 23506:
                return new Fail(547, 16, "The statement conflicted with a FOREIGN KEY constraint. " + m);
            case 42102:
            case 42104:
                return new Fail(208, 16, "Invalid object name. " + m);
            case 42122:
                return new Fail(207, 16, "Invalid column name. " + m);
            case 42000:
            case 42001:
                return new Fail(102, 15, "Incorrect syntax. " + m);
            case 22001:
                return new Fail(8152, 16, "String or binary data would be truncated. " + m);
            case 22003:
                return new Fail(8115, 16, "Arithmetic overflow error. " + m);
            case 22007:
                return new Fail(241, 16, "Conversion failed when converting date and/or time from character string. " + m);
            case 22018:
                return new Fail(245, 16, "Conversion failed. " + m);
            case 50200:
                return new Fail(1222, 16, "Lock request time out period exceeded. " + m);
            default:
                return new Fail(50000, 16, m);
        }
    }
}
