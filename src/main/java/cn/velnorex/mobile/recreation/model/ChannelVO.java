/*
 * Holds one channel as received data, with string fields such as name, description, image and file
 * URLs, plus client-side state: download status, bytes written, total size and whether the channel
 * is playing. FileService.getAllData builds these from the download log, filling only the file
 * URL, name, description and image and marking them as downloaded. The progress fields take the
 * int values that FileDownloader's progress callback supplies.
 */
package cn.velnorex.mobile.recreation.model;

/**
 * 频道信息
 */
public class ChannelVO {
	/**
	 * 下载进度
	 */
	public static final int DOWNLOADSTATUS_NOT = 0; //未下载
	public static final int DOWNLOADSTATUS_PROGRESS = 1; //下载中
	public static final int DOWNLOADSTATUS_DONE = 2; //下载完成
	
	private String ID;
	private String NAME;
	private String DES;
	private String IMG_URL;
	private String FILE_URL;
	private String FILE_SIZE;
	private String MODULES_ID;
	private String HAPPEN_TIME;
	private String CITY_NAME;
	private String CLOCKID;
	private String COLLECTION_FLAG;
	
	/**
	 * 下载状态
	 * 
	 */
	private int downLoadStatus;
	
	/**
	 * 当前下载进度
	 */
	private int bytesWritten;
	
	/**
	 * 文件的总体大小
	 */
	private int totalSize;
	
	/**
	 * 是否正在播放该频道
	 */
	private boolean isPlaying = false;
	
	
	/**
	 * An unset status reads as 0, which equals DOWNLOADSTATUS_NOT, so a new instance counts as not
	 * downloaded.
	 */
	public int getDownLoadStatus() {
		return downLoadStatus;
	}
	public void setDownLoadStatus(int downLoadStatus) {
		this.downLoadStatus = downLoadStatus;
	}
	/**
	 * Bytes received so far. For example, 512 out of a totalSize of 2048 means a quarter of the
	 * file is done.
	 */
	public int getBytesWritten() {
		return bytesWritten;
	}
	public void setBytesWritten(int bytesWritten) {
		this.bytesWritten = bytesWritten;
	}
	/**
	 * Total size in bytes as an int, set from download progress; it is separate from the FILE_SIZE
	 * string field.
	 */
	public int getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
	public String getCLOCKID() {
		return CLOCKID;
	}
	public void setCLOCKID(String cLOCKID) {
		CLOCKID = cLOCKID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getDES() {
		return DES;
	}
	public void setDES(String dES) {
		DES = dES;
	}
	public String getIMG_URL() {
		return IMG_URL;
	}
	public void setIMG_URL(String iMG_URL) {
		IMG_URL = iMG_URL;
	}
	public String getFILE_URL() {
		return FILE_URL;
	}
	public void setFILE_URL(String fILE_URL) {
		FILE_URL = fILE_URL;
	}
	public String getFILE_SIZE() {
		return FILE_SIZE;
	}
	/**
	 * Holds the size as text, as received; nothing here parses it or links it to totalSize.
	 */
	public void setFILE_SIZE(String fILE_SIZE) {
		FILE_SIZE = fILE_SIZE;
	}
	public String getMODULES_ID() {
		return MODULES_ID;
	}
	public void setMODULES_ID(String mODULES_ID) {
		MODULES_ID = mODULES_ID;
	}

	public String getHAPPEN_TIME() {
		return HAPPEN_TIME;
	}
	public void setHAPPEN_TIME(String hAPPEN_TIME) {
		HAPPEN_TIME = hAPPEN_TIME;
	}
	public String getCITY_NAME() {
		return CITY_NAME;
	}
	public void setCITY_NAME(String cITY_NAME) {
		CITY_NAME = cITY_NAME;
	}
	public String getCOLLECTION_FLAG() {
		return COLLECTION_FLAG;
	}
	public void setCOLLECTION_FLAG(String cOLLECTION_FLAG) {
		COLLECTION_FLAG = cOLLECTION_FLAG;
	}

	/**
	 * Starts false and only changes through setPlaying.
	 */
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	
}
