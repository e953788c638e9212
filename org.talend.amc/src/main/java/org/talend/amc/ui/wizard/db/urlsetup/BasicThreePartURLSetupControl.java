/*
 * Lays out host, port, database, JDBC parameter and data source or schema fields, plus a
 * custom-URL checkbox and a URL field, in the composite it is given. Each field starts with the
 * default that the SupportDBUrlType for dbType supplies, and it is enabled only when that default
 * is non-empty. An edit in any of the five fields rebuilds the URL from all five current values
 * through getDBUrlForStudio, stores it with setConnectionURL and shows the stored value in
 * urlText. Edits made in urlText go straight to setConnectionURL, which ignores a value equal to
 * the one it holds.
 */
package org.talend.amc.ui.wizard.db.urlsetup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.dburl.SupportDBUrlStore;
import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * The {@link BasicThreePartURLSetupControl} control to set the configurations of url connection.<br>
 * <b>For example:</b> MySQL(default ip+port+Datasource) etc.<br>
 *
 * @see URLSetupControl
 */
public class BasicThreePartURLSetupControl extends URLSetupControl {

    /**
     * Constructs of {@link BasicThreePartURLSetupControl} with parent {@link Composite} and dbType parameters.
     *
     * @param parent parent Composite.
     * @param dbType database type.
     *
     * @see URLSetupControl
     */
    public BasicThreePartURLSetupControl(Composite parent, String dbType) {
        // The superclass sets the layout, dbType and default URL but builds no widgets, so
        // createPart must be called afterwards; until then urlText is null.
        super(parent, dbType);
    }

    /**
     * Creates the host, port, database, parameter, data source and URL fields.
     *
     * @param parent parent Composite
     */
    @Override
    protected void createPart(final Composite parent) {
        // Two columns: each row holds a label and its control.
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        parent.setLayout(layout);

        // Each default below is dereferenced, so the store must know dbType and return non-null
        // defaults.
        SupportDBUrlType urlType = SupportDBUrlStore.getInstance().getDBUrlType(dbType);

        //hostname
        boolean compositeEnable = !urlType.getHostName().equals(""); //$NON-NLS-1$

        // Example: if the type's default hostname is "", both the label and the text field are
        // disabled; they keep the empty default.
        Label label = new Label(parent, SWT.NONE);
        label.setText(Messages.getString("BasicThreePartURLSetupControl.hostname")); //$NON-NLS-1$
        final Text hostNameText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        hostNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        hostNameText.setText(urlType.getHostName());
        label.setEnabled(compositeEnable);
        hostNameText.setEnabled(compositeEnable);

        //port
        compositeEnable = !urlType.getPort().equals(""); //$NON-NLS-1$

        label = new Label(parent, SWT.NONE);
        label.setText(Messages.getString("BasicThreePartURLSetupControl.port")); //$NON-NLS-1$
        final Text portText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        portText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        portText.setText(urlType.getPort());
        label.setEnabled(compositeEnable);
        portText.setEnabled(compositeEnable);

        // database name
        compositeEnable = !urlType.getDBName().equals(""); //$NON-NLS-1$

        label = new Label(parent, SWT.NONE);
        label.setText(Messages.getString("BasicThreePartURLSetupControl.dbname")); //$NON-NLS-1$
        final Text databaseNameText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        databaseNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        databaseNameText.setText(urlType.getDBName());
        label.setEnabled(compositeEnable);
        databaseNameText.setEnabled(compositeEnable);
        // JDBC parameters
        compositeEnable = !urlType.getParamSeprator().equals(""); //$NON-NLS-1$
        // The parameter field is enabled only if the type has a parameter separator, and it always
        // starts empty.
        label = new Label(parent, SWT.NONE);
        label.setText(Messages.getString("BasicThreePartURLSetupControl.jdbcParameter")); //$NON-NLS-1$
        final Text parameterText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        parameterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        parameterText.setText(""); //$NON-NLS-1$
        parameterText.setEnabled(compositeEnable);
        label.setEnabled(compositeEnable);

        parameterText.setEnabled(compositeEnable);

        // data source or schema
        compositeEnable = !urlType.getDataSource().equals(""); //$NON-NLS-1$
        label = new Label(parent, SWT.NONE);
        // The five listed keys get the schema label; every other type gets the data source label
        // over the same field.
        if (SupportDBUrlType.POSTGRESQLEFAULTURL.getDBKey().equals(dbType)
                || SupportDBUrlType.ORACLEDEFAULTURL.getDBKey().equals(dbType)
                || SupportDBUrlType.DB2DEFAULTURL.getDBKey().equals(dbType)
                || SupportDBUrlType.SYBASEDEFAULTURL.getDBKey().equals(dbType)
                || SupportDBUrlType.MSSQLDEFAULTURL.getDBKey().equals(dbType)) {
            label.setText(Messages.getString("BasicThreePartURLSetupControl.schemaLabel")); //$NON-NLS-1$
        } else {
            label.setText(Messages.getString("BasicThreePartURLSetupControl.datasourceLabel")); //$NON-NLS-1$
        }
        final Text dataSourceText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        dataSourceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        dataSourceText.setText(urlType.getDataSource());
        label.setEnabled(compositeEnable);
        dataSourceText.setEnabled(compositeEnable);

        // label for URL check box
        label = new Label(parent, SWT.NONE);
        label.setText(Messages.getString("BasicThreePartURLSetupControl.customUrl")); //$NON-NLS-1$
        // create URL check box
        final Button urlCheckBox = new Button(parent, SWT.CHECK);
        urlCheckBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // label for url control
        label = new Label(parent, SWT.NONE);
        label.setText(Messages.getString("BasicThreePartURLSetupControl.url")); //$NON-NLS-1$

        // create URL control
        urlText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        // The checkbox starts unchecked, so the URL field starts read-only and follows the part
        // fields.
        urlText.setEditable(urlCheckBox.getSelection());
        urlText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Shows the default URL that the constructor stored.
        urlText.setText(getConnectionURL());

        // All five part listeners are the same: each rebuilds the URL from every field, not only
        // the one edited.
        dataSourceText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event) {
                setConnectionURL(SupportDBUrlStore.getInstance().getDBUrlForStudio(dbType, hostNameText.getText(),
                        portText.getText(), databaseNameText.getText(), dataSourceText.getText(), parameterText.getText()));
                // Shows the stored URL, which setConnectionURL may have rewritten; echoing it
                // through urlText's own listener passes an equal value and so stores nothing new.
                urlText.setText(getConnectionURL());
            }
        });
        hostNameText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event) {
                setConnectionURL(SupportDBUrlStore.getInstance().getDBUrlForStudio(dbType, hostNameText.getText(),
                        portText.getText(), databaseNameText.getText(), dataSourceText.getText(), parameterText.getText()));
                urlText.setText(getConnectionURL());
            }
        });

        portText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event) {
                setConnectionURL(SupportDBUrlStore.getInstance().getDBUrlForStudio(dbType, hostNameText.getText(),
                        portText.getText(), databaseNameText.getText(), dataSourceText.getText(), parameterText.getText()));
                urlText.setText(getConnectionURL());
            }
        });

        // clears the port when it is not a positive number
        portText.addKeyListener(new KeyAdapter() {

            // Worked cases: "8080" is kept; "0", "-1", "80x", an empty field or a number too large
            // for a long fail the test and the field is emptied. Emptying fires the port modify
            // listener, so the URL is rebuilt without a port.
            public void keyReleased(KeyEvent e) {
                Long portValue = null;
                try {
                    portValue = new Long(portText.getText());
                } catch (NumberFormatException e1) {
                }
                if (portValue == null || portValue <= 0) {
                    portText.setText(""); //$NON-NLS-1$
                }
            }

        });

        databaseNameText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event) {
                setConnectionURL(SupportDBUrlStore.getInstance().getDBUrlForStudio(dbType, hostNameText.getText(),
                        portText.getText(), databaseNameText.getText(), dataSourceText.getText(), parameterText.getText()));
                urlText.setText(getConnectionURL());
            }
        });
        parameterText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                setConnectionURL(SupportDBUrlStore.getInstance().getDBUrlForStudio(dbType, hostNameText.getText(),
                        portText.getText(), databaseNameText.getText(), dataSourceText.getText(), parameterText.getText()));
                urlText.setText(getConnectionURL());
            }

        });

        urlCheckBox.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                // With custom URL checked, the part fields become read-only and only the URL field
                // is editable; unchecking reverses this. Fields disabled by an empty default stay
                // disabled either way.
                hostNameText.setEditable(!urlCheckBox.getSelection());
                portText.setEditable(!urlCheckBox.getSelection());
                databaseNameText.setEditable(!urlCheckBox.getSelection());
                parameterText.setEditable(!urlCheckBox.getSelection());
                dataSourceText.setEditable(!urlCheckBox.getSelection());

                urlText.setEditable(urlCheckBox.getSelection());
                // Each clear fires that field's modify listener, so the URL is rebuilt five times
                // and ends up as the URL built from the empty fields, in both directions of the
                // toggle.
                hostNameText.setText(""); //$NON-NLS-1$
                portText.setText(""); //$NON-NLS-1$
                databaseNameText.setText(""); //$NON-NLS-1$
                parameterText.setText(""); //$NON-NLS-1$
                dataSourceText.setText(""); //$NON-NLS-1$
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }

        });

        urlText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                // Text typed here is stored directly; setConnectionURL may still rewrite its
                // prefix for the chosen version, so the stored URL can differ from the text shown.
                setConnectionURL(urlText.getText());
            }
        });
    }

}
