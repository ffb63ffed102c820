/*
 * Holds one shelf resource as a plain bean: the no-argument constructor plus setters fills it
 * field by field, while the second constructor sets the fields a sample needs, including the cover
 * address. Only that constructor sets coverUrl, which has no setter, so a resource built the other
 * way keeps a null cover.
 */
package cm.nate.ilesson.entity;

/**
 * A resource on the shelf: one row of the resource table, or a built-in sample (which also has
 * the address of its cover).
 */
public class LocalResource {

	/**
	 * Row id; stays 0 unless set_id is called, since the eight-argument constructor does not set
	 * it.
	 */
	private int _id;
	private int item;
	private int child_item;
	private String name;
	private String path;
	private String url;
	/**
	 * Total size and the amount downloaded so far; both stay 0 until their setters are called.
	 */
	private long size;
	private long download_size;
	private boolean downloaded;
	private boolean extracted;
	private boolean conlection;
	private boolean pause;
	private String coverUrl;

	public LocalResource() {
	}

	/**
	 * Leaves _id, child_item, size, download_size and pause at their defaults of 0 and false.
	 */
	public LocalResource(int item, String name, String path, String url, boolean downloaded, boolean extracted,
			boolean conlection, String coverUrl) {
		this.item = item;
		this.name = name;
		this.path = path;
		this.url = url;
		this.downloaded = downloaded;
		this.extracted = extracted;
		this.conlection = conlection;
		this.coverUrl = coverUrl;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public int getChild_item() {
		return child_item;
	}

	public void setChild_item(int child_item) {
		this.child_item = child_item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDownload_size() {
		return download_size;
	}

	public void setDownload_size(long download_size) {
		this.download_size = download_size;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isExtracted() {
		return extracted;
	}

	public void setExtracted(boolean extracted) {
		this.extracted = extracted;
	}

	public boolean isConlection() {
		return conlection;
	}

	public void setConlection(boolean conlection) {
		this.conlection = conlection;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
}
