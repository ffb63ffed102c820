/*
 * Holds a server error code and message; the other models extend it, and the item controller
 * treats a code of 0 as success.
 */
package cm.nate.ilesson.gx.entity;

public class ErrorCode {
	private String errorInfoString;

	public String getErrorInfoString() {
		return errorInfoString;
	}

	public void setErrorInfoString(String errorInfoString) {
		this.errorInfoString = errorInfoString;
	}
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
