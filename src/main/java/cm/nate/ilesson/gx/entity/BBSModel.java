/*
 * Post record with public fields for title, content, image, owner, creation time and a delete
 * flag, plus inherited error fields.
 */
package cm.nate.ilesson.gx.entity;

public class BBSModel extends ErrorCode {

	public int id;
	public String title;
	public String content;
	public String image;

	public int owner;
	public String ownerName;

	public String createTime;

	public boolean isDelete = false;

	public String userImage;

}
