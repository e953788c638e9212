// Stands in for outside platform code (the studio's database kinds).
package org.talend.core.database;

/**
 * Database kinds with their display names.
 */
public enum EDatabaseTypeName {
    MYSQL("MySQL"), //$NON-NLS-1$
    PSQL("PostgreSQL"), //$NON-NLS-1$
    ORACLEFORSID("Oracle with SID"), //$NON-NLS-1$
    MSSQL("Microsoft SQL Server"), //$NON-NLS-1$
    IBMDB2("IBM DB2"), //$NON-NLS-1$
    SYBASEASE("Sybase (ASE and IQ)"), //$NON-NLS-1$
    INFORMIX("Informix"), //$NON-NLS-1$
    GODBC("Generic ODBC"); //$NON-NLS-1$

    private final String displayName;

    EDatabaseTypeName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
