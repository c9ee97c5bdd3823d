/*
 * Holds one reply body, already decoded to text by HttpRequester; it is set once in the
 * constructor and cannot change.
 */
package shelby.httpclient;

/**
 * The answer of one HttpRequester request.
 */
public class HttpRespons {
	private final String content;

	public HttpRespons(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
