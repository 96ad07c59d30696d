package com.example.ffmpeg_test;

import java.util.Comparator;

public final class LastTimeDescendingComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		UserListAdapter.UserItem user1 = (UserListAdapter.UserItem)o1;
		UserListAdapter.UserItem user2 = (UserListAdapter.UserItem)o2;
		return Long.compare(user2.firstTime, user1.firstTime);
	}
}
