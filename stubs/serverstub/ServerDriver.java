/*
 * Stand-in for the department's Microsoft SQL Server, which can't run here. A JDBC driver for
 * URLs "jdbc:serverstub:<file>" that keeps the server's tables in that SQLite file (through
 * sqlite-jdbc), creates them from server.sql when the file is new, and adds the T-SQL functions
 * the app's SQL calls: getdate(), varchar(n) and convert(type, value, style), where style 105
 * gives dd-mm-yyyy.
 */
package serverstub;

import org.sqlite.Function;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

public class ServerDriver implements Driver {
    static final String PREFIX = "jdbc:serverstub:";

    static {
        try {
            DriverManager.registerDriver(new ServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        File file = new File(url.substring(PREFIX.length()));
        boolean is_new = !file.exists();
        Connection con = new org.sqlite.JDBC().connect("jdbc:sqlite:" + file.getPath(), new Properties());
        Function.create(con, "getdate", new Function() {
            protected void xFunc() throws SQLException {
                result(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
        });
        Function.create(con, "varchar", new Function() {
            protected void xFunc() throws SQLException {
                result("varchar");
            }
        });
        Function.create(con, "convert", new Function() {
            protected void xFunc() throws SQLException {
                String val = value_text(1);
                // 105 is dd-mm-yyyy; the values are stored as yyyy-mm-dd[ hh:mm:ss]
                if (args() > 2 && value_int(2) == 105 && val != null && val.length() >= 10) {
                    val = val.substring(8, 10) + "-" + val.substring(5, 7) + "-" + val.substring(0, 4);
                }
                result(val);
            }
        });
        if (is_new) {
            try (InputStream in = ServerDriver.class.getResourceAsStream("/server.sql");
                 Statement st = con.createStatement()) {
                for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                    if (!sql.isBlank()) st.execute(sql);
                }
            } catch (java.io.IOException e) {
                throw new SQLException(e);
            }
        }
        return con;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger("serverstub");
    }
}
