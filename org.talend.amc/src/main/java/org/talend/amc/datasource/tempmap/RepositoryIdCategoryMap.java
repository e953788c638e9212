/*
 * Singleton that groups detail stats into one category per repository id, creating a category the
 * first time its id is seen. The category added most recently is also kept aside, so repeated
 * lookups of the same id skip the map. remove and clear reset that shortcut to a new category with
 * an empty id.
 */
package org.talend.amc.datasource.tempmap;

import java.util.HashMap;
import java.util.Map;

import org.talend.amc.datasource.model.RepositoryIdCategory;
import org.talend.amc.model.statlog.detailstat.DetailStat;

public final class RepositoryIdCategoryMap { 
    private static RepositoryIdCategoryMap instance = new RepositoryIdCategoryMap(); 
    //key is repositoryId
    private Map<String, RepositoryIdCategory> categoryMap = new HashMap<String, RepositoryIdCategory>();
    private RepositoryIdCategory latestCategory = new RepositoryIdCategory("");
 
    private RepositoryIdCategoryMap() { 
    } 
 
    public static RepositoryIdCategoryMap getInstance() { 
        return instance; 
    } 
    
    private void put(RepositoryIdCategory category) {
    	categoryMap.put(category.getRepositoryId(), category);
    	latestCategory = category;
    }
    
    public void remove(String repositoryId) {
    	categoryMap.remove(repositoryId);
    	latestCategory = new RepositoryIdCategory("");
    }
    
    /**
     * The shortcut compares against the category last created by put, not the one last returned.
     */
    public RepositoryIdCategory get(String repositoryId) {
    	//optimize find action, first check the latest repositoryId
    	if (repositoryId.equals(latestCategory.getRepositoryId())) {
    		return latestCategory;
    	}
    	return categoryMap.get(repositoryId);
    }
    
    /**
     * For a new id, put both stores the category and makes it the shortcut, so the following
     * detail stats of the same repository hit it directly.
     */
    public void addDetailStat(DetailStat detailStat) {
    	RepositoryIdCategory rootPidCategory = get(detailStat.getRepositoryId());
    	if (rootPidCategory == null) {
    		rootPidCategory = new RepositoryIdCategory(detailStat.getRepositoryId());
    		put(rootPidCategory);
    	}
    	
    	rootPidCategory.addDetailStat(detailStat);
    }
    
    public void clear() {
    	categoryMap.clear();
    	latestCategory = new RepositoryIdCategory("");
    }
}
