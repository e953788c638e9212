/*
 * Holds one database bookmark: connection settings, a password, an optional database version and
 * schema, and a map from log ids to log table names. Setters raise isChanged only when a value
 * really differs, and no setter clears it. getDataSource turns the settings into a DataSource,
 * taking the schema out of the URL for the database types that carry one. connect and
 * checkConnectStatus open connections from that DataSource. Bookmarks round-trip through a JSON
 * form whose password passes through caller-supplied encrypt and decrypt functions, and can also
 * be read from an older '#'-delimited string.
 */
package org.talend.amc.model.bookmark;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.amc.ISingleSourceService;
import org.talend.amc.ServiceRegistor;
import org.talend.amc.data.DataSource;
import org.talend.amc.data.exceptions.DataSourceException;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.dburl.SupportDBUrlType;
import org.talend.utils.json.JSONArray;
import org.talend.utils.json.JSONObject;

public class Bookmark implements Cloneable {

    /**
     * The legacy format read by writeFromString(String, boolean) uses these separators: fields are
     * split by '#', log entries by ';', and each log id is split from its name by '='.
     */
    private static final String FIELDS_SEPARATOR = "#";

    private static final String EQUEL_FIELDS_SEPARATOR = "=";

    private static final String LOGS_FIELDS_SEPARATOR = ";";

    private String name = ""; //$NON-NLS-1$

    private boolean isChanged = false;

    private HashMap<String, String> logsMap = new HashMap<String, String>();

    private String connectionUrl = ""; //$NON-NLS-1$

    private String userName = ""; //$NON-NLS-1$

    private String passwd = ""; //$NON-NLS-1$

    private String dbType = ""; //$NON-NLS-1$

    private Connection con = null;

    private String schema = ""; //$NON-NLS-1$
    
    private String version = ""; //$NON-NLS-1$
    
    private String selectedProjectName = null;

    /**
     * The opened connection is also kept in con, which is the one disConnect closes; another call
     * replaces it.
     */
    public Connection connect() throws DataSourceException, SQLException {
        DataSource dataSource = getDataSource();
        dataSource.initializeDriver();
        con = dataSource.getConnection();
        return con;
    }

    /**
     * Besides building the DataSource, this updates the schema field from the URL.
     */
    public synchronized DataSource getDataSource() throws DataSourceException {
        final String dbkey = dbType;
        // Only this local copy loses the schema part. connectionUrl keeps it, so every call
        // extracts it again.
        String connectionUrlToUse = connectionUrl;
        ISingleSourceService service = ServiceRegistor.getService();
        
        if (hasSchema()) {
            String regex = "\\;schema=(.*?)\\;";
            Pattern pattern = Pattern.compile(regex);
            if (pattern != null) {
                Matcher matcher = pattern.matcher(connectionUrl);
                if (matcher != null && matcher.find()) {
                    setSchema(matcher.group(1));
                    // remove the schema from the connection url
                    if (SupportDBUrlType.MSSQLDEFAULTURL.getDBKey().equals(dbType)) { // MS SQL keeps the ";" separator
                        connectionUrlToUse = connectionUrl.replace(matcher.group(0), ";");
                    } else {
                        connectionUrlToUse = connectionUrl.replace(matcher.group(0), "");
                    }
                } else if (schema != null && service.isAmcRCPApp()) {
                    setSchema(null);
                }
            }
        }
        DataSource ds = null;
        // Only the RCP path passes the version; the plain DataSource constructor is given null as
        // its second argument instead.
        if (service.isAmcRCPApp()) {
            ds = service.getStudioDataSource(dbkey, version, connectionUrlToUse, userName, passwd);
        } else {
            ds = new DataSource(dbkey, null, connectionUrlToUse, userName, passwd);
        }
        return ds;
    }

    /**
     * 
     * Judge if connection successful or not
     * 
     * @return
     */
    public boolean checkConnectStatus() {
        // Opens a test connection through connect and closes it again. Any failure, from driver
        // setup or from the connection itself, is shown in an error dialog and yields false.
        boolean conectStatus = false;
        Connection connection = null;
        try {
            connection = connect();
            conectStatus = true;
        } catch (Exception e) {
            AMCPluginException.handleException(new AMCPluginException(Messages.getString("AbstractDBReader.connectDBFailure"), e));
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
            }

        }
        return conectStatus;
    }

    public void disConnect() {
        if (this.con != null) {
            try {
                this.con.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * 
     * Put the logId and the logName by a bookmark.
     * 
     * @param logId
     * @param logName
     */
    public void putLog(String logId, String logName) {
        // isChanged becomes true only when the id already had a name, and false when the id is
        // new, replacing whatever the flag held before.
        String oldValue = this.logsMap.put(logId, logName);
        isChanged = (oldValue != null);
    }

    /**
     * The given map is stored as is, not copied; clone relies on this to attach its own copy.
     */
    public void setLogsMap(HashMap<String, String> logsMap) {
        this.logsMap = logsMap;
    }

    /**
     * 
     * Get the isChanged.
     * 
     * @return
     */
    public boolean isChanged() {
        return isChanged;
    }

    /**
     * 
     * Get the log By the logId.
     * 
     * @param logId
     * @return
     */
    public String getLog(String logId) {
        return this.logsMap.get(logId);
    }

    /**
     * 
     * Get the hashmap containing all the ids and names.
     * 
     * @return
     */
    public HashMap<String, String> getLogsMap() {
        // The live map is returned, and both writeFromString methods fill it through this getter.
        return logsMap;
    }

    /**
     * 
     * Set the name of a bookmark.
     * 
     * @param name
     */
    public void setName(String name) {
        // Comparing before assigning means that setting the same name again leaves the flag as it
        // was.
        if (!this.name.equals(name)) {
            isChanged = true;
        }
        this.name = name;
    }

    /**
     * 
     * Get the name of a bookmark.
     * 
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * Set the connectionUrl.
     * 
     * @param connectionUrl
     */
    public void setConnectionUrl(String connectionUrl) {
        if (!this.connectionUrl.equals(connectionUrl)) {
            isChanged = true;
        }
        this.connectionUrl = connectionUrl;
    }

    /**
     * 
     * Get the connectionUrl.
     * 
     * @return
     */
    public String getConnectionUrl() {
        return connectionUrl;
    }

    /**
     * 
     * Set the userName of connect url.
     * 
     * @param userName
     */
    public void setUserName(String userName) {
        if (!this.userName.equals(userName)) {
            isChanged = true;
        }
        this.userName = userName;
    }

    /**
     * 
     * Get the userName of a connect url.
     * 
     * @return
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 
     * Set the passwd of connect url.
     * 
     * @param passwd
     */
    public void setPasswd(String passwd) {
        if (!this.passwd.equals(passwd)) {
            isChanged = true;
        }
        this.passwd = passwd;
    }

    /**
     * 
     * Get the passwd of connect url.
     * 
     * @return
     */
    public String getPasswd() {
        return passwd;
    }

    /**
     * 
     * Set the dbType of connect url.
     * 
     * @param dbType
     */
    public void setDbType(String dbType) {
        // Null on either side is handled here, so changing the type to null counts as a change
        // when a value was set.
        if (this.dbType == null) {
            if (dbType != null) {
                isChanged = true;
            }
        } else {
            if (!this.dbType.equals(dbType)) {
                isChanged = true;
            }
        }
        this.dbType = dbType;
    }

    /**
     * 
     * Get the dbType of connect url.
     * 
     * @return
     */
    public String getDbType() {
        return dbType;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public boolean hasSchema() {
        // Only these four database types carry a schema token in their URL; for any other type,
        // getDataSource leaves both the URL and the schema alone.
        if (SupportDBUrlType.POSTGRESQLEFAULTURL.getDBKey().equals(dbType)
                || SupportDBUrlType.ORACLEDEFAULTURL.getDBKey().equals(dbType)
                || SupportDBUrlType.DB2DEFAULTURL.getDBKey().equals(dbType)
                || SupportDBUrlType.MSSQLDEFAULTURL.getDBKey().equals(dbType)) {
            return true;
        }

        return false;
    }

    @Override
    public Object clone() {
        Bookmark bookmark = null;
        try {
            bookmark = (Bookmark) super.clone();
            bookmark.setLogsMap((HashMap<String, String>) logsMap.clone());
        } catch (CloneNotSupportedException e) {
            System.err.println("Clone bookmark '" + this.getName() + "' error.");
        }
        return bookmark;
    }

    public void getMainValueFromBookmark(Bookmark otherBookmark) {
        if (otherBookmark == null) {
            return;
        }
        // The flag is set even if the copied values are equal. Name, type, version and schema stay
        // as they were, and the logs map is shared with the other bookmark rather than copied.
        isChanged = true;
        this.logsMap = otherBookmark.getLogsMap();
        this.connectionUrl = otherBookmark.getConnectionUrl();
        this.userName = otherBookmark.getUserName();
        this.passwd = otherBookmark.getPasswd();
    }

    /**
     * Expects a 'connections' array with exactly one object. Any other shape, or any error such as
     * a missing key, leaves the bookmark with whatever fields were set before that point, because
     * the exception is swallowed.
     */
    public static Bookmark writeFromString(String s, Function<String, String> decrypt) {
        Bookmark toReturn = new Bookmark();
        try {
            JSONObject jsonObj = new JSONObject(s);
            if (jsonObj != null && jsonObj.has("connections")) {
                JSONArray resultArray = jsonObj.getJSONArray("connections");
                if (resultArray != null && resultArray.length() == 1) {
                    JSONObject resultjsonObj = (JSONObject) resultArray.get(0);
                    toReturn.setName(resultjsonObj.getString("bookmarkname"));
                    toReturn.setConnectionUrl(resultjsonObj.getString("connectionURL"));
                    toReturn.setUserName(resultjsonObj.getString("userid"));
                    toReturn.setPasswd(getValue(resultjsonObj.getString("password"), decrypt));
                    toReturn.setDbType(resultjsonObj.getString("bookmarkDBType"));
                    toReturn.setVersion(resultjsonObj.getString("bookmarkDBVersion"));
                    
                    // put all logs in to logs map
                    toReturn.getLogsMap().put("DETAILLOG_ID", resultjsonObj.getString("DETAILLOG_ID"));
                    toReturn.getLogsMap().put("STATLOG_ID", resultjsonObj.getString("STATLOG_ID"));
                    toReturn.getLogsMap().put("METTERLOG_ID", resultjsonObj.getString("METTERLOG_ID"));
                }
            }
        } catch (Exception e) {
        }
        return toReturn;
    }

    /**
     * Gets connectionName, connectionUrl, dbType, versionParameter from the string.
     * 
     * @param s
     * @return
     */
    public static Bookmark writeFromString(String s, boolean migration) {
        // Expected layout is name#url#user#password#type[#version]#logs. For example,
        // 'b#u#x#p#t#v#A=1;B=2' splits into 7 fields, so the check 7 > 6 takes 'v' as the version
        // and reads the logs from the last field. Without the version there are 6 fields, and the
        // logs come from index 5.
        Bookmark toReturn = new Bookmark();
        try {
            String[] fields = s.split(FIELDS_SEPARATOR, -1);
            int i = 0;
            toReturn.setName(fields[i++]);
            toReturn.setConnectionUrl(fields[i++]);
            toReturn.setUserName(fields[i++]);
            toReturn.setPasswd(fields[i++]);
            toReturn.setDbType(fields[i++]);
            if (fields.length > i + 1) { // the version field is optional
                toReturn.setVersion(fields[i++]);
            }
            // Empty log segments, such as one after a trailing ';', are skipped. A segment without
            // '=' throws on logFields[1], and that exception is caught, so the remaining logs are
            // not read; a string with too few fields stops the same way.
            String[] logs = fields[i].split(LOGS_FIELDS_SEPARATOR, -1);
            for (String log : logs) {
                String[] logFields = log.split(EQUEL_FIELDS_SEPARATOR, -1);
                if (!logFields[0].equals("")) {
                    toReturn.getLogsMap().put(logFields[0], logFields[1]);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return toReturn;
    }

    /**
     * Each logsMap entry becomes a key of the single connection object, next to the fixed fields.
     * Values are quoted as JSON strings, so quotes and backslashes in them read back unchanged.
     */
    public String readToString(Function<String, String> encrypt) {
        StringBuffer fieldsJson = new StringBuffer();
        fieldsJson.append("{\"").append("connections").append("\":[{");
        fieldsJson.append("\"").append("bookmarkname").append("\":").append(JSONObject.quote(getName())).append(",");
        fieldsJson.append("\"").append("connectionURL").append("\":").append(JSONObject.quote(getConnectionUrl())).append(",");
        fieldsJson.append("\"").append("userid").append("\":").append(JSONObject.quote(getUserName())).append(",");
        // The password is written through encrypt unless it is empty, matching the decrypt applied
        // on reading.
        fieldsJson.append("\"").append("password").append("\":").append(JSONObject.quote(getValue(getPasswd(), encrypt))).append(",");
        fieldsJson.append("\"").append("bookmarkDBType").append("\":").append(JSONObject.quote(getDbType())).append(",");
        fieldsJson.append("\"").append("bookmarkDBVersion").append("\":").append(JSONObject.quote(getVersion())).append(",");
        if (logsMap.size() > 0) {
            for (String current : logsMap.keySet()) {
                fieldsJson.append("\"").append(current).append("\":").append(JSONObject.quote(logsMap.get(current))).append(",");
            }
        }
        fieldsJson.append("}]}");
        return fieldsJson.toString();
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        if (this.version == null) {
            if (version != null) {
                isChanged = true;
            }
        } else {
            if (!this.version.equals(version)) {
                isChanged = true;
            }
        }
        this.version = version;
    }
    
    /**
     * Null or empty values skip func. If func returns null, the original value is kept, so the
     * password is then written or read unchanged.
     */
    private static String getValue(String value, Function<String, String> func){
        if(value != null && value.length() > 0) {
            String newVal = func.apply(value);
            if(newVal != null) {
                return newVal;
            } 
        }
        return value;        
    }

    public String getSelectedProjectName() {
        return selectedProjectName;
    }

    public void setSelectedProjectName(String selectedProjectName) {
        this.selectedProjectName = selectedProjectName;
    }
}
