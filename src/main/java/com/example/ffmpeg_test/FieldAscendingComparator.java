package com.example.ffmpeg_test;

import java.util.Comparator;

public final class FieldAscendingComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		UserListAdapter.UserItem user1 = (UserListAdapter.UserItem)o1;
		UserListAdapter.UserItem user2 = (UserListAdapter.UserItem)o2;
		// Ascending by sortKey: a key of 3 sorts before a key of 7.
		return user1.sortKey - user2.sortKey;
	}
}
