// Part of the NIM SDK stand-in (see README): the file store under Sdk.options.sdkStorageRootPath.
package com.netease.nimlib.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each stored file has a short url (what upload answers), an origin url and a CDN url; any of
 * them finds it. No url is ever fetched.
 */
public final class Files {
    private static final String SHORT = "https://s.nos.standin/";
    private static final String ORIGIN = "https://nos.standin/";
    private static final String CDN = "https://cdn.nos.standin/";

    private static final Map<String, File> byUrl = new HashMap<>();
    private static final Map<String, String> shortByMd5 = new HashMap<>();
    private static final Map<String, String> originByShort = new HashMap<>();
    private static int count;

    private Files() {
    }

    /** Copies the file into the store and answers its short url; null when the file is missing. */
    public static synchronized String upload(File file, boolean force) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            String md5 = md5(file);
            if (!force && shortByMd5.containsKey(md5)) {
                return shortByMd5.get(md5);
            }
            String id = (++count) + "-" + md5;
            String root = Sdk.options.sdkStorageRootPath != null ? Sdk.options.sdkStorageRootPath
                    : System.getProperty("java.io.tmpdir");
            File stored = new File(root, "nos/" + id + "/" + file.getName());
            stored.getParentFile().mkdirs();
            java.nio.file.Files.copy(file.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            String shortUrl = SHORT + id;
            String path = id + "/" + file.getName();
            originByShort.put(shortUrl, ORIGIN + path);
            byUrl.put(shortUrl, stored);
            byUrl.put(ORIGIN + path, stored);
            byUrl.put(CDN + path, stored);
            shortByMd5.put(md5, shortUrl);
            return shortUrl;
        } catch (IOException e) {
            return null;
        }
    }

    /** The stored file for a short, origin or CDN url, or null. */
    public static synchronized File file(String url) {
        return url == null ? null : byUrl.get(url);
    }

    /** The origin url of a short url, or null when it is not one. */
    static synchronized String originUrl(String shortUrl) {
        return originByShort.get(shortUrl);
    }

    /** The CDN url of a stored file's url, or null when no file is stored there. */
    static synchronized String cdnUrl(String url) {
        if (file(url) == null) {
            return null;
        }
        String origin = url.startsWith(SHORT) ? originUrl(url) : url;
        return CDN + origin.substring(origin.startsWith(CDN) ? CDN.length() : ORIGIN.length());
    }

    /** Writes the stored file to target; false when the url is unknown or the copy fails. */
    public static boolean download(String url, File target) {
        File stored = file(url);
        if (stored == null || target == null) {
            return false;
        }
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            java.nio.file.Files.copy(stored.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(java.nio.file.Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
