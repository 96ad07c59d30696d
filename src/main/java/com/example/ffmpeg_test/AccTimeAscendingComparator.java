package com.example.ffmpeg_test;

import java.util.Comparator;

public final class FieldAscendingComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		UserListAdapter.UserItem user1 = (UserListAdapter.UserItem)o1;
		UserListAdapter.UserItem user2 = (UserListAdapter.UserItem)o2;
		// Ascending by online time (accTime): 3 seconds sorts before 7.
		return user1.accTime - user2.accTime;
	}
}
