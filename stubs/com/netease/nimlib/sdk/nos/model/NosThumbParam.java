// Stand-in for the NIM SDK's thumbnail parameters of a download (see README).
package com.netease.nimlib.sdk.nos.model;

public class NosThumbParam {
    public enum ThumbType {
        Internal, Crop, External
    }

    public ThumbType thumb = ThumbType.Internal;
    public int width;
    public int height;
}
