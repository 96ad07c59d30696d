package com.example.ffmpeg_test;

import java.util.Comparator;

public final class OnlineDaysComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		UserListAdapter.UserItem user1 = (UserListAdapter.UserItem)o1;
		UserListAdapter.UserItem user2 = (UserListAdapter.UserItem)o2;
		int day = 24 * 3600;
		// Largest createTime minus online seconds first; createTime 100000 with 1 online day gives
		// 13600.
		return (int)(user2.createTime - user2.onlineDays * day - (user1.createTime - user1.onlineDays * day));
	}
}
