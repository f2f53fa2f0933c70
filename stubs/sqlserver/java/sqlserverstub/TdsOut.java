// Stand-in for the back-office Microsoft SQL Server (not the product's server): the TDS 7.1 tokens
// of one response (done, error, login, result sets, return values), written into a buffer that
// TdsSession cuts into packets.
package sqlserverstub;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

/**
 * Token bodies that are preceded by their length (ERROR, ENVCHANGE, LOGINACK) are first built in a
 * second TdsOut, then copied behind their size. Result sets map each column type of the H2 result
 * to one TDS type and write every row with it.
 */
final class TdsOut {

    static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    static final int MORE = 0x01, ERROR = 0x02, COUNT = 0x10, ATTN = 0x20;
    /** SQL_Latin1_General_CP1_CI_AS */
    static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};

    private enum Kind { INT1, INT2, INT4, INT8, BIT, FLT, DEC, GUID, NVC, NTEXT, VARBIN, IMAGE, DATETIME }

    final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    void b(int v) {
        buf.write(v);
    }

    void s(int v) {
        b(v);
        b(v >> 8);
    }

    void i(int v) {
        s(v);
        s(v >> 16);
    }

    void l(long v) {
        i((int) v);
        i((int) (v >> 32));
    }

    void bytes(byte[] v) {
        buf.write(v, 0, v.length);
    }

    void ucs2(String v) {
        bytes(v.getBytes(StandardCharsets.UTF_16LE));
    }

    void bVarchar(String v) {
        b(v.length());
        ucs2(v);
    }

    void usVarchar(String v) {
        s(v.length());
        ucs2(v);
    }

    /** curcmd: 0xC1 after a result set (jTDS then ignores the count), 0xC3/0xC4/0xC5 insert/delete/update. */
    void done(int token, int status, int curcmd, long count) {
        b(token);
        s(status);
        s(curcmd);
        i((int) count);
    }

    void error(int number, int state, int severity, String message, String proc) {
        TdsOut t = new TdsOut();
        t.i(number);
        t.b(state);
        t.b(severity);
        t.usVarchar(message);
        t.bVarchar("SQLSERVERSTUB");
        t.bVarchar(proc == null ? "" : proc);
        t.s(1);
        b(0xAA);
        s(t.buf.size());
        bytes(t.buf.toByteArray());
    }

    void envChange(int type, String newValue, String oldValue) {
        TdsOut t = new TdsOut();
        t.b(type);
        t.bVarchar(newValue);
        t.bVarchar(oldValue);
        b(0xE3);
        s(t.buf.size());
        bytes(t.buf.toByteArray());
    }

    /**
     * Only this one collation is ever announced, and every character column below carries it. SQL
     * Server sends the collation of the actual database or column.
     */
    void collationChange() {
        b(0xE3);
        s(8);
        b(7);
        b(5);
        bytes(COLLATION);
        b(0);
    }

    void loginAck() {
        TdsOut t = new TdsOut();
        t.b(1);
        // The bytes here and below are fixed, not taken from a running SQL Server.
        t.bytes(new byte[]{0x71, 0x00, 0x00, 0x01});
        t.bVarchar("Microsoft SQL Server");
        t.bytes(new byte[]{0x08, 0x00, 0x07, 0x60});
        b(0xAD);
        s(t.buf.size());
        bytes(t.buf.toByteArray());
    }

    void returnStatus(int value) {
        b(0x79);
        i(value);
    }

    /** An int OUTPUT parameter (the handle of sp_prepare). */
    void returnValueInt(String name, Integer value) {
        b(0xAC);
        s(0);
        bVarchar(name == null ? "" : name);
        b(1);
        s(0);
        s(0x0001);
        b(0x26);
        b(4);
        if (value == null) {
            b(0);
        } else {
            b(4);
            i(value);
        }
    }

    /** Writes COLMETADATA and one ROW per row of the H2 result; returns the row count. On an error the
     * buffer holds a partial result: the caller writes into a fresh TdsOut and copies it when complete. */
    long resultSet(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        Kind[] kinds = new Kind[n];
        int[] prec = new int[n];
        int[] scale = new int[n];
        b(0x81);
        s(n);
        for (int c = 0; c < n; c++) {
            int p = md.getPrecision(c + 1);
            int sc = md.getScale(c + 1);
            kinds[c] = kindOf(md.getColumnType(c + 1), md.getColumnTypeName(c + 1), p);
            if (p > 38) {
                // SQL Server's rule for a result wider than decimal(38): the scale shrinks, but not below 6
                sc = Math.max(Math.min(sc, 6), sc - (p - 38));
            }
            prec[c] = Math.max(1, Math.min(38, p));
            scale[c] = Math.max(0, Math.min(prec[c], sc));
            s(0);
            s(0x0001);
            switch (kinds[c]) {
                case INT1: b(0x26); b(1); break;
                case INT2: b(0x26); b(2); break;
                case INT4: b(0x26); b(4); break;
                case INT8: b(0x26); b(8); break;
                case BIT: b(0x68); b(1); break;
                case FLT: b(0x6D); b(8); break;
                case DEC: b(0x6A); b(decSize(prec[c])); b(prec[c]); b(scale[c]); break;
                case GUID: b(0x24); b(16); break;
                case NVC: b(0xE7); s(Math.max(2, Math.min(8000, p * 2))); bytes(COLLATION); break;
                // The table name of a text column is sent empty. SQL Server sends the column's
                // table here.
                case NTEXT: b(0x63); i(0x7FFFFFFE); bytes(COLLATION); usVarchar(""); break;
                case VARBIN: b(0xA5); s(Math.max(1, Math.min(8000, p))); break;
                case IMAGE: b(0x22); i(0x7FFFFFFF); usVarchar(""); break;
                default: b(0x6F); b(8); break;
            }
            bVarchar(md.getColumnLabel(c + 1));
        }
        long rows = 0;
        while (rs.next()) {
            rows++;
            b(0xD1);
            for (int c = 0; c < n; c++) {
                value(rs, c + 1, kinds[c], prec[c], scale[c]);
            }
        }
        return rows;
    }

    private static Kind kindOf(int type, String typeName, int precision) {
        if ("UUID".equalsIgnoreCase(typeName)) {
            return Kind.GUID;
        }
        switch (type) {
            case Types.TINYINT: return Kind.INT1;
            case Types.SMALLINT: return Kind.INT2;
            case Types.INTEGER: return Kind.INT4;
            case Types.BIGINT: return Kind.INT8;
            case Types.BOOLEAN:
            case Types.BIT: return Kind.BIT;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE: return Kind.FLT;
            case Types.DECIMAL:
            case Types.NUMERIC: return "DECFLOAT".equalsIgnoreCase(typeName) ? Kind.FLT : Kind.DEC;
            case Types.BINARY:
            case Types.VARBINARY: return precision <= 8000 ? Kind.VARBIN : Kind.IMAGE;
            case Types.LONGVARBINARY:
            case Types.BLOB: return Kind.IMAGE;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE: return Kind.DATETIME;
            case Types.CLOB:
            case Types.NCLOB:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR: return Kind.NTEXT;
            default: return precision <= 4000 ? Kind.NVC : Kind.NTEXT;
        }
    }

    private static int decSize(int precision) {
        return precision <= 9 ? 5 : precision <= 19 ? 9 : precision <= 28 ? 13 : 17;
    }

    private void value(ResultSet rs, int c, Kind kind, int prec, int scale) throws SQLException {
        switch (kind) {
            case INT1:
            case INT2:
            case INT4:
            case INT8: {
                long v = rs.getLong(c);
                int size = kind == Kind.INT1 ? 1 : kind == Kind.INT2 ? 2 : kind == Kind.INT4 ? 4 : 8;
                if (rs.wasNull()) {
                    b(0);
                    return;
                }
                b(size);
                for (int k = 0; k < size; k++) {
                    b((int) (v >> (8 * k)));
                }
                return;
            }
            case BIT: {
                boolean v = rs.getBoolean(c);
                if (rs.wasNull()) {
                    b(0);
                } else {
                    b(1);
                    b(v ? 1 : 0);
                }
                return;
            }
            case FLT: {
                double v = rs.getDouble(c);
                if (rs.wasNull()) {
                    b(0);
                } else {
                    b(8);
                    l(Double.doubleToLongBits(v));
                }
                return;
            }
            case DEC: {
                BigDecimal v = rs.getBigDecimal(c);
                if (v == null) {
                    b(0);
                    return;
                }
                BigInteger u = v.setScale(scale, RoundingMode.HALF_UP).unscaledValue();
                int size = decSize(prec);
                if (u.abs().bitLength() > 8 * (size - 1)) {
                    throw new SQLException("Arithmetic overflow error converting " + v + " to decimal(" + prec + "," + scale + ").", "22003", 22003);
                }
                b(size);
                b(u.signum() < 0 ? 0 : 1);
                byte[] be = u.abs().toByteArray();
                for (int k = 0; k < size - 1; k++) {
                    b(k < be.length ? be[be.length - 1 - k] : 0);
                }
                return;
            }
            case GUID: {
                Object o = rs.getObject(c);
                if (o == null) {
                    b(0);
                    return;
                }
                UUID u = o instanceof UUID ? (UUID) o : UUID.fromString(o.toString());
                byte[] be = new byte[16];
                for (int k = 0; k < 8; k++) {
                    be[k] = (byte) (u.getMostSignificantBits() >> (56 - 8 * k));
                    be[8 + k] = (byte) (u.getLeastSignificantBits() >> (56 - 8 * k));
                }
                b(16);
                bytes(new byte[]{be[3], be[2], be[1], be[0], be[5], be[4], be[7], be[6]});
                buf.write(be, 8, 8);
                return;
            }
            case NVC: {
                String v = rs.getString(c);
                if (v == null) {
                    s(0xFFFF);
                } else {
                    byte[] d = v.getBytes(StandardCharsets.UTF_16LE);
                    s(d.length);
                    bytes(d);
                }
                return;
            }
            case VARBIN: {
                byte[] v = rs.getBytes(c);
                if (v == null) {
                    s(0xFFFF);
                } else {
                    s(v.length);
                    bytes(v);
                }
                return;
            }
            case NTEXT:
            case IMAGE: {
                byte[] d;
                if (kind == Kind.IMAGE) {
                    d = rs.getBytes(c);
                } else {
                    String v = rs.getString(c);
                    d = v == null ? null : v.getBytes(StandardCharsets.UTF_16LE);
                }
                if (d == null) {
                    b(0);
                    return;
                }
                b(16);
                // Zeros fill the 16-byte text pointer and 8-byte timestamp, which SQL Server sends
                // with real values.
                bytes(new byte[24]);
                i(d.length);
                bytes(d);
                return;
            }
            default: {
                Timestamp v = rs.getTimestamp(c);
                if (v == null) {
                    b(0);
                    return;
                }
                LocalDateTime t = v.toLocalDateTime();
                long days = ChronoUnit.DAYS.between(LocalDate.of(1900, 1, 1), t.toLocalDate());
                long ticks = Math.round(t.toLocalTime().toNanoOfDay() * 300.0 / 1e9);
                if (ticks >= 25920000L) {
                    days++;
                    ticks -= 25920000L;
                }
                b(8);
                i((int) days);
                i((int) ticks);
            }
        }
    }
}
