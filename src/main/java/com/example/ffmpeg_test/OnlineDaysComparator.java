package com.example.ffmpeg_test;

import java.util.Comparator;

public final class OnlineDaysComparator implements Comparator<UserListAdapter.UserItem> {

	@Override
	public int compare(UserListAdapter.UserItem user1, UserListAdapter.UserItem user2) {
		int day = 24 * 3600;
		// Largest expireTime minus vip days in seconds first; expireTime 100000 with 1 vip day gives
		// 13600.
		return (int)(user2.expireTime - user2.vip * day - (user1.expireTime - user1.vip * day));
	}
}
