/*
 * A single timestamped log line within a job run, kept as a leaf in the detail tree. Its one date
 * serves as both start and end, it never reports running, and it sorts by that date ascending.
 * getMixMessage picks what to display from the message and the message type.
 */
package org.talend.amc.model.statlog.detailstat;

import java.util.Date;

import org.eclipse.swt.graphics.Image;
import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.statlog.IDetailStatEntry;

public class DetailStat extends AbstractDetailStatEntry {

    private String jobName;

    private Date date;

    private String message;

    private String messageType;

    private String originName = "";

    private String rootPid;
    private String projectName;

    public DetailStat() {
        super();
        // A log line starts at OKRANK rather than the running default inherited from the base
        // class, so it reads as finished and not failed until a rank is set.
        this.priorityRank = PriorityRank.OKRANK;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @Override
    public String getJobName() {
        return this.jobName;
    }
    
    /**
     * Shows the message only when it mentions "failure"; e.g. "step failure" returns itself, while
     * "done", "" or null return messageType, which may itself be null.
     */
    public String getMixMessage(){
    	String mixMessage="";
    	if(this.message!=null && !this.message.equals("")){
    		if(this.message.contains("failure")){
    			mixMessage=this.message;
    		}else{
    			mixMessage=this.messageType;
    		}
    	}else{
    		mixMessage=this.messageType;
    	}
    	return mixMessage;
    }

    public String getMessageType() {
        return this.messageType;
    }

    @Override
    public IDetailStatEntry[] getChildren() {
        return null;
    }

    @Override
    public Image getStatIcon() {
        return null;
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    @Override
    public String getOriginName() {
        return this.originName;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return this.date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public Date getEndDate() {
		return this.date;
	}

	@Override
	public Date getStartDate() {
		return this.date;
	}

    @Override
    public int compareTo(Object object) {
        Date thisTime = this.date;
        if (null == thisTime) {
            return 1;
        } else {
            Date otherTime = ((DetailStat) object).getDate();
            if (null == otherTime) {
                return -1;
            } else {
                return thisTime.compareTo(otherTime);
            }
        }
    }

	public String getRootPid() {
		return rootPid;
	}

	public void setRootPid(String rootPid) {
		this.rootPid = rootPid;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

}
