/*
 * Single setup call: init receives the Context the database is opened with.
 */
package com.xh.component.base.db;

import android.content.Context;

/**
 * 数据库服务：opens the database and makes its session available to the DAOs.
 */
public interface IDbService {

    void init(Context context);
}
