package org.talend.amc.cache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.talend.amc.datasource.database.DBStatReader;
import org.talend.amc.datasource.tempmap.AbstractTempStatSetMap;
import org.talend.amc.model.catcherlog.CatcherLogStatusMap;

/**
 * The priorities of the log messages of the connection in use (its DETAILLOG_ID table), read once
 * until cleared.
 */
public final class CatcherLogCache {

	private static final CatcherLogCache INSTANCE = new CatcherLogCache();

	private CatcherLogStatusMap originStatusMap = new CatcherLogStatusMap();

	private boolean loaded;

	private CatcherLogCache() {
	}

	public static CatcherLogCache getInstance() {
		return INSTANCE;
	}

	public CatcherLogStatusMap getOriginStatusMap() {
		return originStatusMap;
	}

	/**
	 * Reads the log table of the reader's connection unless it was read since the last clear.
	 */
	public synchronized void load(Connection con, DBStatReader reader) throws SQLException {
		if (loaded) {
			return;
		}
		String sql = reader.generateSelStatment(reader.getConnectMark().getLog("DETAILLOG_ID"),
				new String[] { "pid", "origin", "priority" });
		CatcherLogStatusMap statusMap = new CatcherLogStatusMap();
		try (Statement statement = con.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				statusMap.addPriority(rs.getString("pid"), rs.getString("origin"), rs.getInt("priority"));
			}
		}
		originStatusMap = statusMap;
		loaded = true;
		AbstractTempStatSetMap.initCatcherLog();
	}

	public synchronized void clear() {
		originStatusMap = new CatcherLogStatusMap();
		loaded = false;
	}
}
