/*
 * Hooks that ApkUpdateTask calls before and after a silent check.
 */
package com.draberen.updater;

public interface UpdateCallback {

	void onUpdateStart();

	void onUpdateEnd();
}
