/*
 * Resolves and loads a JDBC driver for a connection described by a supported URL type and a
 * version. getDbTypeAndVersion maps the URL type to a studio database type name and fills in a
 * default version for some types. initializeDriver picks the driver class, calls retrieveDriver to
 * fetch the driver jars and record their paths in jarPathList, then loads the class from those
 * jars through a hot class loader. getJavaLibPath supplies the one folder that both jar retrieval
 * and path building use.
 */
package org.talend.amc.plugin.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.talend.amc.data.DataSource;
import org.talend.amc.data.exceptions.DataSourceException;
import org.talend.amc.model.dburl.SupportDBUrlStore;
import org.talend.amc.model.dburl.SupportDBUrlType;
import org.talend.amc.data.url.SupportDBVersions;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.utils.workbench.resources.ResourceUtils;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.ILibraryManagerService;
import org.talend.core.database.EDatabase4DriverClassName;
import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.database.conn.version.EDatabaseVersion4Drivers;
import org.talend.core.model.general.Project;
import org.talend.core.model.metadata.builder.database.HotClassLoader;
import org.talend.core.model.metadata.builder.database.JDBCDriverLoader;
import org.talend.repository.ProjectManager;

public class StudioDataSource extends DataSource {

    /**
     * Absolute jar paths appended by retrieveDriver. Nothing in this class clears the list, so
     * each call adds to it.
     */
    List<String> jarPathList = new ArrayList<String>();

    public StudioDataSource(String type, String version, String host, String port, String database, String userName,
            String password) throws DataSourceException {
        super(type, version, host, port, database, userName, password);
    }

    public StudioDataSource(String type, String version, String url, String userName, String password)
            throws DataSourceException {
        super(type, version, url, userName, password);
    }

    public void initializeDriver() throws DataSourceException {
        SupportDBUrlType urlType = SupportDBUrlStore.getInstance().getDBUrlType(getType());

        // Both entries are null when the type has no registered URL type. The constant-first
        // equals checks below then all fail, and the default driver class is kept.
        String[] typeAndVersion = getDbTypeAndVersion();
        String dbType = typeAndVersion[0];
        String versionValue = typeAndVersion[1];

        // The URL type's default driver is replaced only for specific type/version pairs. For
        // example, MySQL with the MYSQL_8 version value switches to the MYSQL8 driver class, while
        // other MySQL versions keep the default.
        String driverClassName = urlType.getDbDriver();

        if (EDatabaseTypeName.MYSQL.getDisplayName().equals(dbType)) {
            if (EDatabaseVersion4Drivers.MYSQL_8.getVersionValue().equals(versionValue)) {
                driverClassName = EDatabase4DriverClassName.MYSQL8.getDriverClass();
            } else if (EDatabaseVersion4Drivers.MARIADB.getVersionValue().equals(versionValue)) {
                driverClassName = EDatabase4DriverClassName.MARIADB.getDriverClass();
            }
        }
        if (EDatabaseTypeName.SYBASEASE.getDisplayName().equals(dbType)) {
            if (EDatabaseVersion4Drivers.SYBASEIQ_16_SA.getVersionValue().equals(versionValue)) {
                driverClassName = EDatabase4DriverClassName.SYBASEIQ_16_SA.getDriverClass();
            }
        }
        if (EDatabaseTypeName.MSSQL.getDisplayName().equals(dbType)) {
            if (EDatabaseVersion4Drivers.MSSQL_PROP.getVersionValue().equals(versionValue)) {
                driverClassName = EDatabase4DriverClassName.MSSQL2.getDriverClass();
            } else if (EDatabaseVersion4Drivers.MSSQL.getVersionValue().equals(versionValue)) {
                driverClassName = EDatabase4DriverClassName.MSSQL.getDriverClass();
            }
        }

        // get the driver jars
        retrieveDriver(false);
        // retrieveDriver must run before this line because it fills jarPathList. Passing false
        // means it does not ask to download missing jars.
        String[] driverJarPath = jarPathList.toArray(new String[0]);
        JDBCDriverLoader loader = new JDBCDriverLoader();
        // The loader is built from the jar paths plus type and version, and getDriver then loads
        // driverClassName through it.
        HotClassLoader hcLoader = loader.getHotClassLoader(driverJarPath, dbType, versionValue);

        // All three reflection failures become the same DataSourceException naming the class, and
        // the original exception is not attached.
        try {
            // it is used to load the special driver from the jars which
            // contains the driver
            setDriver(loader.getDriver(hcLoader, driverJarPath, driverClassName, dbType, versionValue));
        } catch (InstantiationException e) {
            throw new DataSourceException("Unable to instantiate driver '" + driverClassName + "'");
        } catch (IllegalAccessException e) {
            throw new DataSourceException("Unable to instantiate driver '" + driverClassName + "'");
        } catch (ClassNotFoundException e) {
            throw new DataSourceException("Unable to instantiate driver '" + driverClassName + "'");
        }

    }

    /**
     * If the library manager service is missing, or no driver names are known for the
     * type/version, jarPathList is left unchanged.
     */
    public void retrieveDriver(boolean askDownload) {
        String[] typeAndVersion = getDbTypeAndVersion();
        String dbType = typeAndVersion[0];
        String versionValue = typeAndVersion[1];

        ILibraryManagerService libraryManagerService = (ILibraryManagerService) GlobalServiceRegister.getDefault()
                .getService(ILibraryManagerService.class);
        if (libraryManagerService != null) {
            List<String> driverNames = EDatabaseVersion4Drivers.getDrivers(dbType, versionValue);
            if (driverNames != null) {
                // askDownload is passed through to the service. With false, as from
                // initializeDriver, retrieval does not ask to download jars.
                libraryManagerService.retrieve(driverNames, getJavaLibPath(), askDownload, new NullProgressMonitor());
                for (String jar : driverNames) {
                    // Paths are appended without checking whether the jar was actually retrieved.
                    // A second call adds the same paths again.
                    jarPathList.add(getJavaLibPath() + jar);
                }
            }
        }
    }

    /**
     * Returns a two-element array of database type name and version value.
     */
    private String[] getDbTypeAndVersion() {
        String[] typeAndVersion = new String[2];
        SupportDBUrlType urlType = SupportDBUrlStore.getInstance().getDBUrlType(getType());
        if (urlType == null) {
            // An unknown URL type yields both entries null.
            return typeAndVersion;
        }
        // The user-facing version is translated to the version value used by the driver tables.
        String versionValue = SupportDBVersions.getVersionValue(urlType, getVersion());

        // getDbConnectionType
        String dbType = null;
        // URL types not listed here leave dbType null, which in turn makes retrieveDriver look up
        // drivers with a null type.
        switch (urlType) {
        case ODBCDEFAULTURL:
            dbType = EDatabaseTypeName.GODBC.getDisplayName();
            break;
        case MYSQLDEFAULTURL:
            dbType = EDatabaseTypeName.MYSQL.getDisplayName();
            break;
        case ORACLEDEFAULTURL:
            // Oracle maps to the SID-based connection type.
            dbType = EDatabaseTypeName.ORACLEFORSID.getDisplayName();
            break;
        case MSSQLDEFAULTURL:
            dbType = EDatabaseTypeName.MSSQL.getDisplayName();
            break;
        case DB2DEFAULTURL:
            dbType = EDatabaseTypeName.IBMDB2.getDisplayName();
            break;
        case POSTGRESQLEFAULTURL:
            dbType = EDatabaseTypeName.PSQL.getDisplayName();
            break;
        case SYBASEDEFAULTURL:
            dbType = EDatabaseTypeName.SYBASEASE.getDisplayName();
            break;
        case INFORMIXDEFAULTURL:
            dbType = EDatabaseTypeName.INFORMIX.getDisplayName();
            break;
        default:
            break;
        }

        // Only ODBC, MySQL and PostgreSQL get a default version when the value is null or empty.
        // Other types keep the blank value.
        if (EDatabaseTypeName.GODBC.getDisplayName().equals(dbType)) {
            if (versionValue == null || "".equals(versionValue)) {
                versionValue = SupportDBVersions.ORACLE_18.getVersionValue();
            }
        } else if (EDatabaseTypeName.MYSQL.getDisplayName().equals(dbType)) {
            if (versionValue == null || "".equals(versionValue)) {
                versionValue = SupportDBVersions.MYSQL_8.getVersionValue();
            }
        } else if (EDatabaseTypeName.PSQL.getDisplayName().equals(dbType)) {
            if (versionValue == null || "".equals(versionValue)) {
                versionValue = SupportDBVersions.PSQL_V9_X.getVersionValue();
            }
        }

        typeAndVersion[0] = dbType;
        typeAndVersion[1] = versionValue;
        return typeAndVersion;
    }

    /**
     * get temp folder of a project
     */
    public String getJavaLibPath() {
        Project project = ProjectManager.getInstance().getCurrentProject();
        // The working directory is the fallback when the project has no physical counterpart or
        // the lookup throws.
        String tmpFolder = System.getProperty("user.dir");

        try {
            IProject physProject = ResourceUtils.getProject(project);
            if (physProject != null) {
                // The portable string uses forward slashes, which matches the "/" separators
                // appended below.
                tmpFolder = physProject.getFolder("temp").getLocation().toPortableString(); //$NON-NLS-1$
            }
        } catch (Exception e) {
            // The error is reported, not rethrown, and the working-directory fallback stays in
            // effect.
            ExceptionHandler.process(e);
        }
        // The "amc" subfolder is added in both cases and created if missing. The result of mkdirs
        // is not checked.
        tmpFolder = tmpFolder + "/amc"; //$NON-NLS-1$
        File file = new File(tmpFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The trailing slash lets callers append a jar name directly, e.g. "temp/amc/" +
        // "driver.jar".
        return tmpFolder + "/"; //$NON-NLS-1$
    }

}
