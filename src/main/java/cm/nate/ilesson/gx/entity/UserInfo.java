package cm.nate.ilesson.gx.entity;

/**
 * A GX user as the login and sign-up answers give it.
 */
public class UserInfo extends ErrorCode {
	public int id;
	public String name;
	public String userImage;
}
