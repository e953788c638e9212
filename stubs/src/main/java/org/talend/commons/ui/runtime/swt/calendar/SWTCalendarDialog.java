// Stands in for outside platform code (the studio's date picker dialog).
package org.talend.commons.ui.runtime.swt.calendar;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

/**
 * Picks a date and a time. open() gives Window.OK, Window.CANCEL or {@link #REMOVE_DATE_ID} when the
 * user asks to remove the date.
 */
public class SWTCalendarDialog extends Dialog {

    public static final int REMOVE_DATE_ID = 666;

    private final Calendar calendar = Calendar.getInstance();

    private final String title;

    private DateTime datePicker;

    private DateTime timePicker;

    /**
     * A null date starts the pickers at the current time.
     */
    public SWTCalendarDialog(Shell parentShell, Date date, String title) {
        super(parentShell);
        if (date != null) {
            calendar.setTime(date);
        }
        this.title = title;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        datePicker = new DateTime(area, SWT.CALENDAR);
        datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker = new DateTime(area, SWT.TIME);
        timePicker.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, REMOVE_DATE_ID, "Remove date", false); //$NON-NLS-1$
        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == REMOVE_DATE_ID) {
            setReturnCode(REMOVE_DATE_ID);
            close();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    protected void okPressed() {
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDay(), timePicker.getHours(),
                timePicker.getMinutes(), timePicker.getSeconds());
        calendar.set(Calendar.MILLISECOND, 0);
        super.okPressed();
    }

    /**
     * The picked date and time after OK; the starting date otherwise.
     */
    public Calendar getCalendar() {
        return calendar;
    }
}
