/*
 * Caches the meter logs of each job, keyed by repository id and project, in one shared instance
 * whose public methods are synchronized. A miss reads the meter table named by the connection in
 * use with a two-parameter select, grouping rows of one pid and moment into one
 * StructuredMetterLog inside a StructuredMetterLogList. The list is stored even when empty, so a
 * job is read once until clear() drops every entry. Read failures become an AMCPluginException and
 * leave nothing cached.
 */
package org.talend.amc.metter.datasource.cache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.amc.control.JobManager;
import org.talend.amc.datasource.database.sql.SQLGeneratorFactory;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.i18n.Messages;
import org.talend.amc.metter.datasource.model.MetterLogItem;
import org.talend.amc.metter.model.IStructuredMetterLogList;
import org.talend.amc.metter.model.StructuredMetterLog;
import org.talend.amc.metter.model.StructuredMetterLogList;
import org.talend.amc.model.JobKey;
import org.talend.amc.model.bookmark.Bookmark;

/**
 * The meter logs of each job, read once from the meter table of the connection in use and kept
 * until clear().
 */
public class MetterLogReadCache {

    /**
     * The key under which a connection stores its meter table name; it also serves as this
     * datasource's preference id.
     */
    public static final String METTERLOG_ID = "METTERLOG_ID"; //$NON-NLS-1$

    private static MetterLogReadCache instance;

    /**
     * An empty list is cached too, so a job without rows is not queried again before clear().
     */
    private Map<JobKey, IStructuredMetterLogList> logLists = new HashMap<JobKey, IStructuredMetterLogList>();

    private MetterLogReadCache() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized MetterLogReadCache getInstance() {
        if (instance == null) {
            instance = new MetterLogReadCache();
        }
        return instance;
    }

    public synchronized void clear() {
        logLists.clear();
    }

    /**
     * The job's logs, newest first; an empty list when the connection in use names no meter table.
     */
    public synchronized IStructuredMetterLogList getMetterLogList(String repositoryId, String projectName)
            throws AMCPluginException {
        JobKey key = new JobKey(repositoryId, projectName);
        IStructuredMetterLogList logList = logLists.get(key);
        if (logList == null) {
            // If read throws, put is never reached and the next call for this job tries the
            // database again.
            logList = read(repositoryId, projectName);
            logLists.put(key, logList);
        }
        return logList;
    }

    /**
     * Rows of one pid at one moment make one log.
     */
    private IStructuredMetterLogList read(String repositoryId, String projectName) throws AMCPluginException {
        StructuredMetterLogList logList = new StructuredMetterLogList();
        // The connection in use at read time; lists cached earlier stay as they are until clear(),
        // whatever connection is used later.
        Bookmark mark = JobManager.getInstance().getConnectMark();
        String tableName = getMetterTable(mark);
        if (tableName == null) {
            return logList;
        }
        try {
            Connection con = mark.connect();
            // The generator gets the filter column names; the values are bound below as parameters
            // 1 and 2 in the order the columns are given.
            String sql = SQLGeneratorFactory.createGenerator(mark.getDbType()).generateSelStatment(null,
                    new String[] { "job_repository_id", "project" }, new String[] { repositoryId, projectName },
                    mark.getSchema(), tableName, null, null);
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, repositoryId);
            ps.setString(2, projectName);
            ResultSet rs = ps.executeQuery();
            // Keyed by pid plus the moment in milliseconds and kept in insertion order: two rows
            // of pid p1 at the same moment end in one log with two items, and the logs are added
            // to the list in the order the query returns their first row.
            Map<String, StructuredMetterLog> logs = new LinkedHashMap<String, StructuredMetterLog>();
            while (rs.next()) {
                Date moment = new Date(rs.getTimestamp("moment").getTime()); //$NON-NLS-1$
                String logKey = rs.getString("pid") + "#" + moment.getTime(); //$NON-NLS-1$ //$NON-NLS-2$
                StructuredMetterLog log = logs.get(logKey);
                if (log == null) {
                    // Root and system pids come from the first row of the group; later rows of the
                    // group only add items.
                    log = new StructuredMetterLog(moment, rs.getString("root_pid"), rs.getString("system_pid")); //$NON-NLS-1$ //$NON-NLS-2$
                    logs.put(logKey, log);
                    logList.addLog(log);
                }
                int count = rs.getInt("count"); //$NON-NLS-1$
                // getInt gives 0 for an SQL NULL, so wasNull tells a missing reference from a real
                // 0 and keeps it null; the count has no such check, so a NULL count reads as 0.
                Integer reference = rs.getInt("reference"); //$NON-NLS-1$
                if (rs.wasNull()) {
                    reference = null;
                }
                log.addItem(rs.getString("label"), new MetterLogItem(count, reference, rs.getString("thresholds"))); //$NON-NLS-1$ //$NON-NLS-2$
            }
            rs.close();
            ps.close();
        } catch (Exception e) {
            // Any failure, SQL or otherwise, is wrapped with the shared query failure message.
            throw new AMCPluginException(Messages.getString("DBStatReader.queryDBFailure"), e); //$NON-NLS-1$
        } finally {
            // Runs on success and on failure alike.
            mark.disConnect();
        }
        return logList;
    }

    /**
     * The meter table the connection names, or null when there is no connection or it names none.
     */
    public static String getMetterTable(Bookmark mark) {
        // Without a connection there is no table; a name of only spaces also counts as none.
        String tableName = mark == null ? null : mark.getLog(METTERLOG_ID);
        return tableName == null || tableName.trim().length() == 0 ? null : tableName;
    }
}
