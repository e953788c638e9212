package org.talend.amc.ui.uiservice;

/**
 * A meter row the PID filters can match.
 */
public interface IStructuredMetterLogSevice {

	String getMetterLogRootPid();

	String getMetterLogSystemPid();
}
