package org.talend.amc.datasource.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.talend.amc.datasource.database.sql.DBSQLGenerator;
import org.talend.amc.datasource.database.sql.SQLGeneratorFactory;
import org.talend.amc.datasource.model.datarestrict.DatasourceDateRestrict;
import org.talend.amc.datasource.model.stat.DetailStatItem;
import org.talend.amc.datasource.model.stat.SimpleStatItem;
import org.talend.amc.datasource.tempmap.AbsTempDetailStatSetMap;
import org.talend.amc.datasource.tempmap.AbstractTempStatSetMap;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.model.bookmark.Bookmark;

/**
 * Reads the statistics table of a connection (its STATLOG_ID table) with the SQL generator of its
 * database type, in the connection's schema.
 */
public class DBStatReader {

	private final Bookmark connectMark;

	private final DatasourceDateRestrict dsDateRestrict;

	private final DBSQLGenerator generator;

	public DBStatReader(Bookmark connectMark, DatasourceDateRestrict dsDateRestrict) {
		this.connectMark = connectMark;
		this.dsDateRestrict = dsDateRestrict;
		this.generator = SQLGeneratorFactory.createGenerator(connectMark.getDbType());
	}

	public Bookmark getConnectMark() {
		return connectMark;
	}

	public DatasourceDateRestrict getDsDateRestrict() {
		return dsDateRestrict;
	}

	public String getTableName() {
		return connectMark.getLog("STATLOG_ID");
	}

	/**
	 * The schema the connection found in its URL when it connected.
	 */
	private String getSchema() {
		return connectMark.getSchema();
	}

	/**
	 * SELECT of the columns from the statistics table, without WHERE.
	 */
	public String generateSelStatment(String[] columnNames, boolean distinct) {
		return generator.appendFrontOfSelStatment(columnNames, getSchema(), getTableName(), null, distinct);
	}

	/**
	 * SELECT of the columns from another table of the connection, without WHERE.
	 */
	public String generateSelStatment(String tableName, String[] columnNames) {
		return generator.appendFrontOfSelStatment(columnNames, getSchema(), tableName, null, false);
	}

	/**
	 * SELECT * with one placeholder per restraint column.
	 */
	public String generateSelStatment(String[] restraintColumns, String[] restraintValues) {
		return generator.generateSelStatment(restraintColumns, restraintValues, getSchema(), getTableName());
	}

	public String generateDateRestrictStatment(DatasourceDateRestrict dateRestrict, String[] restraintColumns,
			String[] restraintValues, Integer limit) {
		return generator.generateDateRestrictRootPidStatment(dateRestrict, restraintColumns, restraintValues,
				getSchema(), getTableName(), limit);
	}

	public String generateSqlForRelatedSubJobStatment(String repositoryId, List<String> pids) {
		return generator.generateSqlForRelatedSubJobStatment(getSchema(), getTableName(), repositoryId, pids);
	}

	public String getLimitStatmentBeforSelect(Integer limit) {
		return generator.getLimitStatmentBeforSQL(limit);
	}

	/**
	 * Adds every row of the given runs of a job to the map.
	 */
	public void readRunsOfJob(Connection con, AbstractTempStatSetMap map, String repositoryId, String projectName,
			List<String> pids) throws SQLException, AMCPluginException {
		String sql = generator.generateSelStatment(null, new String[] { "job_repository_id", "project" }, null,
				getSchema(), getTableName(), generator.generateInStatment("pid", pids), null);
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setString(1, repositoryId);
			ps.setString(2, projectName);
			int i = 3;
			for (String pid : pids) {
				ps.setString(i++, pid);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					addItemsToTempMap(map, rs.getString("message_type"), rs, false);
				}
			}
		}
	}

	/**
	 * Builds an item from the current row and adds it to the map: the job's own begin and end rows
	 * (no origin) to its begin and end methods, their update variants when update is true; the
	 * rows of its components to the detail map's lines, or to the components of the simple map.
	 */
	public void addItemsToTempMap(AbstractTempStatSetMap map, String messageType, ResultSet rs, boolean update)
			throws SQLException, AMCPluginException {
		SimpleStatItem item = map instanceof AbsTempDetailStatSetMap ? new DetailStatItem() : new SimpleStatItem();
		Timestamp moment = rs.getTimestamp("moment");
		item.setMoment(moment == null ? null : new Date(moment.getTime()));
		item.setPid(rs.getString("pid"));
		item.setFatherPID(rs.getString("father_pid"));
		item.setRootPID(rs.getString("root_pid"));
		item.setSystemPid(rs.getString("system_pid"));
		item.setProject(rs.getString("project"));
		item.setJobName(rs.getString("job"));
		item.setRepositoryId(rs.getString("job_repository_id"));
		item.setJobVersion(rs.getString("job_version"));
		item.setContextName(rs.getString("context"));
		item.setOriginName(rs.getString("origin"));
		item.setMessageType(messageType);
		item.setMessage(rs.getString("message"));
		item.setDuration(rs.getString("duration"));

		if (item.getOriginName() != null && !item.getOriginName().isEmpty()) {
			if (map instanceof AbsTempDetailStatSetMap) {
				((AbsTempDetailStatSetMap) map).addUpdNormalItem(item);
			} else if (map instanceof DBTempSimpleStatSetMap) {
				((DBTempSimpleStatSetMap) map).addComponentItem(item);
			}
		} else if ("begin".equals(messageType)) {
			if (update) {
				map.addUpdBeginItem(item);
			} else {
				map.addBeginItem(item);
			}
		} else if ("end".equals(messageType)) {
			if (update) {
				map.addUpdEndItem(item);
			} else {
				map.addEndItem(item);
			}
		}
	}
}
