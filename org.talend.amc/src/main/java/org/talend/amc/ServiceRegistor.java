package org.talend.amc;

/**
 * Holds the ISingleSourceService the application registers at start. Null until then.
 */
public final class ServiceRegistor {

	private static ISingleSourceService service;

	private ServiceRegistor() {
	}

	public static ISingleSourceService getService() {
		return service;
	}

	public static void setService(ISingleSourceService singleSourceService) {
		service = singleSourceService;
	}
}
