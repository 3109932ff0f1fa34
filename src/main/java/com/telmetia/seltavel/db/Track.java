/*
 * Holds one recorded track's summary values (times, distance, calories, status, upload and step
 * counts) as a greenDAO entity, plus in-memory flags and lazily loaded child lists. Track points,
 * paces, mini paces and steps are fetched through the TrackPointDb, TrackPaceDb and StepDb
 * singletons on first access and cached in fields, with assignment done under this object's lock.
 * The trackPaces field is shared by all four pace-loading getters and by the network setter, so
 * whichever fills it first decides what later calls return until resetTrackPace clears it. delete,
 * update and refresh need __setDaoSession to have attached a session first, otherwise they throw
 * DaoException.
 */
package com.telmetia.seltavel.db;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Track implements Serializable {
	/**
	 * Fixed serialization version; daoSession and myDao are transient, so a deserialized Track
	 * comes back detached and delete, update and refresh throw until __setDaoSession is called
	 * again.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * In-memory flag only: neither constructor sets it, so it starts false.
	 */
	private boolean isInvalid;
	
	public boolean isInvalid() {
		return isInvalid;
	}

	public void setInvalid(boolean isInvalid) {
		this.isInvalid = isInvalid;
	}

	public Track() {
	}

	public Track(Long id) {
        this.id = id;
    }

    /**
     * Assigns every persisted column; upload and stepNumber arrive as int and are boxed into
     * Integer fields, so a Track built here never has them null. The boolean flags and the cached
     * lists keep their defaults.
     */
    public Track(Long id, String uniqueMack, Integer version, String name, String description, long beginTime, Long endTime, Integer pointsNum, Long firstPointTime, Long lastPointTime, Long movingTime, Double movingDistance, Long simulateTime, Integer recordStatus, Double consumeCalorie, String runTrackImage, String location, String userId, int upload,int stepNumber, String place) {
        this.id = id;
        this.uniqueMack = uniqueMack;
        this.version = version;
        this.name = name;
        this.description = description;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.pointsNum = pointsNum;
        this.firstPointTime = firstPointTime;
        this.lastPointTime = lastPointTime;
        this.movingTime = movingTime;
        this.movingDistance = movingDistance;
        this.simulateTime = simulateTime;
        this.recordStatus = recordStatus;
        this.consumeCalorie = consumeCalorie;
        this.runTrackImage = runTrackImage;
        this.location = location;
        this.userId = userId;
        this.upload = upload;
        this.stepNumber = stepNumber;
        this.place = place;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which is the condition delete, update and refresh test
        // before throwing.
        myDao = daoSession != null ? daoSession.getTrackDao() : null;
    }

    public boolean isMarathon() {
        return isMarathon;
    }

    public void setIsMarathon(boolean isMarathon) {
        this.isMarathon = isMarathon;
    }

	public boolean isHalfMarathon() {
		return isHalfMarathon;
	}

	public void setIsHalfMarathon(boolean isHalfMarathon) {
		this.isHalfMarathon = isHalfMarathon;
	}

    public Long getId() {
    	// A missing id reads as 0, so callers cannot tell an unsaved Track from id 0 here; the
    	// lazy loaders test the field itself instead.
    	return this.id != null ? this.id : 0l;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUniqueMack() {
        return uniqueMack;
    }

    public void setUniqueMack(String uniqueMack) {
        this.uniqueMack = uniqueMack;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * beginTime is a primitive that defaults to 0, so a Track built by a short constructor reports
     * 0 and getStartDate gives the epoch.
     */
    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getPointsNum() {
        return pointsNum;
    }

    public void setPointsNum(Integer pointsNum) {
        this.pointsNum = pointsNum;
    }

    public Long getFirstPointTime() {
        return firstPointTime;
    }

    public void setFirstPointTime(Long firstPointTime) {
        this.firstPointTime = firstPointTime;
    }

    public Long getLastPointTime() {
        return lastPointTime;
    }

    public void setLastPointTime(Long lastPointTime) {
        this.lastPointTime = lastPointTime;
    }

    public Long getMovingTime() {
        return movingTime;
    }

    public void setMovingTime(Long movingTime) {
        this.movingTime = movingTime;
    }

    public Double getMovingDistance() {
        return movingDistance;
    }

    public void setMovingDistance(Double movingDistance) {
        this.movingDistance = movingDistance;
    }

    public Long getSimulateTime() {
        return simulateTime;
    }

    public void setSimulateTime(Long simulateTime) {
        this.simulateTime = simulateTime;
    }

    public Integer getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(Integer recordStatus) {
        this.recordStatus = recordStatus;
    }

    public Double getConsumeCalorie() {
        return consumeCalorie;
    }

    public void setConsumeCalorie(Double consumeCalorie) {
        this.consumeCalorie = consumeCalorie;
    }

    public String getRunTrackImage() {
        return runTrackImage;
    }

    public void setRunTrackImage(String runTrackImage) {
        this.runTrackImage = runTrackImage;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
    public String getUserID() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public int getUpload() {
    	// Null only for Tracks made by the no-argument or id-only constructor; it is read as 0
    	// then.
    	return this.upload != null ? this.upload : 0;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
    public int getStepNumber() {
    	// Same null-to-0 rule as getUpload.
    	return this.stepNumber != null ? this.stepNumber : 0;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber= stepNumber;
    }
    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
    
    public boolean isHideMap() {
        return isHideMap;
    }

    public void setIsHideMap(boolean isHideMap) {
        this.isHideMap = isHideMap;
    }
    
    
    public boolean isClocked() {
		return clocked;
	}

	public void setClocked(boolean clocked) {
		this.clocked = clocked;
	}

	/**
     * Temporary to save network trackpoints
     * */
    public void setTrackPoints(List<TrackPoint> trackPoints) {
    	// Writes the same field that getTrackPoints caches into, so a non-empty list set here is
    	// returned by getTrackPoints without a query, while an empty one may be replaced by
    	// database rows.
    	this.trackPoints = trackPoints;
    }
    
    /**
     * TrackPoints as set from the network, without querying the database
     * */
    public List<TrackPoint> getTPointsFromNetwork() {
    	return this.trackPoints;
    }
    
    public void setStepList(List<Step> stepList){
    	this.stepList = stepList;
    }
    
    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TrackPoint> getTrackPoints() {
        // Reloads when the cache is null or empty, and only when TrackPointDb exists and this
        // Track has an id; e.g. id 5 with an empty cached list queries the points of track 5 again
        // on every call that finds it still empty.
        if ((trackPoints == null || trackPoints.size() == 0) && TrackPointDb.getInstance() != null && this.id != null) {
            TrackPointDao targetDao = TrackPointDb.getInstance().getTrackPointDao();
            List<TrackPoint> trackPointsNew = null;
            if(targetDao != null){
                trackPointsNew = targetDao._queryTrack_TrackPoints(id);
            }
        	// Assigned without a re-check, so the latest query result replaces the cache,
        	// including null when TrackPointDao was unavailable.
        	synchronized (this) {
                trackPoints = trackPointsNew;
            }
        }
        return trackPoints;
    }
    
    public List<TrackPoint> getTrackPointsById(long id) {
        // Uses the id argument, not this.id, and loads only when the cache is null; an empty
        // cached list is returned as is, and a list cached for another id is returned too.
        if (trackPoints == null && TrackPointDb.getInstance() != null) {
            TrackPointDao targetDao = TrackPointDb.getInstance().getTrackPointDao();
            List<TrackPoint> trackPointsNew = targetDao._queryTrack_TrackPoints(id);
            synchronized (this) {
                if (trackPoints == null) {
                    trackPoints = trackPointsNew;
                }
            }
        }
        return trackPoints;
    }
    
    public List<Step> getStepList() {
        if (stepList == null && StepDb.getInstance() != null) {
            // The returned DAO is discarded; the query is made through StepDb itself with this.id.
            StepDb.getInstance().getStepDao();
            List<Step> steplist = StepDb.getInstance()._queryTrack_StepList(id);
            // The second null test keeps a list another thread stored meanwhile, so the first
            // stored result wins.
            synchronized (this) { //DCL
                if (stepList == null) {
                	stepList = steplist;
                }
            }
        }
        
        return stepList;
    }
    
    /**
     * Temporary to save network trackpaces
     * */
    public void setTrackPaces(List<TrackPace> trackPaces) {
    	this.trackPaces = trackPaces;
    }
    
    /**
     * TrackPaces as set from the network, without querying the database
     * */
    public List<TrackPace> getTPacesFromNetwork() {
    	return this.trackPaces;
    }
    
    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TrackPace> getTrackPaces() {
        if (trackPaces == null && TrackPaceDb.getInstance() != null) {
            TrackPaceDao targetDao = TrackPaceDb.getInstance().getTrackPaceDao();
            // Returns null without caching anything, so the next call tries again.
            if(targetDao == null){
                return null;
            }
            List<TrackPace> trackPacesNew = null;
            // With no id the cache stays null, so every call repeats the lookup until an id is
            // set.
            if(id != null){
                trackPacesNew = targetDao._queryTrack_TrackPace(id);
            }
        	synchronized (this) {
                if (trackPaces == null) {
                    trackPaces = trackPacesNew;
                }
            }
        }
        return trackPaces;
    }
    
    public List<TrackPace> getTrackPacesById(long id) {
        if (trackPaces == null && TrackPaceDb.getInstance() != null) {
            TrackPaceDao targetDao = TrackPaceDb.getInstance().getTrackPaceDao();
            // Queries by the argument id; as with the other pace getters, an already cached list
            // is returned unchanged regardless of id.
            List<TrackPace> trackPacesNew = targetDao._queryTrack_TrackPace(id);
            synchronized (this) {
                if (trackPaces == null) {
                    trackPaces = trackPacesNew;
                }
            }
        }
    	return trackPaces;
    }
    
    public List<TrackPace> getTrackPacesNotMarathon(long id) {
        if (trackPaces == null && TrackPaceDb.getInstance() != null) {
            TrackPaceDao targetDao = TrackPaceDb.getInstance().getTrackPaceDao();
            // Fills the shared cache from the non-marathon query, so a later getTrackPaces call
            // returns this filtered list instead of a full one until resetTrackPace.
            List<TrackPace> trackPacesNew = targetDao._queryTrack_TrackPace_not_Marathon(id);
            synchronized (this) {
                if (trackPaces == null) {
                    trackPaces = trackPacesNew;
                }
            }
        }
    	return trackPaces;
    }
    
    public List<TrackPace> getTrackPacesByNumber(int number) {
        if (trackPaces == null && TrackPaceDb.getInstance() != null) {
            TrackPaceDao targetDao = TrackPaceDb.getInstance().getTrackPaceDao();
            if(targetDao == null){
            	return null;
            }
            // Filters by this Track's id and the given number; the cached result is kept for later
            // calls even if they pass a different number.
            List<TrackPace> trackPacesNew = targetDao._queryTrack_TrackPace_by_nubmer(id, number);
        	synchronized (this) {
                if (trackPaces == null) {
                    trackPaces = trackPacesNew;
                }
            }
        }
        
    	return trackPaces;
    }
    public List<TrackPace> getMiniTrackPaces(long id) {
        // Uses its own paceTime field, which no method in this class clears, so the first loaded
        // result stays for the object's lifetime.
        if (paceTime == null && TrackPaceDb.getInstance() != null) {
            TrackPaceDao targetDao = TrackPaceDb.getInstance().getTrackPaceDao();
            List<TrackPace> paceTimeNeedVerify = null;
            if(targetDao != null){
                paceTimeNeedVerify = targetDao._query_miniTrackPace(id);
            }
            synchronized (this) {
                if (paceTime == null) {
                    paceTime = paceTimeNeedVerify;
                }
            }
        }
        return paceTime;
    }
    
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTrackPoints() {
        // Synchronized like the loaders' assignments, so the next getTrackPoints call sees null
        // and queries again.
        trackPoints = null;
    }

    public synchronized void resetTrackPace() {
        // Clears the cache shared by getTrackPaces, getTrackPacesById, getTrackPacesNotMarathon,
        // getTrackPacesByNumber and getTPacesFromNetwork; paceTime is not touched.
        trackPaces = null;
    }
    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    public Date getStartDate(){
    	// Builds a new Date on each call from beginTime read as milliseconds since the epoch.
    	return new Date(beginTime);
    }
    private Long id;
    private String uniqueMack;
    private Integer version;
    private String name;
    private String description;
    private long beginTime;
    private Long endTime;
    private Integer pointsNum;
    private Long firstPointTime;
    private Long lastPointTime;
    private Long movingTime;
    private Double movingDistance;
    private Long simulateTime;
    private Integer recordStatus;
    private Double consumeCalorie;
    private String runTrackImage;
    private String location;
    private String userId;
    /**
     * Boxed so a row can hold null; getUpload and getStepNumber map null to 0.
     */
    private Integer upload;
    private String place;
    private Integer stepNumber;
    private boolean clocked;
    /**
     * Holds either a list set from the network or the database result; both paths read and write
     * this one field.
     */
    private List<TrackPoint> trackPoints;
    /** Session this entity is attached to. */
    private transient DaoSession daoSession;
    /** Temporary for mini paces data */
    private List<TrackPace> paceTime;
    /** Temporary for trackpaces data */
    private List<TrackPace> trackPaces;
    /** Temporary for Step */
    private List<Step> stepList;
    private boolean isMarathon;
    private boolean isHalfMarathon;
    private boolean isHideMap;
    /** used for resolving lazy loading */
    private transient TrackDao myDao;

}
