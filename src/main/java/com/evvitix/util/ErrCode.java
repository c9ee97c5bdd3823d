/*
 * Integer result codes for reporting an outcome as success, failure, cancellation or unknown.
 */
package com.evvitix.util;

public class ErrCode {
	
	public final static int CODE_SUCCESS = 0;
	
	public final static int CODE_FAIL = 1;
	
	public final static int CODE_CANCEL = 2;
	
	public final static int CODE_UNKNOWN = 3;
}
