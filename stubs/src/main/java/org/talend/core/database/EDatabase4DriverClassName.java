// Stands in for outside platform code (the studio's JDBC driver classes).
package org.talend.core.database;

/**
 * JDBC driver classes of the database versions that need their own driver.
 */
public enum EDatabase4DriverClassName {
    MYSQL8("com.mysql.cj.jdbc.Driver"), //$NON-NLS-1$
    MARIADB("org.mariadb.jdbc.Driver"), //$NON-NLS-1$
    MSSQL2("com.microsoft.sqlserver.jdbc.SQLServerDriver"), //$NON-NLS-1$
    MSSQL("net.sourceforge.jtds.jdbc.Driver"), //$NON-NLS-1$
    SYBASEIQ_16_SA("com.sybase.jdbc4.jdbc.SybDriver"); //$NON-NLS-1$

    private final String driverClass;

    EDatabase4DriverClassName(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getDriverClass() {
        return driverClass;
    }
}
