package cn.velnorex.mobile.owner.model;

/** A bill of a maintenance: its photo (appFindPhoto.do), with a name and time. */
public class BillVO {
	private String billName;
	private String billTime;
	/**
	 * filePath locates the photo; name and time are shown as sent.
	 */
	private String filePath;

	public String getBillName() {
		return billName;
	}

	public String getBillTime() {
		return billTime;
	}

	public String getFilePath() {
		return filePath;
	}
}
