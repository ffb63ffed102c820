/*
 * Resource record with public fields for title, content, file, cover image, owner, creation time
 * and a numeric type, plus error fields.
 */
package cm.nate.ilesson.gx.entity;

public class GuoXueResourceAllModel extends ErrorCode {
	public int mId;
	public String mTitle;
	public String mContent;
	public String mFile;
	public String mCoverImage;
	public int mOwner;
	public String mOwnerName;
	public String mCreateTime;
	public int mType;
}
