/*
 * Orders users by firstTime, largest first (200 before 100); Long.compare avoids the overflow that
 * subtraction could cause.
 */
package com.example.ffmpeg_test;

import java.util.Comparator;

public final class FirstTimeDescendingComparator implements Comparator<UserListAdapter.UserItem> {

	@Override
	public int compare(UserListAdapter.UserItem user1, UserListAdapter.UserItem user2) {
		return Long.compare(user2.firstTime, user1.firstTime);
	}
}
