package org.talend.amc.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.amc.preferences.register.DBLoadPrefRegister;
import org.talend.amc.ui.uiservice.IDatasourceService;

class DBLoadPrefRegisterTest {

	/**
	 * Outside the platform the plug-in's own log tables are listed, statistics first, the same way
	 * on each call (the connection dialog indexes two calls in parallel).
	 */
	@Test
	void listsTheLogTablesBySequenceNumber() {
		List<IDatasourceService> services = DBLoadPrefRegister.getInstance().getAllDSPref();
		assertEquals("STATLOG_ID", services.get(0).getDsPrefId());
		assertEquals("DETAILLOG_ID", services.get(1).getDsPrefId());
		assertEquals(services, DBLoadPrefRegister.getInstance().getAllDSPref());
	}
}
