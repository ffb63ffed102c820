package cm.nate.ilesson.entity;

/**
 * A resource offered in the shop, as the resource list of the server gives it.
 */
public class Resource {

	private String name;
	private String info;
	private int grade;
	private int subject;
	private String download_url;
	private String image_url;
	private String bak;

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public int getGrade() {
		return grade;
	}

	public int getSubject() {
		return subject;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getBak() {
		return bak;
	}
}
