// Stand-in for the tablet platform's (zalnerex) signed-in user: a fixed signed-in student (userType 1).
package com.zalnerex.provider.core.db;

import android.content.Context;

public class CPVDUserData {

    private static final CPVDUserData STUDENT = new CPVDUserData(10001L, 1001, "student", 1, 1);

    private final long userId;
    private final int schoolId;
    private final String userName;
    private final int userType;
    private final int environment;

    private CPVDUserData(long userId, int schoolId, String userName, int userType, int environment) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.userName = userName;
        this.userType = userType;
        this.environment = environment;
    }

    /** The platform's signed-in user; here always the same student. */
    public static CPVDUserData getUser(Context context) {
        return STUDENT;
    }

    public long getUserId() {
        return userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getUserName() {
        return userName;
    }

    /** 1 = student. Never 4 (4 would skip the subscription check). */
    public int getUserType() {
        return userType;
    }

    /** 1 = release. */
    public int getEnvironment() {
        return environment;
    }
}
