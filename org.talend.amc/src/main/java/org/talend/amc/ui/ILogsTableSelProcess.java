package org.talend.amc.ui;

/**
 * Told by LogsTableSelectionControl whether every required log table field is filled.
 */
public interface ILogsTableSelProcess {

    void failureProcess();

    void successProcess();
}
