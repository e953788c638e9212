// Stands in for outside platform code (the studio's database versions and their driver jars).
package org.talend.core.database.conn.version;

import java.util.Arrays;
import java.util.List;

import org.talend.core.database.EDatabaseTypeName;

/**
 * Database versions with the jars of their JDBC driver.
 */
public enum EDatabaseVersion4Drivers {
    MYSQL_8(EDatabaseTypeName.MYSQL, "MYSQL_8", "mysql-connector-j.jar"), //$NON-NLS-1$ //$NON-NLS-2$
    MARIADB(EDatabaseTypeName.MYSQL, "MARIADB", "mariadb-java-client.jar"), //$NON-NLS-1$ //$NON-NLS-2$
    PSQL(EDatabaseTypeName.PSQL, "V9_X", "postgresql.jar"), //$NON-NLS-1$ //$NON-NLS-2$
    MSSQL_PROP(EDatabaseTypeName.MSSQL, "MSSQL_PROP", "mssql-jdbc.jar"), //$NON-NLS-1$ //$NON-NLS-2$
    MSSQL(EDatabaseTypeName.MSSQL, "JTDS", "jtds.jar"), //$NON-NLS-1$ //$NON-NLS-2$
    SYBASEIQ_16_SA(EDatabaseTypeName.SYBASEASE, "SYBASEIQ_16_SA", "jconn4.jar"); //$NON-NLS-1$ //$NON-NLS-2$

    private final EDatabaseTypeName dbType;

    private final String versionValue;

    private final List<String> drivers;

    EDatabaseVersion4Drivers(EDatabaseTypeName dbType, String versionValue, String... drivers) {
        this.dbType = dbType;
        this.versionValue = versionValue;
        this.drivers = Arrays.asList(drivers);
    }

    public String getVersionValue() {
        return versionValue;
    }

    /**
     * The driver jar names for a database type display name and a version value, or null when the
     * pair is unknown.
     */
    public static List<String> getDrivers(String dbType, String version) {
        for (EDatabaseVersion4Drivers current : values()) {
            if (current.dbType.getDisplayName().equals(dbType) && current.versionValue.equals(version)) {
                return current.drivers;
            }
        }
        return null;
    }
}
