// Stand-in for the NIM SDK's user info (see README).
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
}
