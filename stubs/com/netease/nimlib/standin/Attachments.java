// Part of the NIM SDK stand-in (see README): attachments made from real files, and custom ones read back.
package com.netease.nimlib.standin;

import android.graphics.BitmapFactory;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Attachments {
    /** The parser registered with MsgService.registerCustomAttachmentParser. */
    static MsgAttachmentParser customParser;

    private Attachments() {
    }

    public static ImageAttachment image(File f, String displayName) {
        ImageAttachment a = fill(new ImageAttachment(), f, displayName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), options);
        a.setWidth(Math.max(options.outWidth, 0));
        a.setHeight(Math.max(options.outHeight, 0));
        return a;
    }

    public static AudioAttachment audio(File f, long duration) {
        AudioAttachment a = fill(new AudioAttachment(), f, null);
        a.setDuration(duration);
        return a;
    }

    public static VideoAttachment video(File f, long duration, int width, int height, String displayName) {
        VideoAttachment a = fill(new VideoAttachment(), f, displayName);
        a.setDuration(duration);
        a.setWidth(width);
        a.setHeight(height);
        return a;
    }

    public static FileAttachment file(File f, String displayName) {
        return fill(new FileAttachment(), f, displayName);
    }

    public static LocationAttachment location(double lat, double lng, String address) {
        LocationAttachment a = new LocationAttachment();
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setAddress(address);
        return a;
    }

    /** A custom attachment read back from its JSON through the registered parser (null without one). */
    public static MsgAttachment parseCustom(String json) {
        return customParser == null ? null : customParser.parse(json);
    }

    private static <T extends FileAttachment> T fill(T a, File f, String displayName) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        a.setPath(f.getPath());
        a.setSize(f.length());
        a.setMd5(md5(f));
        a.setDisplayName(displayName != null ? displayName : name);
        a.setExtension(dot < 0 ? null : name.substring(dot + 1));
        return a;
    }

    private static String md5(File f) {
        if (!f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
