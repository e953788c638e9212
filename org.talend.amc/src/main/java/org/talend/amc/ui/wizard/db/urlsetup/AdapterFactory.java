/*
 * Declares an empty class with no fields or methods.
 */
package org.talend.amc.ui.wizard.db.urlsetup;

public class AdapterFactory {

}
