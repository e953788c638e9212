package org.talend.amc.ui.wizard.db.urlsetup;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.talend.amc.data.url.SupportDBVersions;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.dburl.SupportDBUrlStore;
import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * The abstract {@link URLSetupControl} to set the configurations of url connection.<br>
 *
 */
public abstract class URLSetupControl extends Composite {

    /**
     * Listeners receive a "connectionURL" event each time the stored URL changes.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private String connectionURL;

    /**
     * The setting database type.
     */
    protected String dbType;

    /**
     * Read by setConnectionURL to choose the driver prefix.
     */
    protected String dbVersion;

    protected Text urlText;

    /**
     * Construct of {@link URLSetupControl} with parent {@link Composite} and dbType parameters.
     *
     * @param parent Composite
     * @param dbType database type.
     */
    public URLSetupControl(Composite parent, String dbType) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        this.setLayout(layout);
        this.dbType = dbType;
        // dbVersion is still null here. A SQL Server default starting with jdbc:sqlserver is
        // therefore rewritten to jdbc:jtds:sqlserver, and no MariaDB rewrite happens.
        setConnectionURL(SupportDBUrlStore.getInstance().getDefaultDBUrl(dbType));
    }

    /**
     * Creates the database URL group and fills it with the detail controls.
     */
    protected void createPart() {
        // The subclass fields are placed inside this titled group.
        Group group = new Group(this, SWT.NONE);
        group.setText(Messages.getString("URLSetupControl.dbURL")); //$NON-NLS-1$
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));

        createPart(group);
    }

    /**
     * Create a Composite with a {@link GridLayout} to detail the connection DBUrl configurations.
     * @param parent parent Composite
     */
    protected abstract void createPart(Composite parent);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        this.propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * @return the connectionURL
     */
    public String getConnectionURL() {
        // Never returns null; before any URL is stored it returns "".
        return connectionURL == null ? "" : connectionURL; //$NON-NLS-1$
    }

    public void setConnectionURL(String connectionURL) {
        if (connectionURL != null && SupportDBUrlType.MYSQLDEFAULTURL.getDBKey().equals(dbType)
                && SupportDBVersions.MARIADB.getVersionDisplayName().equals(dbVersion)
                && connectionURL.startsWith("jdbc:mysql")) { //$NON-NLS-1$
            connectionURL = connectionURL.replace("jdbc:mysql", "jdbc:mariadb"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // For SQL Server, the MSSQL_PROP version gets the jdbc:sqlserver prefix. Any other
        // version, including null, gets jdbc:jtds:sqlserver.
        if (connectionURL != null && SupportDBUrlType.MSSQLDEFAULTURL.getDBKey().equals(dbType)) {
            if (SupportDBVersions.MSSQL_PROP.getVersionDisplayName().equals(dbVersion)) {
                if (connectionURL.startsWith("jdbc:jtds:sqlserver")) { //$NON-NLS-1$
                    connectionURL = connectionURL.replace("jdbc:jtds:sqlserver", //$NON-NLS-1$
                            "jdbc:sqlserver"); //$NON-NLS-1$
                }
            } else {
                if (connectionURL.startsWith("jdbc:sqlserver")) { //$NON-NLS-1$
                    connectionURL = connectionURL.replace("jdbc:sqlserver", //$NON-NLS-1$
                            "jdbc:jtds:sqlserver"); //$NON-NLS-1$
                }
            }
        }
        // A null URL is ignored, and an unchanged one fires no event. This keeps urlText and the
        // part listeners from looping.
        if (connectionURL != null && !connectionURL.equals(this.connectionURL)) {
            String original = this.connectionURL;
            this.connectionURL = connectionURL;
            firePropertyChange("connectionURL", original, connectionURL); //$NON-NLS-1$
        }
    }

    /**
     * @return the dbVersion
     */
    public String getDbVersion() {
        return dbVersion;
    }

    /**
     * @param dbVersion the dbVersion to set
     */
    public void setDbVersion(String dbVersion) {
        // Only stores the version. The stored URL keeps its prefix until setConnectionURL is next
        // called.
        this.dbVersion = dbVersion;
    }

    public Text getUrlText() {
        return urlText;
    }

}
