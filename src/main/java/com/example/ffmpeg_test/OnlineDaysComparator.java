package com.example.ffmpeg_test;

import java.util.Comparator;

public final class OnlineDaysComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		UserListAdapter.UserItem user1 = (UserListAdapter.UserItem)o1;
		UserListAdapter.UserItem user2 = (UserListAdapter.UserItem)o2;
		int day = 24 * 3600;
		// Largest expireTime minus vip days in seconds first; expireTime 100000 with 1 vip day gives
		// 13600.
		return (int)(user2.expireTime - user2.vip * day - (user1.expireTime - user1.vip * day));
	}
}
