// Stands in for outside platform code (the studio's SQL utilities).
package org.talend.utils.sql;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Locale;

public class ConnectionUtils {

    /**
     * True when the database is MySQL or MariaDB.
     */
    public static boolean isMysql(DatabaseMetaData metaData) throws SQLException {
        String productName = metaData.getDatabaseProductName().toLowerCase(Locale.ROOT);
        return productName.contains("mysql") || productName.contains("mariadb"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
