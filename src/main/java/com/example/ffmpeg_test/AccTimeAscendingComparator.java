/*
 * Comparator that orders UserListAdapter.UserItem entries by accTime, smallest first.
 */
package com.example.ffmpeg_test;

import java.util.Comparator;

public final class AccTimeAscendingComparator implements Comparator<UserListAdapter.UserItem> {

	@Override
	public int compare(UserListAdapter.UserItem user1, UserListAdapter.UserItem user2) {
		// Ascending by online time (accTime): 3 seconds sorts before 7.
		return user1.accTime - user2.accTime;
	}
}
