// Stand-in for the Umeng update SDK's UpdateResponse: what an update check found. The stand-in
// never finds one.
package com.umeng.update;

public class UpdateResponse {
	private UpdateResponse() {
	}
}
