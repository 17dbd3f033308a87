package com.example.rationcardapp;

import android.os.StrictMode;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Talks to the department's database server over JDBC. The driver class, URL, user and password
 * come from the connectivity.properties resource. Each call opens a connection, runs the given
 * SQL and closes it. Rows are joined by ":::" and columns by "__"; an error gives its text.
 */
public class Connectivity {

    static String run(String qry, boolean all_rows, boolean first_col) {
        // The screens call the server from the UI thread, as the app has always done.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try (InputStream in = Connectivity.class.getResourceAsStream("/connectivity.properties")) {
            Properties p = new Properties();
            p.load(in);
            Class.forName(p.getProperty("driver"));
            try (Connection con = DriverManager.getConnection(p.getProperty("url"), p.getProperty("user"), p.getProperty("password"));
                 Statement st = con.createStatement()) {
                if (!st.execute(qry)) {
                    return "" + st.getUpdateCount();
                }
                StringBuilder res = new StringBuilder();
                try (ResultSet rs = st.getResultSet()) {
                    int cols = first_col ? 1 : rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        if (res.length() > 0) res.append(":::");
                        for (int i = 1; i <= cols; i++) {
                            if (i > 1) res.append("__");
                            String val = rs.getString(i);
                            res.append(val == null ? "" : val);
                        }
                        if (!all_rows) break;
                    }
                }
                return res.toString();
            }
        } catch (Exception e) {
            return "" + e;
        }
    }

    public static String get_records_orcl(String qry) {
        return run(qry, true, false);
    }

    public static String get_records_sql(String qry) {
        return run(qry, true, false);
    }

    public static String get_one_row_sql(String qry) {
        return run(qry, false, false);
    }

    public static String find_one_record_sql(String qry) {
        return run(qry, false, true);
    }

    public static String save_record_sql(String qry) {
        return run(qry, false, false);
    }
}
