// Part of the NIM SDK stand-in (see README): NosService on the file store (Files).
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;

import java.io.File;

/** The scene key only names where a file is kept; the store does not tell scenes apart. */
public class NosServiceImpl implements NosService {
    @Override
    public InvocationFuture<String> upload(File file, String mimeType) {
        return uploadEnableForce(file, mimeType, null, false);
    }

    @Override
    public InvocationFuture<String> uploadAtScene(File file, String mimeType, String sceneKey) {
        return uploadEnableForce(file, mimeType, sceneKey, false);
    }

    @Override
    public InvocationFuture<String> uploadEnableForce(File file, String mimeType, String sceneKey, boolean enableForce) {
        String url = Files.upload(file, enableForce);
        return url == null ? Calls.failed(404) : Calls.success(url);
    }

    /** The thumbnail parameters are not applied: the stored file is written as it is. */
    @Override
    public InvocationFuture<Void> download(String url, NosThumbParam thumbParam, String path) {
        if (path == null) {
            return Calls.failed(414);
        }
        return Files.download(url, new File(path)) ? Calls.success(null) : Calls.failed(404);
    }

    /** An url of no stored file is answered unchanged. */
    @Override
    public String convertDownloadUrlToCDNUrl(String url) {
        String cdn = Files.cdnUrl(url);
        return cdn == null ? url : cdn;
    }

    @Override
    public InvocationFuture<String> getOriginUrlFromShortUrl(String shortUrl) {
        String origin = Files.originUrl(shortUrl);
        return origin == null ? Calls.failed(404) : Calls.success(origin);
    }
}
