/*
 * Builds a three-group SWT form for chart parameters (display, data range, failure handling) and
 * converts between its widgets and a PrefChartParametersBean. The constructor lays out every
 * control with FormLayout attachments, syncs the enabled states and then wires the listeners. Each
 * text, spinner or button change goes through fireModifyProperty to a shared ExecutionLimiter,
 * whose execute posts a loop over the registered IParameterChangedListeners onto the display
 * thread. getParameters reads the widgets synchronously on the UI thread, while setParameters only
 * queues its writes, so widgets change after that runnable runs. The IMemento overloads load from
 * a memento, or from stored preferences when it is null, and save through PrefParamBeanFactory.
 */
package org.talend.amc.charts.ui.prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IMemento;
import org.talend.amc.charts.i18n.Messages;
import org.talend.amc.charts.prefs.PrefChartParametersBean;
import org.talend.amc.charts.prefs.PrefParamBeanFactory;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.util.DateUtil;
import org.talend.commons.ui.runtime.swt.calendar.SWTCalendarDialog;
import org.talend.commons.utils.threading.ExecutionLimiter;

public class ChartPrefComposite extends Composite implements IParameterContainer {

	/**
	 * Pixel offset from a group's left or top edge, also used as the gap between stacked rows in
	 * the FormLayout attachments below.
	 */
	private static final int HORIZONTAL_MERGE = 5;

	private static final int VERTICAL_MERGE = 5;

	/**
	 * Right-edge inset for fields stretched to 100% of their group; it is passed negated so the
	 * field stops short of the edge.
	 */
	private static final int HORIZONTAL_SPACE = 5;

	private static final int VERTICAL_SPACE = 5;

	private Button showShapesButton;

	private Button allDaysButton;

	private Spinner nbDays;

	private Text lowerBound;

	private Button showErrorsButton;

	private Button hideErrorsButton;

	private Button highlightErrorsButton;

	/**
	 * Third radio of the data group; while it is selected, fromDate and toDate are enabled and
	 * their parsed times go into the bean.
	 */
	private Button rangeDateButton;

	private Button lastNDaysButton;

	/**
	 * Read-only, so its text changes only through the calendar dialog opened on a mouse press or
	 * through setRangeLowerDate.
	 */
	private Text fromDate;

	private Text toDate;

	private Button showAverageButton;

	/**
	 * Kept as a field rather than a local so showhideFields can grey it out together with the
	 * spinner.
	 */
	private Label averagePointCountLabel;

	private Spinner averagePointCount;

	public ChartPrefComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout();
		this.setLayout(layout);

		Group displayGroup = new Group(this, SWT.NONE);
		displayGroup.setText(Messages.getString("ChartsPrefPage.group.display"));

		GridData displayGroupData = new GridData(GridData.FILL_HORIZONTAL);
		displayGroupData.horizontalSpan = 1;
		displayGroupData.minimumWidth = 150;
		displayGroupData.grabExcessHorizontalSpace = true;
		displayGroup.setLayoutData(displayGroupData);

		displayGroup.setLayout(new FormLayout());

		showShapesButton = new Button(displayGroup, SWT.CHECK);
		showShapesButton.setText(Messages.getString("ChartsPrefPage.param.showshapes"));

		FormData data = new FormData();
		data.left = new FormAttachment(0, HORIZONTAL_MERGE);
		data.top = new FormAttachment(0, VERTICAL_MERGE);
		showShapesButton.setLayoutData(data);

		Label lowerBoundLabel = new Label(displayGroup, SWT.NONE);
		lowerBoundLabel.setText(Messages.getString("ChartsPrefPage.param.lowerbound"));
		data = new FormData();
		data.left = new FormAttachment(0, HORIZONTAL_MERGE);
		// Each row's top is attached to the bottom of the row above plus VERTICAL_MERGE, so rows
		// stack in creation order; moving a row means re-attaching the row below it.
		data.top = new FormAttachment(showShapesButton, VERTICAL_MERGE, SWT.BOTTOM);
		lowerBoundLabel.setLayoutData(data);

		lowerBound = new Text(displayGroup, SWT.BORDER);
		data = new FormData();
		data.left = new FormAttachment(lowerBoundLabel, HORIZONTAL_MERGE);
		data.right = new FormAttachment(100, -HORIZONTAL_SPACE);
		// A bottom attachment with SWT.CENTER centres the field vertically on its label, while the
		// right attachment stretches it to the group edge minus HORIZONTAL_SPACE.
		data.bottom = new FormAttachment(lowerBoundLabel, 0, SWT.CENTER);
		lowerBound.setLayoutData(data);

		showAverageButton = new Button(displayGroup, SWT.CHECK);
		showAverageButton.setText(Messages.getString("ChartsPrefPage.param.showaverage"));
		data = new FormData();
		data.left = new FormAttachment(0, HORIZONTAL_MERGE);
		data.top = new FormAttachment(lowerBoundLabel, VERTICAL_MERGE, SWT.BOTTOM);
		showAverageButton.setLayoutData(data);

		averagePointCountLabel = new Label(displayGroup, SWT.NONE);
		averagePointCountLabel.setText(Messages.getString("ChartsPrefPage.param.averagepointcount"));
		data = new FormData();
		data.left = new FormAttachment(0, HORIZONTAL_MERGE);
		data.top = new FormAttachment(showAverageButton, VERTICAL_MERGE, SWT.BOTTOM);
		averagePointCountLabel.setLayoutData(data);

		averagePointCount = new Spinner(displayGroup, SWT.BORDER);
		data = new FormData();
		data.left = new FormAttachment(averagePointCountLabel, HORIZONTAL_MERGE);
		data.right = new FormAttachment(100, -HORIZONTAL_SPACE);
		data.bottom = new FormAttachment(averagePointCountLabel, 0, SWT.CENTER);
		averagePointCount.setLayoutData(data);

		// Data group
		Group dataGroup = new Group(this, SWT.NONE);
		dataGroup.setText(Messages.getString("ChartsPrefPage.group.data"));

		GridData dataGroupData = new GridData(GridData.FILL_HORIZONTAL);
		dataGroupData.horizontalSpan = 1;
		dataGroup.setLayoutData(dataGroupData);

		dataGroup.setLayout(new FormLayout());

		// These three radios share dataGroup as their parent, so SWT makes them mutually
		// exclusive; the three radios in failureGroup form a separate exclusive set.
		allDaysButton = new Button(dataGroup, SWT.RADIO);
		allDaysButton.setText(Messages.getString("ChartsPrefPage.param.alldays"));
		data = new FormData();
		data.left = new FormAttachment(0, HORIZONTAL_MERGE);
		data.top = new FormAttachment(0, VERTICAL_MERGE);
		allDaysButton.setLayoutData(data);

		lastNDaysButton = new Button(dataGroup, SWT.RADIO);
		lastNDaysButton.setText(Messages.getString("ChartsPrefPage.param.lastndays"));
		data = new FormData();
		data.left = new FormAttachment(0, HORIZONTAL_MERGE);
		data.top = new FormAttachment(allDaysButton, VERTICAL_MERGE, SWT.BOTTOM);
		lastNDaysButton.setLayoutData(data);

		nbDays = new Spinner(dataGroup, SWT.BORDER);
		data = new FormData();
		data.left = new FormAttachment(lastNDaysButton, HORIZONTAL_MERGE);
		data.right = new FormAttachment(100, -HORIZONTAL_SPACE);
		data.bottom = new FormAttachment(lastNDaysButton, 0, SWT.CENTER);
		nbDays.setLayoutData(data);

		rangeDateButton = new Button(dataGroup, SWT.RADIO);
		rangeDateButton.setText("from");
		data = new FormData();
		data.left = new FormAttachment(0, HORIZONTAL_MERGE);
		data.top = new FormAttachment(lastNDaysButton, VERTICAL_MERGE, SWT.BOTTOM);
		rangeDateButton.setLayoutData(data);

		fromDate = new Text(dataGroup, SWT.BORDER);
		fromDate.setEditable(false);

		data = new FormData();
		data.left = new FormAttachment(rangeDateButton, 0);
		data.right = new FormAttachment(100, -HORIZONTAL_SPACE);
		data.bottom = new FormAttachment(rangeDateButton, 0, SWT.CENTER);
		fromDate.setLayoutData(data);

		toDate = new Text(dataGroup, SWT.BORDER);
		toDate.setEditable(false);

		data = new FormData();
		// Left-aligned with fromDate so both date fields share one column, and placed one row
		// below it.
		data.left = new FormAttachment(fromDate, 0, SWT.LEFT);
		data.right = new FormAttachment(100, -HORIZONTAL_SPACE);
		data.top = new FormAttachment(fromDate, VERTICAL_MERGE, SWT.BOTTOM);
		toDate.setLayoutData(data);

		Label toLabel = new Label(dataGroup, SWT.NONE);
		toLabel.setText("to");
		data = new FormData();
		// The "to" label is anchored to toDate's left edge rather than to the group, so it sits
		// just before the field, under the "from" radio.
		data.right = new FormAttachment(toDate, -HORIZONTAL_SPACE, SWT.LEFT);
		data.bottom = new FormAttachment(toDate, 0, SWT.CENTER);
		toLabel.setLayoutData(data);

		Group failureGroup = new Group(this, SWT.NONE);
		failureGroup.setText(Messages.getString("ChartsPrefPage.group.failure"));

		GridData failureGroupData = new GridData(GridData.FILL_HORIZONTAL);
		failureGroupData.horizontalSpan = 1;
		failureGroup.setLayoutData(failureGroupData);

		failureGroup.setLayout(new FormLayout());

		hideErrorsButton = new Button(failureGroup, SWT.RADIO);
		hideErrorsButton.setText(Messages.getString("ChartsPrefPage.param.hide_errors"));
		data = new FormData();
		data.left = new FormAttachment(0, HORIZONTAL_MERGE);
		data.top = new FormAttachment(0, VERTICAL_MERGE);
		hideErrorsButton.setLayoutData(data);

		showErrorsButton = new Button(failureGroup, SWT.RADIO);
		showErrorsButton.setText(Messages.getString("ChartsPrefPage.param.show_errors"));
		data = new FormData();
		data.left = new FormAttachment(0, HORIZONTAL_MERGE);
		data.top = new FormAttachment(hideErrorsButton, VERTICAL_MERGE, SWT.BOTTOM);
		showErrorsButton.setLayoutData(data);

		highlightErrorsButton = new Button(failureGroup, SWT.RADIO);
		highlightErrorsButton.setText(Messages.getString("ChartsPrefPage.param.highlight_errors"));
		data = new FormData();
		data.left = new FormAttachment(0, HORIZONTAL_MERGE);
		data.top = new FormAttachment(showErrorsButton, VERTICAL_MERGE, SWT.BOTTOM);
		// Attaching the last radio to the group's bottom edge sets the bottom padding of the
		// failure group.
		data.bottom = new FormAttachment(100, -VERTICAL_MERGE);
		highlightErrorsButton.setLayoutData(data);

		// Enabled states must be set once here, because no selection event arrives until the user
		// clicks a button.
		showhideFields();

		addListeners();

	}

	/**
	 * Parses the field's current text to preselect the calendar; if strToDate throws, date stays
	 * null and the dialog opens with no preset. OK writes the chosen time back through
	 * dateToAllStr, and the other handled return code clears the field; any other result, such as
	 * cancel, leaves the text unchanged. Because Text.setText sends a modify event, either write
	 * also reaches fireModifyProperty.
	 */
	private void setDateValueByDialog(Text dateWidget) {
		Date date = null;
		try {
			date = DateUtil.getInstance().strToDate(dateWidget.getText());
		} catch (AMCPluginException e) {
		}

		String title = Messages.getString("ChartsPrefPage.CalendarDialog.title"); //$NON-NLS-1$
		SWTCalendarDialog calendarDialog = new SWTCalendarDialog(dateWidget.getShell(), date, title);
		int returnValue = calendarDialog.open();

		if (returnValue == Window.OK) {
			dateWidget.setText(DateUtil.getInstance().dateToAllStr(calendarDialog.getCalendar().getTime()));
		} else if (returnValue == 666) {
			// the dialog's "remove date" return code
			dateWidget.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * Every editable control notifies parameter listeners through fireModifyProperty. The radios
	 * and showAverageButton also re-run showhideFields, so dependent fields follow the selection.
	 * The date fields are read-only, so a mouse press is the only way to change them.
	 */
	private void addListeners() {
		ModifyListener defaultModifyListener = new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				fireModifyProperty(e.widget);
			}
		};

		SelectionListener defaultSelectionListener = new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				fireModifyProperty(e.item);
			}

			// For a radio switch, SWT sends a selection event to both the newly selected and the
			// deselected button, so one click calls fireModifyProperty twice; both calls reach the
			// same limiter.
			public void widgetSelected(SelectionEvent e) {
				fireModifyProperty(e.item);
			}
		};

		nbDays.addModifyListener(defaultModifyListener);
		lowerBound.addModifyListener(defaultModifyListener);
		fromDate.addModifyListener(defaultModifyListener);
		toDate.addModifyListener(defaultModifyListener);
		averagePointCount.addModifyListener(defaultModifyListener);
		showShapesButton.addSelectionListener(defaultSelectionListener);
		allDaysButton.addSelectionListener(defaultSelectionListener);
		lastNDaysButton.addSelectionListener(defaultSelectionListener);
		rangeDateButton.addSelectionListener(defaultSelectionListener);
		showErrorsButton.addSelectionListener(defaultSelectionListener);
		hideErrorsButton.addSelectionListener(defaultSelectionListener);
		highlightErrorsButton.addSelectionListener(defaultSelectionListener);
		showAverageButton.addSelectionListener(defaultSelectionListener);

		SelectionListener showhidefieldListener = new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				showhideFields();
			}

			public void widgetSelected(SelectionEvent e) {
				showhideFields();
			}
		};

		allDaysButton.addSelectionListener(showhidefieldListener);
		lastNDaysButton.addSelectionListener(showhidefieldListener);
		rangeDateButton.addSelectionListener(showhidefieldListener);
		showAverageButton.addSelectionListener(showhidefieldListener);

		fromDate.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {
				// do nothing
			}

			public void mouseDoubleClick(MouseEvent e) {
				setDateValueByDialog(fromDate);
			}

			// A press and a double click both open the calendar for the same field.
			public void mouseDown(MouseEvent e) {
				setDateValueByDialog(fromDate);
			}
		});

		toDate.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {
				// do nothing
			}

			public void mouseDoubleClick(MouseEvent e) {
				setDateValueByDialog(toDate);
			}

			public void mouseDown(MouseEvent e) {
				setDateValueByDialog(toDate);
			}
		});
	}

	/**
	 * Enables each dependent control only while its controlling button is selected; for example,
	 * nbDays is enabled only with lastNDaysButton. Values are never cleared, so disabled fields
	 * keep their contents and still appear in getParameters.
	 */
	private void showhideFields() {
		nbDays.setEnabled(lastNDaysButton.getSelection());
		fromDate.setEnabled(rangeDateButton.getSelection());
		toDate.setEnabled(rangeDateButton.getSelection());
		averagePointCount.setEnabled(showAverageButton.getSelection());
		averagePointCountLabel.setEnabled(showAverageButton.getSelection());
	}

	// /////////////////////////////////////////////
	// Stuff for IParameterContainer
	// /////////////////////////////////////////////
	private List<IParameterChangedListener> parameterChangedListeners = new ArrayList<IParameterChangedListener>();

	@Override
	public void addParameterChangedListener(IParameterChangedListener listener) {
		// Duplicates are not checked, so a listener added twice is called twice per notification;
		// ArrayList.remove takes out only the first occurrence.
		parameterChangedListeners.add(listener);

	}

	@Override
	public void removeParameterChangedListener(IParameterChangedListener listener) {
		parameterChangedListeners.remove(listener);
	}

	/**
	 * One limiter per composite, shared by the listeners of every control.
	 */
	private FireParameterChangedExecutionLimiter fireParameterChangedExecutionLimiter = new FireParameterChangedExecutionLimiter();

	/**
	 * The changed widget is not consulted; every change makes the same start request on the
	 * limiter, with null data.
	 */
	private void fireModifyProperty(Widget widget) {
		fireParameterChangedExecutionLimiter.startIfExecutable(true, null);
	}

	private class FireParameterChangedExecutionLimiter extends ExecutionLimiter {
		public FireParameterChangedExecutionLimiter() {
			// 500 and true are handed to ExecutionLimiter; that base class decides when execute is
			// invoked, not this composite.
			super(500, true);
		}

		protected void execute(boolean isFinalExecution, Object data) {
			// asyncExec posts the loop to the UI thread, so listeners run there even if the
			// limiter calls execute from another thread, and they can safely read the widgets.
			getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					for (IParameterChangedListener current : parameterChangedListeners) {
						current.parameterChanged();
					}
				}
			});
		}
	}

	// /////////////////////////////////////////////
	// Internal getters/setter
	// /////////////////////////////////////////////

	private String getLowerBoundValue() {
		return lowerBound.getText();
	}

	private void setLowerBoundValue(String value) {
		// The string concatenation turns a null value into the text "null" instead of throwing.
		lowerBound.setText("" + value);
	}

	private boolean isAllDaysSelected() {
		return allDaysButton.getSelection();
	}

	private void setAllDaysSelected(boolean value) {
		allDaysButton.setSelection(value);
	}

	private boolean isLastDaysSelected() {
		return lastNDaysButton.getSelection();
	}

	private void setLastDaysSelected(boolean value) {
		lastNDaysButton.setSelection(value);
	}

	private boolean isRangeDateDaysSelected() {
		return rangeDateButton.getSelection();
	}

	private void setRangeDateDaysSelected(boolean value) {
		rangeDateButton.setSelection(value);
	}

	private int getNbDays() {
		try {
			return nbDays.getSelection();
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void setNbDays(int value) {
		nbDays.setSelection(value);
	}

	/**
	 * Returns the parsed field as epoch milliseconds, or -1 when strToDate throws
	 * AMCPluginException on text it cannot parse.
	 */
	private long getRangeLowerDate() {

		try {
			return DateUtil.getInstance().strToDate(fromDate.getText()).getTime();
		} catch (AMCPluginException e) {
			return -1;
		}

	}

	/**
	 * Negative values map to an empty field, the counterpart of the getter's -1, so an unset date
	 * survives a get/set round trip as empty text.
	 */
	private void setRangeLowerDate(long value) {
		fromDate.setText(value < 0 ? "" : DateUtil.getInstance().dateToAllStr(new Date(value))); //$NON-NLS-1$
	}

	private long getRangeUpperDate() {
		try {
			return DateUtil.getInstance().strToDate(toDate.getText()).getTime();
		} catch (AMCPluginException e) {
			return -1;
		}
	}

	private void setRangeUpperDate(long value) {
		toDate.setText(value < 0 ? "" : DateUtil.getInstance().dateToAllStr(new Date(value))); //$NON-NLS-1$
	}

	private boolean getShowShapes() {
		return showShapesButton.getSelection();
	}

	private void setShowShapes(boolean value) {
		showShapesButton.setSelection(value);
	}

	private boolean getShowErrors() {
		return showErrorsButton.getSelection();
	}

	private void setShowErrors(boolean value) {
		showErrorsButton.setSelection(value);
	}

	private boolean getHideErrors() {
		return hideErrorsButton.getSelection();
	}

	private void setHideErrors(boolean value) {
		hideErrorsButton.setSelection(value);
	}

	private boolean getHighlightErrors() {
		return highlightErrorsButton.getSelection();
	}

	private void setHighlightErrors(boolean value) {
		highlightErrorsButton.setSelection(value);
	}

	private boolean getShowAverage() {
		return showAverageButton.getSelection();
	}

	private void setShowAverage(boolean value) {
		showAverageButton.setSelection(value);
	}

	private int getAveragePointCount() {
		try {
			return averagePointCount.getSelection();
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void setAveragePointCount(int value) {
		averagePointCount.setSelection(value);
	}

	@Override
	public PrefChartParametersBean getParameters() {
		// syncExec runs the reads on the UI thread and blocks until they finish, so toReturn is
		// complete when returned, even when this is called off the UI thread.
		final PrefChartParametersBean toReturn = new PrefChartParametersBean();
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				toReturn.setAllDaysSelected(isAllDaysSelected());
				toReturn.setLastDaysSelected(isLastDaysSelected());
				toReturn.setNbDaysValue(getNbDays());
				toReturn.setRangeDateDaysSelected(isRangeDateDaysSelected());
				toReturn.setRangeDateLowerValue(getRangeLowerDate());
				toReturn.setRangeDateUpperValue(getRangeUpperDate());
				toReturn.setRangeLowerBound(getLowerBoundValue());
				// The three failure radios collapse into two flags: show or highlight sets
				// showErrors, highlight also sets highlightErrors, and hide leaves both false.
				toReturn.setShowErrors(getShowErrors() || getHighlightErrors());
				toReturn.setHighlightErrors(getHighlightErrors());
				toReturn.setShowShapes(getShowShapes());
				toReturn.setShowAverage(getShowAverage());
				toReturn.setAveragePointCount(getAveragePointCount());
			}
		});
		return toReturn;
	}

	@Override
	public void setParameters(final PrefChartParametersBean params) {
		// asyncExec only queues the writes, so a getParameters call made right after this on the
		// UI thread would still see the previous widget values.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				setAllDaysSelected(params.isAllDaysSelected());
				setLastDaysSelected(params.isLastDaysSelected());
				setNbDays(params.getNbDaysValue());
				setRangeDateDaysSelected(params.isRangeDateDaysSelected());
				setRangeLowerDate(params.getRangeDateLowerValue());
				setRangeUpperDate(params.getRangeDateUpperValue());
				setLowerBoundValue(params.getRangeLowerBound());
				// Inverse of the mapping in getParameters. For example, showErrors=true with
				// highlightErrors=true selects only highlightErrorsButton, and both false selects
				// hideErrorsButton, so exactly one failure radio ends up selected.
				setShowErrors(params.isShowErrors() && !params.isHighlightErrors());
				setHighlightErrors(params.isHighlightErrors());
				setHideErrors(!params.isShowErrors() && !params.isHighlightErrors());
				setShowShapes(params.isShowShapes());
				setShowAverage(params.isShowAverage());
				setAveragePointCount(params.getAveragePointCount());
				// Programmatic setSelection sends no selection event, so the enabled states must
				// be refreshed explicitly here.
				showhideFields();
			}
		});
	}

	@Override
	public void setParameters(IMemento memento) {
		// A null memento falls back to the stored preferences; either way, the bean overload fills
		// the widgets asynchronously.
		if (memento != null) {
			setParameters(PrefParamBeanFactory.initFromMemento(memento));
		} else {
			setParameters(PrefParamBeanFactory.initFromPreferences());
		}
	}

	@Override
	public void saveState(IMemento memento) {
		// Values are read through getParameters, so the memento gets them as mapped there, for
		// example -1 for a date that could not be parsed.
		PrefParamBeanFactory.saveToMemento(getParameters(), memento);
	}
}
