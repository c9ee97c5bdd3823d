/*
 * Carries the result of a login: ck, time, passport and pnCode strings set together by
 * setResultInfo, an optional ErrorInfo built by setError, and a result code. dump joins these
 * values into a multi-line text for logging.
 */
package com.welrizo.entity;

public class WelriZoLoginInfo {
    public String mCk;
    public String mTime;
    public String mPassport;
    public String mPnCode;
    /**
     * Static, so the result code is shared by every instance: setResultCode on one object changes
     * what getResultCode returns on all others.
     */
    public static int mResultCode = 0;
    /**
     * Sentinel result values; RESULT_OK is -1 and RESULT_CANCELED is 1000, while the field itself
     * starts at 0.
     */
    public static final int RESULT_OK = -1;
	public static final int RESULT_CANCELED = 1000;
    public ErrorInfo errorInfo = null;

    /**
	 * 获得错误信息msg
	 */
	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setError(int _errorCode, String _errorString)
	{
		// Each call replaces any earlier error, so only the most recent one is kept.
		errorInfo = new ErrorInfo(_errorCode, _errorString);
	}

    public void setResultCode(int resultCode) {
        WelriZoLoginInfo.mResultCode = resultCode;
    }

    public int getResultCode() {
        return WelriZoLoginInfo.mResultCode;
    }
    
    public void setResultInfo(String time, String passport, String ck, String pnCode) {
        mTime = time;
        mPassport = passport;
        mCk = ck;
        mPnCode = pnCode;
    }

    public String getPassport() {
        return mPassport;
    }
    public String getCk() {
        return mCk;
    }
    public String getTime() {
        return mTime;
    }
    public String getPnCode() {
        return mPnCode;
    }
    /**
     * Fields that were never set appear as the text "null" in the output.
     */
    public String dump() {
        return
                "ck :" + getCk() + "\n" +
                "Passport :" + getPassport() + "\n" +
                "Time :" + getTime() + "\n" +
                "PnCode :" + getPnCode() + "\n" +
                "ResultCode :" + getResultCode() + "\n";
    }
}
